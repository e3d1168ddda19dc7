/*
 * Swatch click handler: clears the highlight on every swatch, highlights the clicked one, then
 * previewColor applies, draws and saves its colour.
 */
package com.elnovex.widget;

import android.view.View;

import com.elnovex.eink.R;

class PenPickerView$4 implements View.OnClickListener {
    final PenPickerView outer;

    PenPickerView$4(PenPickerView outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View view) {
        // Walks swatchViews, which rebuildSwatches replaces for each pen, so only the current grid
        // is reset.
        for (int index = 0; index < this.outer.swatchViews.length; ++index) {
            PenImageView swatch = (PenImageView) this.outer.swatchViews[index].findViewById(R.id.swatch_pen);
            swatch.setBackgroundResource(R.drawable.swatch_normal);
        }

        PenImageView selected = (PenImageView) view;
        selected.setBackgroundResource(R.drawable.swatch_selected);
        this.outer.previewColor(selected.getColor());
    }
}
