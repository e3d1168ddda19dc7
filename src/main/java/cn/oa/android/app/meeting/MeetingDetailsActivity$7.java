/*
 * Clears the selected state of the view that opened the more panel once the popup is dismissed,
 * undoing the setSelected(true) done when the panel was shown.
 */
package cn.oa.android.app.meeting;

import android.view.View;
import android.widget.PopupWindow;

class MeetingDetailsActivity$7 implements PopupWindow.OnDismissListener {
    final MeetingDetailsActivity activity;
    private final View view;

    MeetingDetailsActivity$7(MeetingDetailsActivity activity, View v) {
        this.activity = activity;
        view = v;
    }

    public void onDismiss() {
        view.setSelected(false);
    }

}
