/*
 * Turns stylus input (and finger input, if the mask allows it) into stored stroke nodes. setView
 * builds the drawable and picks its listener. onTouch filters events by tool type and passes them
 * to the drawable, whose callbacks reach beginStroke and commitStroke. beginStroke styles the pen
 * from the view's attributes and shows the drawable on canvas layer 2. commitStroke converts the
 * rendered stroke back to document coordinates, appends it as an undoable action and removes the
 * drawable from layer 2. setView must run before the other methods, since they use the drawable it
 * creates.
 */
package com.elnovex.widget.ui;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

import com.elnovex.eink.data.Editable;
import com.elnovex.eink.data.GraphicsNodeFactory;
import com.elnovex.eink.data.NodeSequence;
import com.elnovex.eink.data.StrokesNode;
import com.elnovex.eink.style.ForegroundColor;
import com.elnovex.eink.style.StrokeWidth;
import com.elnovex.eink.undoredo.ActionHelper;
import com.elnovex.eink.util.undoredo.UndoRedo;
import com.elnovex.epen.Strokes;
import com.elnovex.epen.StrokesRenderer;
import com.elnovex.epen.scrawl.Scrawl$HandwritingEventListener;
import com.elnovex.widget.InkView;
import com.elnovex.widget.UI$AbstractUI;

public class ScrawlOnlyUI extends UI$AbstractUI {

    protected ScrawlOnlyUI$ScrawlDrawableImpl drawable;
    protected Scrawl$HandwritingEventListener handwritingListener;
    private Editable editable;

    // Bit mask of the tool types that may draw
    private int toolMask = MotionEvent.TOOL_TYPE_STYLUS;

    @Override
    public void setView(InkView view) {
        super.setView(view);
        drawable = new ScrawlOnlyUI$ScrawlDrawableImpl(this);
        // Only a flattened root that is Editable becomes the append target for commitStroke;
        // otherwise the field keeps its earlier value.
        NodeSequence sequence = view.getRootNode().flatten();
        if (sequence instanceof Editable) {
            editable = (Editable) sequence;
        }
        bindListener(view);
        // Eraser mode follows the finger bit of toolMask; with the default stylus-only mask,
        // FINGER 1 & STYLUS 2 gives 0, so it stays off.
        if ((toolMask & MotionEvent.TOOL_TYPE_FINGER) == MotionEvent.TOOL_TYPE_FINGER) {
            drawable.setEraserMode();
        }
    }

    /**
     * Prefers the view's own handwriting listener; without one, each call creates a fresh
     * DrawingEventHandler that routes callbacks back into this UI.
     */
    void bindListener(InkView view) {
        handwritingListener = view.getHandwritingListener();
        if (handwritingListener != null) {
            drawable.setHandwritingEventListener(handwritingListener);
        } else {
            drawable.setHandwritingEventListener(new ScrawlOnlyUI$DrawingEventHandler(this));
        }
    }

    @Override
    public void detach() {
        // Unhooks the listener and drops the editable before the base detach; the drawable itself
        // is kept until destroy.
        drawable.setHandwritingEventListener(null);
        editable = null;
        super.detach();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int toolType = event.getToolType(0);
        // Only the first pointer's tool type counts: a stylus passes when bit 2 is in toolMask, a
        // finger when bit 1 is. Refused events return false without reaching the drawable.
        boolean toolAllowed = ((toolType == MotionEvent.TOOL_TYPE_FINGER) && ((toolMask & MotionEvent.TOOL_TYPE_FINGER) == MotionEvent.TOOL_TYPE_FINGER) || (toolType == MotionEvent.TOOL_TYPE_STYLUS)
                && ((toolMask & MotionEvent.TOOL_TYPE_STYLUS) == MotionEvent.TOOL_TYPE_STYLUS));
        if (toolAllowed) {
            return drawable.onTouch(getView(), event);
        }
        return false;
    }

    @Override
    public void reset() {
        drawable.commit();
    }

    /**
     * Scales a length by the matrix's first entry (MSCALE_X), so only horizontal scale applies;
     * e.g. a scale of 2 turns width 3 into 6.
     */
    private static float scaleByMatrix(float value, Matrix matrix) {
        float values[] = new float[9];
        matrix.getValues(values);
        return values[0] * value;
    }

    protected int beginStroke(MotionEvent event) {
        int color = getView().getAttributes().getInt("KEY_STROKE_COLOR");
        drawable.setPenColor(color);

        float width = getView().getAttributes().getFloat("KEY_STROKE_WIDTH");
        // The stored width becomes a screen width: width 3 with density 2 and zoom 1 gives 6,
        // which the draw matrix scale then multiplies.
        float penWidth = width * (getView().getDensity() / getView().getZoom());
        Matrix matrix = new Matrix();
        getView().getEditor().getRenderer().getDrawMatrix(matrix);
        drawable.setStrokeWidth(scaleByMatrix(penWidth, matrix));

        // Each stroke start adds the drawable to canvas layer 2; commitStroke removes it from that
        // layer again.
        getView().getInkCanvas().addDrawable(
                2,
                drawable.asDrawable());

        return 0;
    }

    protected static int defaultResult() {
        return 0;
    }

    protected int commitStroke(StrokesRenderer r) {
        StrokesNode strokesNode = GraphicsNodeFactory.newStrokesNode();
        strokesNode.addAttribute(new ForegroundColor(r.getColor()));
        // Reverses beginStroke's conversion: width 3 drawn at density 2, zoom 1 and scale 2
        // arrives as 12, divides to 6, and the inverse scale 0.5 restores 3, as long as the matrix
        // has not changed in between.
        float width = r.getWidth() / (getView().getDensity() / getView().getZoom());
        Matrix matrix = new Matrix();
        getView().getEditor().getRenderer().getInverseMatrix(matrix);
        strokesNode.addAttribute(new StrokeWidth(scaleByMatrix(width, matrix)));
        Strokes strokes = r.getStrokes();
        // The same inverse matrix moves the stroke points into document coordinates before they
        // are stored in the node.
        strokes.transform(matrix);
        strokesNode.setStrokeData(strokes);
        UndoRedo.Action action = ActionHelper.createAppendAction(editable, strokesNode);
        // Without an action or a view, nothing is appended and the drawable stays on layer 2.
        if (getView() != null && action != null) {
            performAction(action);
            getView().getInkCanvas()
                    .removeDrawableFromLayer(
                            2,
                            drawable.asDrawable());
        }

        return 1;
    }

    @Override
    public final void destroy() {
        // After destroy the drawable is null, so setView must run again before onTouch or any
        // stroke callback.
        if (drawable != null) {
            drawable.dispose();
            drawable = null;
        }
    }
}
