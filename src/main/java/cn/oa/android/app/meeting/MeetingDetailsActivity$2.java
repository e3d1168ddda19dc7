/*
 * Click handler for the remark button on the remark page. It hands off to the activity's static
 * openRemarkEditor with the owning activity.
 */
package cn.oa.android.app.meeting;

import android.view.View;

class MeetingDetailsActivity$2 implements View.OnClickListener {
    final MeetingDetailsActivity activity;

    MeetingDetailsActivity$2(MeetingDetailsActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        MeetingDetailsActivity.openRemarkEditor(activity);
    }

}
