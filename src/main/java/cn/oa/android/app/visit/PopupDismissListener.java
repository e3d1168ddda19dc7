/*
 * Clears the selected state that showPopupWindow put on the triggering view once the more-panel
 * popup closes.
 */
package cn.oa.android.app.visit;

import android.view.View;
import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    private final VisitDetailActivity activity;
    private final View view;

    PopupDismissListener(VisitDetailActivity activity, View v) {
        this.activity = activity;
        this.view = v;
    }
    @Override
    public void onDismiss() {
    	view.setSelected(false);
    }
}
