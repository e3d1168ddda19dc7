/*
 * Feeds short point sequences built by strokes(...) to Helper's gesture checks: a tap, a
 * horizontal strike-out whose direction matters, and a caret that returns an insert point. Each is
 * paired with a near miss that must be rejected.
 */
package com.elnovex.eink.util;

import static com.elnovex.InkTesting.strokes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class HelperTest {
    @Test
    public void strokeGesturesAreRecognisedByTheirShape() {
        // Points spread over at most 5 units count as a tap; a 40-unit line does not.
        assertTrue(Helper.isPointTouch(strokes(50, 50, 53, 52, 55, 49)));
        assertFalse(Helper.isPointTouch(strokes(50, 50, 90, 50)));

        // a right-to-left line strikes out, a left-to-right one does not
        assertTrue(Helper.isDeleteSymbol(strokes(200, 100, 160, 101, 120, 99, 80, 100, 40, 102)));
        assertFalse(Helper.isDeleteSymbol(strokes(40, 100, 80, 100, 120, 99, 160, 101, 200, 102)));

        // a caret opening downwards marks where to insert, just above its tip
        PointF insert = Helper.isInsertSymbol(strokes(100, 200, 110, 180, 120, 160, 130, 180, 140, 200));
        // The caret's tip is at (120, 160), and the returned point (120, 150) lies ten units above
        // it. An almost flat line of the same width has no tip and gives null.
        assertEquals(new PointF(120, 150), insert);
        assertNull(Helper.isInsertSymbol(strokes(100, 200, 110, 201, 120, 200, 130, 199, 140, 200)));
    }
}
