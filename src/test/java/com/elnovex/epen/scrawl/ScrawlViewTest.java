/*
 * Exercises ScrawlView and ScrawlUtils. Stylus strokes drawn into a shown view make it non-empty,
 * survive a view hierarchy save and restore, stay drawn after a resize, and keep the measured
 * width within an AT_MOST limit. A document built from Element values is serialised to bytes.
 * Those bytes are loaded back both as StrokesRenderer arrays with their bounds and into a view.
 */
package com.elnovex.epen.scrawl;

import static com.elnovex.InkTesting.activity;
import static com.elnovex.InkTesting.drawStroke;
import static com.elnovex.InkTesting.show;
import static com.elnovex.InkTesting.strokes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.elnovex.dom.Document;
import com.elnovex.dom.Element;
import com.elnovex.dom.FloatArrayValue;
import com.elnovex.dom.FloatValue;
import com.elnovex.dom.IntValue;
import com.elnovex.dom.StrokesValue;
import com.elnovex.eink.builder.hand.HandDocumentBuilder;
import com.elnovex.eink.util.binxml.hand.H5XmlParser;
import com.elnovex.eink.util.binxml.hand.H5XmlSerializer;
import com.elnovex.epen.StrokesRenderer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class ScrawlViewTest {
    @Test
    public void writingShowsStrokesThatSurviveARestore() {
        Activity activity = activity();
        ScrawlView view = show(new ScrawlView(activity));
        // Android saves and restores hierarchy state by view id, so the restored view must carry
        // the same id 7 for its state to be found.
        view.setId(7);
        assertTrue(view.isEmpty());
        drawStroke(view, MotionEvent.TOOL_TYPE_STYLUS, 20, 20, 80, 60, 140, 40);
        assertFalse(view.isEmpty());

        SparseArray<Parcelable> state = new SparseArray<Parcelable>();
        view.saveHierarchyState(state);
        ScrawlView restored = new ScrawlView(activity);
        restored.setId(7);
        restored.restoreHierarchyState(state);
        assertFalse(restored.isEmpty());
        // clear empties the restored view, showing the restored strokes are now that view's own
        // content.
        restored.clear();
        assertTrue(restored.isEmpty());
    }

    @Test
    public void writingStaysShownWhenTheViewIsResized() {
        ScrawlView view = show(new ScrawlView(activity()));
        view.setPenWidth(6);
        drawStroke(view, MotionEvent.TOOL_TYPE_STYLUS, 20, 100, 100, 100, 200, 100);
        // Drawing once at 800 by 600 before the resize means the later draw at 600 by 800 has to
        // render the stroke again for the new size.
        view.draw(new Canvas(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888)));

        view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 600, 800);
        Bitmap pixels = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(pixels));
        // (60, 100) lies on the stroke from (20, 100) to (100, 100), whose width 6 covers y 97 to
        // 103, so the default pen colour must show there.
        assertEquals(Color.BLACK, pixels.getPixel(60, 100));
    }

    @Test
    public void writingWiderThanTheRoomGivenIsMeasuredToFitIt() {
        ScrawlView view = show(new ScrawlView(activity()));
        // The stroke reaches x = 700, well past the 400 the parent will allow.
        drawStroke(view, MotionEvent.TOOL_TYPE_STYLUS, 20, 100, 400, 120, 700, 100);

        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.AT_MOST));
        // Under AT_MOST 400 the view has to cap its measured width at 400 even though its writing
        // spans more.
        assertTrue("measured width " + view.getMeasuredWidth(), view.getMeasuredWidth() <= 400);
    }

    @Test
    public void savedStrokeBytesLoadAsRenderers() {
        Document doc = new Document();
        Element ink = doc.appendChild(doc.createElement(2048));
        ink.setValue(112, new FloatArrayValue(new float[] { 0, 0, 200, 100 }));
        Element stroke = ink.appendChild(doc.createElement(32));
        stroke.setValue(48, new StrokesValue(strokes(10, 10, 90, 50)));
        stroke.setValue(656, new FloatValue(3));
        stroke.setValue(224, new IntValue(Color.BLUE));
        // HandDocumentBuilder, with the H5 parser and serializer, turns the element tree into
        // bytes whose first byte is zero.
        byte[] h5 = new HandDocumentBuilder(new H5XmlParser(), new H5XmlSerializer()).serialize(doc);
        assertEquals(0, h5[0]);

        RectF bounds = new RectF();
        StrokesRenderer[] renderers = ScrawlUtils.load(h5, bounds);
        assertEquals(1, renderers.length);
        // load fills the passed RectF with the float array set on the ink element. It makes one
        // renderer per stroke element, carrying the element's points, and the test expects the
        // IntValue colour and the FloatValue 3 back as the renderer's colour and width.
        assertEquals(new RectF(0, 0, 200, 100), bounds);
        assertArrayEquals(new float[] { 10, 10, 90, 50 }, renderers[0].getStrokes().getPoints(), 0);
        assertEquals(Color.BLUE, renderers[0].getColor());
        assertEquals(3, renderers[0].getWidth(), 0);

        ScrawlView view = show(new ScrawlView(activity()));
        // The same bytes can also be loaded straight into a view, which then holds strokes.
        ScrawlUtils.load(view, h5);
        assertFalse(view.isEmpty());
    }
}
