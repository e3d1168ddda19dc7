/*
 * Lets the user pick document nodes by tap, long press or dragged rectangle, and shows a
 * cut/copy/paste popup for the result. Picked nodes live in a SelectionState. Each change sets its
 * changed flag, and callers then run notifySelection and clearChanged, which report a filtered
 * list to onSelectionSet and the listener. onTouch handles the plain gestures, while onStylusTouch
 * and onPenDown share the stylusUsed, touchEnabled and longPressed flags with a posted
 * CheckForLongPress to decide which finger events to consume. Popups appear only while a view
 * exists and has drawing enabled.
 */
package com.elnovex.widget.ui;

import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.ImageNode;
import com.elnovex.eink.data.NodeSequence;
import com.elnovex.eink.data.draft.TextBlockNode;
import com.elnovex.eink.renderer.Selection;
import com.elnovex.eink.util.ArraysUtil;
import com.elnovex.eink.util.Helper;
import com.elnovex.widget.InkCanvas;
import com.elnovex.widget.InkView;
import com.elnovex.widget.UI$AbstractUI;
import com.elnovex.widget.ui.painter.ShapeCanvasPainter;

import java.util.ArrayList;
import java.util.List;

public class SelectionUI extends UI$AbstractUI {

    /**
     * Dash pattern of 5 on and 5 off, with no phase, for the drag rectangle's outline.
     */
    private static final DashPathEffect dashEffect = new DashPathEffect(new float[] {
            5, 5
    }, 0);
    private static final Path outlinePath;

    static {
        // A closed 10 × 10 square that starts and ends at the origin, given to the selection
        // painter in the constructor.
        outlinePath = new Path();
        outlinePath.moveTo(0.0F, 0.0F);
        outlinePath.lineTo(0.0F, 10F);
        outlinePath.lineTo(10F, 10F);
        outlinePath.lineTo(10F, 0.0F);
        outlinePath.lineTo(0.0F, 0.0F);
    }

    /**
     * pickFilter drives tap selection and isOnTextOrImage; rectFilter, which also takes stroke
     * nodes, drives drag selection.
     */
    static final Selection.Filter pickFilter = new SelectionUI$2();
    public static final Selection.Filter rectFilter = new SelectionUI$3();
    static final Selection.Filter textBlockFilter = new SelectionUI$4();
    static final Selection.Filter audioFilter = new SelectionUI$5();

    public SelectionUI() {
        selectionPainter = new ShapeCanvasPainter();
        selectionPainter.getPaint().setPathEffect(dashEffect);
        selectionPainter.setPath(outlinePath);
    }

    @Override
    public void reset() {
    }

    /**
     * No-op hooks: onSelectionSet receives the filtered nodes from notifySelection, and
     * onSelectionChanged runs after each selection edit.
     */
    protected void onSelectionSet(NodeSequence nodes) {
    }

    protected void onSelectionChanged() {
    }

    /**
     * Leaves rect untouched here, so popups anchored by this class alone get an all-zero RectF.
     */
    protected void computeSelectionBounds(RectF rect) {
    }

    public final GraphicsNode[] getSelectedNodes() {
        // Returns the raw stored nodes in insertion order, before CharNodes are mapped to text
        // blocks or audio nodes are dropped.
        return (GraphicsNode[]) state.nodes.toArray(new GraphicsNode[0]);
    }

    public final boolean hasSelection() {
        return state.hasNodes();
    }

    public final void setSelection(NodeSequence nodes) {
        // Adds to the current selection rather than replacing it; nodes already held are skipped,
        // and the listener hears only when at least one node was new.
        List list = ArraysUtil.toList(nodes);
        addNodes(list);
        if (state.isChanged()) {
            state.notifySelection();
            state.clearChanged();
        }
    }

    public void clearSelection() {
        // The popup is hidden first; clearAll notifies the listener only when nodes were held or
        // the view mode is 1, but onSelectionChanged always runs.
        hidePopup();
        state.clearAll();
        onSelectionChanged();
    }

    public final void setSelectedChangedListener(
            SelectionUI$OnSelectedChangedListener listener) {
        selectionListener = listener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
        default:
            break;

        case MotionEvent.ACTION_DOWN:
            downPoint.set(x, y);
            break;

        case MotionEvent.ACTION_MOVE:
            // A drag counts once the pointer leaves the 10 px box around the down point, and only
            // for non-finger tools or after a long press; e.g. down at (100,100) and a move to
            // (115,102) draws the dashed rectangle.
            if (!isNearDownPoint(x, y)
                    && (event.getToolType(0) != MotionEvent.TOOL_TYPE_FINGER || longPressed)) {
                InkCanvas canvas = getCanvas();
                if (canvas != null) {
                    canvas.addDrawable(1,
                            selectionPainter);
                    RectF dragRect = Helper.getComputedRectangle(downPoint.x,
                            downPoint.y, x, y);
                    selectionPainter.invalidateSelf();
                    selectionPainter.updateForRect(dragRect);
                    selectionPainter.invalidateSelf();
                }
            }
            break;

        case MotionEvent.ACTION_UP:
            // The rectangle is always taken off the canvas on release, even after a tap.
            InkCanvas canvas = getCanvas();
            if (canvas != null)
                canvas.removeDrawable(selectionPainter);

            // Same drag test as ACTION_MOVE, but the painter's last rectangle, not the up point,
            // defines the area, and its nodes are added to the selection. A tap instead replaces
            // the selection through selectAt, unless a long press already did that.
            if (!isNearDownPoint(x, y)
                    && (event.getToolType(0) != MotionEvent.TOOL_TYPE_FINGER || longPressed)) {
                RectF bounds = new RectF();
                selectionPainter.getRect(bounds);
                selectInRect(bounds);
            } else if (!longPressed) {
                selectAt(x, y);
            }

            // After a long press, CheckForLongPress has already notified and shown its popup, so
            // this block is skipped.
            if (!longPressed) {
                if (state.isChanged()) {
                    state.notifySelection();
                    state.clearChanged();
                }

                if (state.hasNodes()) {
                    // Posting defers the bounds and popup until the current event is handled;
                    // without a view the direct call runs and canShowPopup then stops it.
                    Runnable runnable = new SelectionUI$1(this);

                    InkView inkView = getView();
                    if (inkView != null) {
                        inkView.getHandler().post(runnable);
                    } else {
                        RectF rect = new RectF();
                        computeSelectionBounds(rect);
                        showPopup(1, rect);
                    }
                } else if (isNearDownPoint(x, y)) {
                    RectF rect = new RectF();
                    rect.left = x;
                    rect.top = y;
                    rect.right = rect.left + 1.0F;
                    rect.bottom = rect.top + 1.0F;

                    // popup paste menu
                    showPopup(4, rect);
                }
            }
            break;
        }

        // Every event is reported as consumed, including actions not handled above.
        return true;
    }

    /**
     * Both axes must stay within 10 px, inclusive; e.g. down at (100,100): (108,95) is near,
     * (111,100) is not.
     */
    private boolean isNearDownPoint(float x, float y) {
        return (Math.abs(x - downPoint.x) <= 10.0F)
                && (Math.abs(y - downPoint.y) <= 10.0F);
    }

    /**
     * The node under the point, found by pickFilter, replaces the whole selection; a miss clears
     * it and hides the popup. Without a selection model nothing changes. Callers must still
     * notify.
     */
    final void selectAt(float x, float y) {
        Selection selection = getSelectionModel();
        if (selection != null) {
            PointF point = new PointF();
            point.set(x, y);
            GraphicsNode node = selection
                    .findNode(point, pickFilter);
            if (node != null) {
                state.setNode(node);
                onSelectionChanged();
            } else {
                clearSelection();
            }
        }
    }

    /**
     * Adds the nodes inside rect to the current selection. A null result adds nothing, but
     * onSelectionChanged still runs.
     */
    private void selectInRect(RectF rect) {
        Selection selection = getSelectionModel();
        if (selection != null) {
            List list = new ArrayList();
            NodeSequence nodes = selection.selectNodes(rect,
                    rectFilter);
            if (nodes != null) {
                if (nodes.size() == 1) {
                    list.add(nodes.getNode(0));
                } else {
                    for (int i = 0; i < nodes.size(); i++) {
                        list.add(nodes.getNode(i));
                    }
                }
            }
            // state.addNodes skips nodes already held, so dragging over an already selected area
            // leaves changed false and no notification follows.
            addNodes(list);
        }
    }

    private void addNodes(List list) {
        state.addNodes(list);
        onSelectionChanged();
    }

    private InkCanvas getCanvas() {
        InkView view = getView();
        return view != null ? view.getInkCanvas() : null;
    }

    /**
     * Null when no view is attached; callers then skip selection work.
     */
    private Selection getSelectionModel() {
        InkView view = getView();
        return view != null ? view.getEditor().getRenderer().getSelection() : null;
    }

    public final void showPopup(int mode, RectF rect) {
        // The popup view is created on first use with the button listener attached, and is reused
        // after that.
        if (canShowPopup()) {
            if (copyPasteView == null) {
                copyPasteView = new CopyPasteAndExtendView(getView()
                        .getContext());
                copyPasteView
                        .setOnClickButtonListener(new SelectionUI$6(this));
            }
            copyPasteView.setMode(mode);
            copyPasteView.showNearRect(rect);
        }
    }

    public final void hidePopup() {
        // Uses the same guard as showPopup, so with drawing disabled an open popup is left as it
        // is.
        if (canShowPopup() && copyPasteView != null) {
            copyPasteView.dismiss();
        }
    }

    public final void updatePopupPosition() {
        // Repositions only an existing popup and only while nodes are selected.
        if (state.hasNodes()) {
            RectF rect = new RectF();
            computeSelectionBounds(rect);
            if (copyPasteView != null) {
                copyPasteView.showNearRect(rect);
            }
        }
    }

    private boolean canShowPopup() {
        InkView inkView = getView();
        return inkView != null ? inkView.isDrawingEnabled() : false;
    }

    private static boolean isFingerEvent(MotionEvent event) {
        return event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER;
    }

    /**
     * Drops the pending check and clears the flag, so the next UP in onTouch goes through normal
     * tap handling.
     */
    public final void cancelLongPress(View view) {
        removeLongPressCallback(view);
        longPressed = false;
    }

    private void removeLongPressCallback(View view) {
        // Nulling the checker makes the next ACTION_DOWN in onStylusTouch create a fresh one.
        if (longPressChecker != null) {
            view.removeCallbacks(longPressChecker);
            longPressChecker = null;
        }
    }

    /**
     * Acts only on finger-tool events while the view is erasing; every other event returns false
     * untouched. The event's location is rewritten in place through the renderer's inverse matrix,
     * so later readers of the same event get the mapped coordinates.
     */
    protected final boolean onStylusTouch(View view, MotionEvent motionEvent) {
        if (isFingerEvent(motionEvent)) {
            InkView inkView = getView();
            boolean isErasing = (inkView != null) ? inkView.isErasing() : false;
            if (isErasing) {
                PointF mappedPoint = new PointF();
                float x = motionEvent.getX();
                float y = motionEvent.getY();
                // Stays the identity when there is no renderer, so the point is then left
                // unchanged.
                Matrix matrix = new Matrix();

                InkView v = getView();
                if (v != null) {
                    if (v.getEditor().getRenderer() != null)
                        v.getEditor().getRenderer().getInverseMatrix(matrix);

                    Helper.mapPoint(x, y, matrix, mappedPoint);
                }

                x = mappedPoint.x;
                y = mappedPoint.y;
                motionEvent.setLocation(x, y);

                switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    removeLongPressCallback(view);
                    pressPoint.x = motionEvent.getX();
                    pressPoint.y = motionEvent.getY();

                    // The long-press timer starts only when nothing is selected or the press is on
                    // a text block or image. touchEnabled stays cleared until CANCEL or UP sets it
                    // again.
                    if (!state.hasNodes() || isOnTextOrImage(pressPoint)) {
                        touchEnabled = false;
                        float downX = motionEvent.getX();
                        float downY = motionEvent.getY();
                        longPressed = false;

                        if (longPressChecker == null) {
                            longPressChecker = new SelectionUI$CheckForLongPress(this);
                        }

                        longPressChecker.setPressPoint(downX, downY);

                        // Uses the platform long-press timeout; any earlier pending check was
                        // removed above, so at most one is queued.
                        view.postDelayed(longPressChecker, ViewConfiguration.getLongPressTimeout());
                    }

                    break;

                case MotionEvent.ACTION_MOVE:
                    movePoint.x = motionEvent.getX();
                    movePoint.y = motionEvent.getY();

                    // Slop is 10 px per axis, inclusive. A move inside it is consumed. Outside it,
                    // the popup and pending long press are dropped, and the move is consumed only
                    // when touchEnabled and stylusUsed are both set.
                    boolean withinSlop = (Math.abs(pressPoint.x - movePoint.x) <= slopTolerance)
                            && (Math.abs(pressPoint.y - movePoint.y) <= slopTolerance);
                    if (!withinSlop) {
                        hidePopup();
                        longPressed = false;
                        removeLongPressCallback(view);

                        if (touchEnabled && stylusUsed)
                            return true;
                    } else {
                       return true;
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                    // A long press that already ran keeps longPressed set; CANCEL only re-enables
                    // touch.
                    if (!longPressed)
                        removeLongPressCallback(view);
                    touchEnabled = true;
                    break;

                case MotionEvent.ACTION_UP:
                    removeLongPressCallback(view);

                    // After a long press the UP is consumed, and longPressed stays set until the
                    // next DOWN, a slop break or cancelLongPress.
                    if (longPressed)
                        return true;

                    hidePopup();

                    // stylusUsed, set by onPenDown, lasts for one gesture: this UP clears it and
                    // is consumed; otherwise touch is re-enabled and false is returned.
                    if (stylusUsed) {
                        stylusUsed = false;
                        return true;
                    }

                    touchEnabled = true;
                    break;
                }
            }
        }

        return false;
    }

    /**
     * For finger events, sets stylusUsed and, on ACTION_DOWN, sets touchEnabled to whether the
     * point hits a text block or image; onStylusTouch reads both flags.
     */
    public final void onPenDown(MotionEvent motionEvent) {
        if (isFingerEvent(motionEvent)) {
            stylusUsed = true;
            PointF point = new PointF(motionEvent.getX(), motionEvent.getY());
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                if (isOnTextOrImage(point))
                    touchEnabled = true;
                else
                    touchEnabled = false;
            }
        }
    }

    /**
     * Returns true when there is no selection model. Otherwise it is true only when pickFilter's
     * hit is a TextBlockNode or ImageNode; an audio node or a miss gives false.
     */
    boolean isOnTextOrImage(PointF point) {
        boolean ontext = true;
        Selection selection = getSelectionModel();
        if (selection != null) {
            GraphicsNode node = selection.findNode(point, pickFilter);
            if (!(node instanceof TextBlockNode)
                    && !(node instanceof ImageNode))
                ontext = false;
        }
        return ontext;
    }

    /**
     * Set by CheckForLongPress.run. While it is true, onTouch skips tap selection and popups and
     * allows a drag with a finger.
     */
    public boolean longPressed;
    CopyPasteAndExtendView copyPasteView;
    private SelectionUI$CheckForLongPress longPressChecker;
    /**
     * Passing this during field initialization works because the SelectionState constructor only
     * stores it.
     */
    protected SelectionUI$SelectionState state = new SelectionUI$SelectionState(this);

    /**
     * Anchor for the tap and drag tests, set on ACTION_DOWN in onTouch and by CheckForLongPress.
     */
    PointF downPoint = new PointF();
    SelectionUI$OnSelectedChangedListener selectionListener = null;

    private int fingerToolType = MotionEvent.TOOL_TYPE_FINGER;
    private int penToolType = MotionEvent.TOOL_TYPE_STYLUS;

    private boolean stylusUsed = false;
    private boolean touchEnabled = true;
    private PointF pressPoint = new PointF();
    private PointF movePoint = new PointF();
    /**
     * Movement tolerance for onStylusTouch, matching the 10 px used by isNearDownPoint.
     */
    private float slopTolerance = 10.0f;

    private ShapeCanvasPainter selectionPainter;
}
