/*
 * Checks the clipboard round trip for ink and for text. StrokesNodes copied with their bounding
 * rectangle come back from a paste URI with their points unchanged and a Transform that moves them
 * to the paste position. A text copy made afterwards is then reported and returned as text.
 */
package com.elnovex.eink.data.clip;

import static com.elnovex.InkTesting.strokesNode;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;

import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.StrokesNode;
import com.elnovex.eink.style.Transform;
import com.elnovex.eink.util.ClipBoardUtils;

import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class ClipBoardTest {
    @Test
    public void copiedInkIsPastedAtTheNewPlace() {
        Context context = RuntimeEnvironment.getApplication();
        StrokesNode node = strokesNode(Color.BLACK, 2, 100, 100, 150, 120);
        ClipBoardUtils.copy(context, new GraphicsNode[] { node }, new Rect(100, 100, 150, 120));

        // The URI from paste(context, 0) feeds both reads below: the stored rectangle and the
        // pasted nodes.
        Uri uri = ClipBoardUtils.paste(context, 0);
        assertEquals(new Rect(100, 100, 150, 120), ClipBoard.getClipboardRect(uri));
        // Pasting at (300, 400) leaves the stroke points as they were copied. The offset 300 − 100
        // = 200 and 400 − 100 = 300 from the copied top-left (100, 100) goes into the node's
        // Transform matrix instead.
        GraphicsNode[] pasted = ClipBoard.get(uri, 300, 400);
        assertEquals(1, pasted.length);
        StrokesNode copy = (StrokesNode) pasted[0];
        assertArrayEquals(new float[] { 100, 100, 150, 120 }, copy.getStrokeData().getPoints(), 0);
        float[] move = new float[9];
        ((Transform) copy.getAttribute(Transform.class)).getMatrix().getValues(move);
        assertEquals(200, move[Matrix.MTRANS_X], 0);
        assertEquals(300, move[Matrix.MTRANS_Y], 0);
        // At this point only ink has been copied, and the check reports no paste content; after
        // the text copy below it reports true.
        assertTrue(!ClipBoardUtils.isHasPasteContent(context));

        ClipBoardUtils.copy(context, "文字");
        assertTrue(ClipBoardUtils.isHasPasteContent(context));
        assertEquals("文字", ClipBoardUtils.paste(context));
    }
}
