/*
 * Connects an InkEditor to an Android view. The editor's renderer draws the document first, the
 * InkCanvas drawables go on top, and touch, hover and key events reach the attached UI before
 * default View handling. Deletes and pastes run as actions through one UndoRedoImpl, whose history
 * is emptied whenever a new root node is set. The view gets its size in onSizeChanged, sizes the
 * root's canvas node, and only then counts as initialized; setUI checks this so that a UI attached
 * later still receives the size. Selection work goes to a SelectionUI, found either directly or
 * inside a CompositeUI.
 */
package com.elnovex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.elnovex.eink.BasicInkEditor;
import com.elnovex.eink.InkEditor;
import com.elnovex.eink.data.AudioNode;
import com.elnovex.eink.data.CanvasGraphicsNode;
import com.elnovex.eink.data.Editable;
import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.RootGraphicsNode;
import com.elnovex.eink.data.clip.ClipBoard;
import com.elnovex.eink.data.impl.ArrayNodeSequence;
import com.elnovex.eink.renderer.InkRenderer;
import com.elnovex.eink.renderer.OnInvalidateListener;
import com.elnovex.eink.undoredo.ActionHelper;
import com.elnovex.eink.util.ClipBoardUtils;
import com.elnovex.eink.util.undoredo.UndoRedo;
import com.elnovex.eink.util.undoredo.UndoRedoImpl;
import com.elnovex.epen.scrawl.Scrawl$HandwritingEventListener;
import com.elnovex.widget.ui.CompositeUI;
import com.elnovex.widget.ui.ConnectionOfNodeWithView;
import com.elnovex.widget.ui.SelectionUI;
import com.elnovex.widget.ui.shape.resource.ResourceManager;

/**
 * Shows an ink document and lets the UI set on it edit the document. Every edit goes through
 * applyAction, so it can be undone and redone. Drawables of the InkCanvas are drawn over the ink.
 */
public class InkView extends View {
    private final InkEditor editor = new BasicInkEditor();
    private final InkCanvas inkCanvas = new InkCanvas(this);
    /**
     * Stroke colour and width are kept here under KEY_STROKE_COLOR and KEY_STROKE_WIDTH, and the
     * constructor seeds them with black and 2.
     */
    private final Attributes attributes = new Attributes();
    private final UndoRedoImpl undoRedo = new UndoRedoImpl();
    /**
     * Holds the bounds from the last onLayout and starts as an empty rect, so the first layout
     * with nonzero bounds is reported to the UI as a change.
     */
    private final Rect layout = new Rect();
    private UI ui;
    /**
     * mode, editable and erasing are only stored here for other code to read; of these flags, only
     * drawingEnabled changes how this class routes events.
     */
    private int mode;
    private boolean editable = true;
    private boolean drawingEnabled = true;
    private boolean erasing;
    /**
     * Set in onSizeChanged and never cleared.
     */
    private boolean initialized;
    private Scrawl$HandwritingEventListener handwritingListener;
    private ConnectionOfNodeWithView connection;

    public InkView(Context context) {
        this(context, null);
    }

    public InkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ResourceManager.setupResource(context);
        attributes.setAttribute("KEY_STROKE_COLOR", Color.BLACK);
        attributes.setAttribute("KEY_STROKE_WIDTH", 2f);
        // Every renderer invalidation redraws the whole view; the dirty rect it passes is ignored,
        // and returning true reports the request as handled.
        editor.getRenderer().setInvalidateListener(new OnInvalidateListener() {
            @Override
            public boolean onInvalidate(RectF rect) {
                invalidate();
                return true;
            }
        });
    }

    public final InkEditor getEditor() {
        return editor;
    }

    public final InkCanvas getInkCanvas() {
        return inkCanvas;
    }

    public final Attributes getAttributes() {
        return attributes;
    }

    public final RootGraphicsNode getRootNode() {
        return editor.getRoot();
    }

    /**
     * Shows another document; what was done on the previous one can no longer be undone.
     */
    public final void setRootNode(RootGraphicsNode root) {
        // The editor takes the new root before ui.reset runs, so the UI resets against the new
        // document; the history is cleared because its actions were built against the previous
        // root.
        editor.setRoot(root);
        undoRedo.clear();
        if (ui != null) {
            ui.reset();
        }
        invalidate();
    }

    public final void setUI(UI ui) {
        if (this.ui != null) {
            this.ui.detach();
        }
        this.ui = ui;
        if (ui != null) {
            ui.setView(this);
            // onSizeChanged does not run again for a view that already has its size, so a UI
            // attached later is given the current size here.
            if (initialized) {
                ui.onSizeChanged(getWidth(), getHeight());
            }
        }
    }

    public final void applyAction(UndoRedo.Action action) {
        // execute runs the action through the undo history; the whole view is redrawn afterwards.
        undoRedo.execute(action);
        invalidate();
    }

    public final void addAction(UndoRedo.Action action) {
        // Unlike applyAction, this only hands the action to push and does not redraw.
        undoRedo.push(action);
    }

    public final boolean canUndo() {
        return undoRedo.canUndo();
    }

    public final void undo() {
        undoRedo.undo();
        invalidate();
    }

    public final void redo() {
        undoRedo.redo();
        invalidate();
    }

    public void setStrokeColor(int color) {
        attributes.setAttribute("KEY_STROKE_COLOR", color);
    }

    public void setStrokeWidth(float width) {
        attributes.setAttribute("KEY_STROKE_WIDTH", width);
    }

    public final float getDensity() {
        return getResources().getDisplayMetrics().density;
    }

    /**
     * The x scale of the view transform.
     */
    public final float getZoom() {
        // For a pure scale of 2 the values are {2,0,0, 0,2,0, 0,0,1} and MSCALE_X gives 2; under
        // rotation this entry also holds a cosine term.
        float[] values = new float[9];
        inkCanvas.drawMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    public final int getMode() {
        return mode;
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    public final boolean isEditable() {
        return editable;
    }

    public final void setEditable(boolean editable) {
        this.editable = editable;
    }

    public final boolean isDrawingEnabled() {
        return drawingEnabled;
    }

    public final void setDrawingEnabled(boolean enabled) {
        drawingEnabled = enabled;
    }

    public final boolean isErasing() {
        return erasing;
    }

    public final void setErasing(boolean erasing) {
        this.erasing = erasing;
    }

    /**
     * The view does not scroll its document.
     */
    public final boolean isScrolling() {
        return false;
    }

    /**
     * True once the view has its size.
     */
    public final boolean isInitialized() {
        return initialized;
    }

    public final Scrawl$HandwritingEventListener getHandwritingListener() {
        return handwritingListener;
    }

    public final void setHandwritingListener(Scrawl$HandwritingEventListener listener) {
        handwritingListener = listener;
    }

    public final ConnectionOfNodeWithView getConnection() {
        return connection;
    }

    public final void setConnection(ConnectionOfNodeWithView connection) {
        this.connection = connection;
    }

    /**
     * A UI changed the document for the user (e.g. pasted text).
     */
    public final void onAgentAction() {
        invalidate();
    }

    private SelectionUI findSelectionUI() {
        if (ui instanceof SelectionUI) {
            return (SelectionUI) ui;
        }
        // If the UI is not a SelectionUI itself, a CompositeUI is searched by class.
        return ui instanceof CompositeUI ? (SelectionUI) ((CompositeUI) ui).findUI(SelectionUI.class) : null;
    }

    private GraphicsNode[] getSelectedNodes() {
        SelectionUI selectionUI = findSelectionUI();
        // Returns null both when there is no selection UI and when the selection is empty, so
        // callers test a single value.
        return selectionUI == null || !selectionUI.hasSelection() ? null : selectionUI.getSelectedNodes();
    }

    public final void deleteSelection() {
        GraphicsNode[] nodes = getSelectedNodes();
        if (nodes != null) {
            // The selection is cleared before the delete runs; the delete action works on the
            // flattened root with the selected nodes as a sequence.
            findSelectionUI().clearSelection();
            applyAction(ActionHelper.createDeleteAction((Editable) getRootNode().flatten(),
                    new ArrayNodeSequence(nodes)));
        }
    }

    /**
     * Puts the selected nodes with their bounds on the clipboard.
     */
    public final void copySelection() {
        GraphicsNode[] nodes = getSelectedNodes();
        if (nodes != null) {
            // Starts empty, and RectF.union replaces an empty rect with the first non-empty
            // bounds, so the result covers every node that has bounds; if no node has bounds, the
            // clip rect is (0,0,0,0).
            RectF bounds = new RectF();
            InkRenderer renderer = editor.getRenderer();
            for (GraphicsNode node : nodes) {
                RectF nodeBounds = renderer.getNodeBounds(node);
                if (nodeBounds != null) {
                    bounds.union(nodeBounds);
                }
            }
            Rect rect = new Rect();
            // roundOut widens the rect to whole pixels so that partly covered pixels stay inside
            // it.
            bounds.roundOut(rect);
            ClipBoardUtils.copy(getContext(), nodes, rect);
        }
    }

    public final void cutSelection() {
        // The copy runs first, while the selection still exists, because deleteSelection clears
        // the selection.
        copySelection();
        deleteSelection();
    }

    public final Uri pasteFromClipboard() {
        return ClipBoardUtils.paste(getContext(), 0);
    }

    /**
     * The area the clipped nodes covered, or null.
     */
    public static Rect getRectFromClipboard(Uri uri) {
        return ClipBoard.getClipboardRect(uri);
    }

    /**
     * Adds the clipped nodes with their top left corner at the top left of rect (view coordinates).
     */
    public final void pasteFromUri(Uri uri, RectF rect) {
        if (uri == null) {
            return;
        }
        // Maps the view point to document coordinates: if drawMatrix scales by 2, inverseMatrix
        // turns (100, 40) into (50, 20), and the clip is placed there.
        float[] point = { rect.left, rect.top };
        inkCanvas.inverseMatrix.mapPoints(point);
        GraphicsNode[] nodes = ClipBoard.get(uri, point[0], point[1]);
        // A null or empty result adds no action, so nothing goes into the undo history.
        if (nodes != null && nodes.length > 0) {
            applyAction(ActionHelper.createAppendAction((Editable) getRootNode().flatten(),
                    new ArrayNodeSequence(nodes)));
        }
    }

    public static boolean isSelectedAudioNode(GraphicsNode[] nodes) {
        // Null or empty input gives false; a single AudioNode anywhere in the array gives true.
        if (nodes != null) {
            for (GraphicsNode node : nodes) {
                if (node instanceof AudioNode) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        ((CanvasGraphicsNode) getRootNode().getCompositeNode()).setSize(w, h);
        InkRenderer renderer = editor.getRenderer();
        // The whole new area is marked dirty so the renderer repaints all of it.
        renderer.markDirty(new Rect(0, 0, w, h));
        renderer.moveBy(w, h);
        // initialized is set before the UI hears of the size, so a UI that checks isInitialized
        // from its onSizeChanged sees true.
        initialized = true;
        if (ui != null) {
            ui.onSizeChanged(w, h);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Rect newLayout = new Rect(left, top, right, bottom);
        if (ui != null && !newLayout.equals(layout)) {
            // The UI gets a copy of the old bounds because layout is overwritten right after this
            // call.
            ui.onLayoutChanged(new Rect(layout), newLayout);
        }
        layout.set(newLayout);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Ink is drawn first and InkCanvas drawables second, so overlays appear above the strokes.
        editor.getRenderer().draw(canvas);
        inkCanvas.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With drawing disabled, touches skip the UI and go to default View handling; hover and
        // key events below reach the UI either way.
        if (ui != null && drawingEnabled && ui.onTouch(this, event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        if (ui != null && ui.onHover(this, event)) {
            return true;
        }
        return super.onHoverEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (ui != null && ui.onKey(this, keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // InkCanvas sets this view as the callback of its drawables; accepting them here lets
        // their invalidateDrawable calls redraw the view.
        return super.verifyDrawable(who) || inkCanvas.contains(who);
    }
}
