/*
 * Helpers for the ink tests. pen() builds single-pointer MotionEvents that drawStroke() feeds to a
 * view, and strokes() and strokesNode() build stroke data directly through StrokesFactory.
 * document() nests nodes in an 800 x 600 canvas under a root, and activity() with show() give a
 * resumed activity whose view is laid out at that same size.
 */
package com.elnovex;

import android.app.Activity;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elnovex.eink.data.CanvasGraphicsNode;
import com.elnovex.eink.data.GraphicsNodeFactory;
import com.elnovex.eink.data.RootGraphicsNode;
import com.elnovex.eink.data.StrokesNode;
import com.elnovex.eink.style.ForegroundColor;
import com.elnovex.eink.style.StrokeWidth;
import com.elnovex.epen.Strokes;
import com.elnovex.epen.StrokesFactory;

import org.robolectric.Robolectric;

import java.util.Arrays;

/** Shared bits of the ink library tests: pen events, strokes and small documents. */
public final class InkTesting {
    private InkTesting() {
    }

    /**
     * Every event has one pointer at pressure 0.6, down time 0 and event time 10, and comes from a
     * stylus source; the tool type is the caller's.
     */
    public static MotionEvent pen(int action, float x, float y, int toolType) {
        MotionEvent.PointerProperties[] properties = { new MotionEvent.PointerProperties() };
        properties[0].toolType = toolType;
        MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords() };
        coords[0].x = x;
        coords[0].y = y;
        coords[0].pressure = 0.6f;
        // After the pointer arrays come meta state 0, button state 0, precision 1 by 1, device 0,
        // edge flags 0, the source and flags 0.
        return MotionEvent.obtain(0, 10, action, 1, properties, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_STYLUS, 0);
    }

    /** Draws one stroke through the given x, y points with the stylus. */
    public static void drawStroke(View view, int toolType, float... xy) {
        // xy holds x, y pairs: the first is the down, the last is the up, and any between are
        // moves; six values give down, one move and up, and a single pair gives down and up at one
        // point.
        view.dispatchTouchEvent(pen(MotionEvent.ACTION_DOWN, xy[0], xy[1], toolType));
        for (int i = 2; i < xy.length - 2; i += 2) {
            view.dispatchTouchEvent(pen(MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], toolType));
        }
        view.dispatchTouchEvent(pen(MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], toolType));
    }

    public static Strokes strokes(float... xy) {
        StrokesFactory factory = new StrokesFactory();
        // Pressure is fixed at 0.5; the fourth argument is the array index, so 0, then 2, 4 and so
        // on.
        factory.moveTo(xy[0], xy[1], 0.5f, 0);
        for (int i = 2; i < xy.length; i += 2) {
            factory.lineTo(xy[i], xy[i + 1], 0.5f, i);
        }
        return factory.createRenderer().getStrokes();
    }

    public static StrokesNode strokesNode(int color, float width, float... xy) {
        StrokesNode node = GraphicsNodeFactory.newStrokesNode();
        node.setStrokeData(strokes(xy));
        node.addAttributes(new Object[] { new ForegroundColor(color), new StrokeWidth(width) });
        return node;
    }

    /** A root whose canvas holds the given nodes. */
    public static RootGraphicsNode document(Object... nodes) {
        RootGraphicsNode root = GraphicsNodeFactory.newEditableRootGraphicsNode();
        CanvasGraphicsNode canvas = GraphicsNodeFactory.newCanvasGraphicsNode();
        // The same 800 x 600 as show().
        canvas.setSize(800, 600);
        GraphicsNodeFactory.addChildren(canvas, Arrays.asList(nodes));
        GraphicsNodeFactory.addChildren(root, Arrays.asList(canvas));
        return root;
    }

    /** Shows the view at 800 x 600 in a new activity. */
    public static <T extends View> T show(T view) {
        // The view must have been created with an Activity context, or this cast fails.
        Activity activity = (Activity) view.getContext();
        activity.setContentView(view, new ViewGroup.LayoutParams(800, 600));
        // Measuring and laying out here fixes the size at once instead of waiting for a layout
        // pass.
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 800, 600);
        return view;
    }

    public static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }
}
