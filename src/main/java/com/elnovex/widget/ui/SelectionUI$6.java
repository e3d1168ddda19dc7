/*
 * Button handlers for the selection popup: cut and copy act on the view's selection, paste inserts
 * clipboard content near the popup, and each closes the popup afterwards.
 */
package com.elnovex.widget.ui;

import android.graphics.Rect;
import android.graphics.RectF;

import com.elnovex.widget.InkView;

class SelectionUI$6 implements CopyPasteAndExtendView$OnClickButtonListener {

    final SelectionUI owner;

    SelectionUI$6(SelectionUI ui) {
        owner = ui;
    }

    @Override
    public final void onCut() {
        owner.getView().cutSelection();
        owner.copyPasteView.dismiss();
    }

    @Override
    public final void onPaste() {
        // update copy paste popup view before paste
        owner.updatePopupPosition();
        RectF rect = owner.copyPasteView.getAnchorRect();
        int width = owner.getView().getWidth();
        Rect clipRect = InkView.getRectFromClipboard(owner.getView().pasteFromClipboard());
        // Shifts the paste area left when the clip is wider than the room to the view's right
        // edge, leaving 30 px; e.g. width 1000, left 900, clip 200: 100 < 200, so left 770, right
        // 970.
        if(width - rect.left < clipRect.width()) {
            rect.left = owner.getView().getWidth() - clipRect.width() - 30;
            rect.right = rect.left + clipRect.width();
        }
        rect.top += owner.copyPasteView.getVerticalOffset();
        rect.bottom += owner.copyPasteView.getVerticalOffset();
        owner.getView().pasteFromUri(owner.getView().pasteFromClipboard(), rect);
        owner.copyPasteView.dismiss();
    }

    @Override
    public final void onCopy() {
        owner.getView().copySelection();
        owner.copyPasteView.dismiss();
    }
}
