/*
 * Click handler for the decline button. It sends a meeting response with mark 1 through
 * AttendMeeting.doTask, where any non-zero mark means declining.
 */
package cn.oa.android.app.meeting;

import android.view.View;

class MeetingDetailsActivity$5 implements View.OnClickListener {
    final MeetingDetailsActivity activity;

    MeetingDetailsActivity$5(MeetingDetailsActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        MeetingDetailsActivity$AttendMeeting.doTask(new MeetingDetailsActivity$AttendMeeting(activity, 1));
    }

}
