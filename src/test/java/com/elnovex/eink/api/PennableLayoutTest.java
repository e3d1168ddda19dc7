/*
 * Checks that after pen 3 is chosen and the switch-finished action is broadcast, the layout's
 * stored stroke colour and width equal that pen's.
 */
package com.elnovex.eink.api;

import static com.elnovex.InkTesting.activity;
import static com.elnovex.InkTesting.show;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.elnovex.util.PenUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class PennableLayoutTest {
    @Test
    public void aPenSwitchSetsTheLayoutsStrokeFromThePanel() {
        Activity activity = activity();
        PennableLayout layout = show(new PennableLayout(activity, null));
        PenUtils.requestPen(activity, activity.getPackageName(), true);
        PenUtils.setCurrentPen(activity.getPackageName(), 3);

        activity.sendBroadcast(new Intent("com.elnovex.SWITCHPENFINISH"));
        // Broadcast receivers run on the main looper, so it is idled before the attributes are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        // Compared with what PenUtils reports rather than with constants, so the test doesn't
        // depend on pen 3's settings.
        assertEquals(PenUtils.getCurrentPenColor(activity.getPackageName()),
                layout.getAttributes().getInt("KEY_STROKE_COLOR"));
        assertEquals(PenUtils.getCurrentPenWidth(activity.getPackageName()),
                layout.getAttributes().getFloat("KEY_STROKE_WIDTH"), 0.001);
    }
}
