/*
 * Handles clicks on the second visibility option row by checking the second box and unchecking the
 * first. The two boxes work as a radio pair because the boxes themselves are not clickable.
 */
package cn.oa.android.app.meeting;

import android.view.View;

class NewMeetingActivity$4 implements View.OnClickListener {
    final NewMeetingActivity activity;

    NewMeetingActivity$4(NewMeetingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.option1Box.setChecked(false);
        activity.option2Box.setChecked(true);
    }
}
