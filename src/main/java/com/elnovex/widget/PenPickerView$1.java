/*
 * Click handler for the five pen slots: it moves the selection to the clicked pen, then rebuilds
 * that pen's swatches, width bar and preview from PenPickerView's shared fields.
 */
package com.elnovex.widget;

import android.view.View;

class PenPickerView$1 implements View.OnClickListener {
    final PenPickerView outer;

    PenPickerView$1(PenPickerView outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View view) {
        PenImageView pen = (PenImageView) view;
        // getPenAlpha gives back the slot number initViews stored, so clicking the already
        // selected pen does nothing.
        if (this.outer.selectedIndex != pen.getPenAlpha()) {
            this.outer.swatchIndexes[this.outer.selectedIndex] = 0;
            this.outer.swatchIndex = 0;
            this.outer.selectedIndex = pen.getPenAlpha();
            PenPickerView.setSwatchIcon(this.outer.selectedPen, false);
            PenPickerView.setSwatchIcon(pen, true);
            this.outer.selectedPen = pen;
            this.outer.rebuildSwatches();
            this.outer.selectedWidth = pen.getPenWidth();
            this.outer.initWidthSeekBar();
            this.outer.renderPreview(pen.getPenWidth());
        }
    }
}
