/*
 * Handles clicks on the header's back button by calling the activity's tryClose, which either
 * finishes at once or asks before leaving.
 */
package cn.oa.android.app.meeting;

import android.view.View;

class NewMeetingActivity$2 implements View.OnClickListener {
    final NewMeetingActivity activity;

    NewMeetingActivity$2(NewMeetingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.tryClose();
    }
}
