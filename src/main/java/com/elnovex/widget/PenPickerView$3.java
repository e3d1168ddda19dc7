/*
 * Adapter returned by getCurrentPen that reads the selected pen at each call and reports its width
 * multiplied by the display density.
 */
package com.elnovex.widget;

import com.elnovex.penpanel.PenPanel;

class PenPickerView$3 implements PenPanel.Pen {
    final PenPickerView outer;

    PenPickerView$3(PenPickerView outer) {
        this.outer = outer;
    }

    @Override
    public final float getPenWidth() {
        return this.outer.selectedPen.getPenWidth() * this.outer.density;
    }

    @Override
    public final int getColor() {
        return this.outer.selectedPen.getColor();
    }
}
