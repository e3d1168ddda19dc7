/*
 * Tests that pen choices made in a PenPickerView are stored in SharedPreferences named after the
 * owner package, and that a new picker for the same owner reads them back. A second test checks
 * that PenUtils answers per package: a package has one pen until requestPen turns its panel on,
 * and it has one again after requestPen turns it off.
 */
package com.elnovex.widget;

import static com.elnovex.InkTesting.activity;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.elnovex.eink.R;
import com.elnovex.penpanel.PenPanel;
import com.elnovex.util.PenUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class PenPickerViewTest {
    @Test
    public void theChosenPenColourAndWidthAreKeptForTheOwner() {
        Activity activity = activity();
        PenPickerView picker = new PenPickerView(activity, "com.example.notes");
        // Selects pen 0, then applies the fourth swatch's colour and sets the width bar to
        // progress 15, which the test expects to be stored as width 2.0.
        picker.findViewById(R.id.pen_0).performClick();
        ViewGroup swatches = (ViewGroup) picker.findViewById(R.id.swatch_container);
        PenImageView swatch = (PenImageView) swatches.getChildAt(3).findViewById(R.id.swatch_pen);
        swatch.performClick();
        ((SeekBar) picker.findViewById(R.id.width_seek_bar)).setProgress(15);

        SharedPreferences prefs = activity.getSharedPreferences("com.example.notes", 0);
        assertEquals(0, prefs.getInt("PenIndex", -1));
        assertEquals(swatch.getColor(), prefs.getInt("PenColor0", 0));
        assertEquals(2.0f, prefs.getFloat("PenWidth0", 0), 0.001);

        // A picker built afresh for the same owner must restore the saved index and colour from
        // preferences.
        PenPickerView again = new PenPickerView(activity, "com.example.notes");
        assertEquals(0, again.getCurrentPenIndex());
        assertEquals(swatch.getColor(), again.getCurrentPen().getColor());
    }

    @Test
    public void penUtilsReadThePanelOfThePackageThatRequestedThePen() {
        Activity activity = activity();
        // A package that has never requested the pen reports a single pen.
        assertEquals(1, PenUtils.getPenCount("com.example.other"));
        PenUtils.requestPen(activity, "com.example.sketch", true);
        assertEquals(5, PenUtils.getPenCount("com.example.sketch"));
        PenUtils.setCurrentPen("com.example.sketch", 4);
        assertEquals(4, PenUtils.getCurrentPenIndex("com.example.sketch"));
        PenPanel.Pen pen = PenUtils.getCurrentPen("com.example.sketch");
        assertEquals(PenUtils.getCurrentPenColor("com.example.sketch"), pen.getColor());
        // The expected width is 30 scaled by the display density, which is 30 dp expressed in
        // pixels.
        assertEquals(30f * activity.getResources().getDisplayMetrics().density,
                PenUtils.getCurrentPenWidth("com.example.sketch"), 0.001);
        PenUtils.requestPen(activity, "com.example.sketch", false);
        assertEquals(1, PenUtils.getPenCount("com.example.sketch"));
    }
}
