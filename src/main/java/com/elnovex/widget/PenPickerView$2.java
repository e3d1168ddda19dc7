/*
 * Width seek bar listener: each progress change turns the bar position into a width, stores it on
 * the selected pen, shows it as text and re-renders the preview.
 */
package com.elnovex.widget;

import android.widget.SeekBar;
import android.widget.TextView;

import com.elnovex.eink.R;

class PenPickerView$2 implements SeekBar.OnSeekBarChangeListener {
    final PenPickerView outer;

    PenPickerView$2(PenPickerView outer) {
        this.outer = outer;
    }

    // Progress is an offset from the pen's minimum width, in tenths.
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Example: slot 1's range starts at 15, so progress 5 gives (5 + 15) / 10 = 2.0.
        float width = (progress + this.outer.widthRanges[this.outer.selectedIndex][0]) / 10.0F;
        this.outer.penViews[this.outer.selectedIndex].setPenWidth(width);
        TextView widthText = (TextView) this.outer.findViewById(R.id.width_text);
        widthText.setText(String.valueOf(width));
        this.outer.renderPreview(width);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }
}
