/*
 * Checks the stroke utilities: moving and scaling export data together with its outline path,
 * exporting only the strokes inside a region and reading them back, listing all stroke points, and
 * drawing a document into a bitmap.
 */
package com.elnovex.eink.api;

import static com.elnovex.InkTesting.document;
import static com.elnovex.InkTesting.strokes;
import static com.elnovex.InkTesting.strokesNode;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;

import com.elnovex.dom.Document;
import com.elnovex.eink.data.RootGraphicsNode;
import com.elnovex.eink.data.StrokesNode;
import com.elnovex.epen.Strokes;
import com.elnovex.utils.InkUtils;
import com.elnovex.widget.ExportData;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class DataUtilsTest {
    @Test
    public void exportedStrokesAreMovedAndScaledTogetherWithTheirOutline() {
        Strokes strokes = strokes(10, 10, 20, 30);
        Path outline = new Path();
        outline.addRect(10, 10, 20, 30, Path.Direction.CW);
        ExportData[] data = { new ExportData(null, strokes, outline) };
        // Points (10,10) and (20,30) move to (15,0) and (25,20), then double to (30,0) and
        // (50,40); the outline goes through the same steps.
        DataUtils.move(data, 5, -10);
        DataUtils.scale(data, 2, 2);
        assertArrayEquals(new float[] { 30, 0, 50, 40 }, strokes.getPoints(), 0);
        RectF bounds = new RectF();
        outline.computeBounds(bounds, true);
        assertEquals(new RectF(30, 0, 50, 40), bounds);
    }

    @Test
    public void strokesInsideAContainerAreExportedAndRendered() {
        StrokesNode inside = strokesNode(Color.RED, 20, 20, 20, 60, 40);
        StrokesNode outside = strokesNode(Color.BLUE, 3, 500, 500, 560, 540);
        RootGraphicsNode root = document(inside, outside);
        // Only the red stroke, (20,20) to (60,40), lies in the 0..100 square; the blue one starts
        // at (500,500).
        Document doc = com.elnovex.utils.DataUtils.getStrokes(root, new RectF(0, 0, 800, 600),
                new RectF[] { new RectF(0, 0, 100, 100) });
        RootGraphicsNode back = com.elnovex.utils.DataUtils.getRootGraphicsNode(doc);
        assertEquals(1, back.flatten().size());
        assertArrayEquals(new float[] { 20, 20, 60, 40 },
                ((StrokesNode) back.flatten().getNode(0)).getStrokeData().getPoints(), 0);
        // Unlike the export, this counts both strokes of the root.
        assertEquals(2, InkUtils.allStrokesPoints(root).size());

        Bitmap bitmap = InkUtils.exportBitmap(400, 300, root);
        assertEquals(400, bitmap.getWidth());
        // (20,15) is the middle of the red stroke if its ends are halved to (10,10) and (30,20),
        // as drawing 800 x 600 into 400 x 300 would do.
        assertEquals(Color.RED, bitmap.getPixel(20, 15));
    }
}
