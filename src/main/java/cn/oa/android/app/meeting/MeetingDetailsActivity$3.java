/*
 * Click handler for the attend button. It sends a meeting response with mark 0, meaning attend,
 * through AttendMeeting.doTask for the owning activity.
 */
package cn.oa.android.app.meeting;

import android.view.View;

class MeetingDetailsActivity$3 implements View.OnClickListener {
    final MeetingDetailsActivity activity;

    MeetingDetailsActivity$3(MeetingDetailsActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        MeetingDetailsActivity$AttendMeeting.doTask(new MeetingDetailsActivity$AttendMeeting(activity, 0));
    }
}
