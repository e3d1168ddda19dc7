/*
 * Handles clicks on the first visibility option row by checking the first box and unchecking the
 * second. The two boxes work as a radio pair because the boxes themselves are not clickable.
 */
package cn.oa.android.app.meeting;

import android.view.View;

class NewMeetingActivity$3 implements View.OnClickListener {
    final NewMeetingActivity activity;

    NewMeetingActivity$3(NewMeetingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.option1Box.setChecked(true);
        activity.option2Box.setChecked(false);
    }
}
