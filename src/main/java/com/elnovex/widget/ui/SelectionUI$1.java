/*
 * Posted after a selection gesture, it computes the selection bounds at run time and shows popup
 * mode 1 there.
 */
package com.elnovex.widget.ui;

import android.graphics.RectF;

class SelectionUI$1 implements Runnable {

    final SelectionUI owner;

    SelectionUI$1(SelectionUI ui) {
        owner = ui;
    }

    @Override
    public void run() {
        RectF bounds = new RectF();
        owner.computeSelectionBounds(bounds);
        owner.showPopup(1, bounds);
    }
}
