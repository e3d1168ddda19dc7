/*
 * Cancel handler of the wheel date-time dialog. It resets activity.endTime to 0 and empties the
 * text of the view that opened the dialog, so cancelling clears the field instead of keeping its
 * old value.
 */
package cn.oa.android.app.meeting;

import android.view.View;
import android.widget.TextView;

class NewMeetingActivity$7 implements View.OnClickListener {
    final NewMeetingActivity activity;
    private final TextView timeView;

    NewMeetingActivity$7(NewMeetingActivity activity, TextView view) {
        this.activity = activity;
        this.timeView = view;
    }

    @Override
    public void onClick(View v) {
        activity.endTime = 0L;
        timeView.setText("");
        activity.datePickDialog.dismiss();
    }
}
