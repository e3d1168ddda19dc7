/*
 * Runnable posted on a finger press. When it runs, it selects at the stored press point and
 * notifies. It then shows the selection popup if the hit is on a text block or image, or the mode
 * 4 popup at a 1 × 1 rectangle when the clipboard lookup returns something.
 */
package com.elnovex.widget.ui;

import android.graphics.RectF;

import com.elnovex.eink.util.ClipBoardUtils;

class SelectionUI$CheckForLongPress implements Runnable {

    @Override
    public void run() {
        owner.downPoint.set(pressX, pressY);
        owner.selectAt(pressX, pressY);

        if (owner.state.isChanged()) {
            owner.state.notifySelection();
            owner.state.clearChanged();
        }

        RectF pressRect = new RectF();
        pressRect.left = pressX;
        pressRect.top = pressY;
        pressRect.right = pressRect.left + 1.0F;
        pressRect.bottom = pressRect.top + 1.0F;

        // popup content menu
        if(!owner.isOnTextOrImage(owner.downPoint)) {
            if(owner.getView() != null && ClipBoardUtils.paste(owner.getView().getContext(),0) != null) {
               owner.showPopup(4, pressRect);
            }
        } else {
            RectF rect = new RectF();
            owner.computeSelectionBounds(rect);
            owner.showPopup(1, rect);
        }

        // Setting this makes onTouch skip its own tap handling and makes onStylusTouch consume the
        // following UP.
        owner.longPressed = true;
    }

    /**
     * Must be called before posting, since run reads these coordinates.
     */
    public final void setPressPoint(float x, float y) {
        pressX = x;
        pressY = y;
    }

    private float pressX;
    private float pressY;
    final SelectionUI owner;

    SelectionUI$CheckForLongPress(SelectionUI ui) {
        super();
        owner = ui;
    }
}
