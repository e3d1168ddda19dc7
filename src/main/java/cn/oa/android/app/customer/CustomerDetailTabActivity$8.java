/*
 * Clears the selected state of the popup's anchor view when the popup is dismissed, so the anchor
 * no longer looks selected.
 */
package cn.oa.android.app.customer;

import android.view.View;
import android.widget.PopupWindow;

class CustomerDetailTabActivity$8 implements PopupWindow.OnDismissListener
{
    private final View anchorView;
    
    CustomerDetailTabActivity$8(final CustomerDetailTabActivity activity, final View anchorView) {
        this.anchorView = anchorView;
    }
    
    @Override
    public void onDismiss() {
        this.anchorView.setSelected(false);
    }
}
