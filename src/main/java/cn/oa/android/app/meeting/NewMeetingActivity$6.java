/*
 * Confirm handler of the wheel date-time dialog. It reads the chosen Calendar, stores it as
 * seconds in activity.endTime, and writes the formatted time into the view that opened the dialog.
 */
package cn.oa.android.app.meeting;

import android.view.View;
import android.widget.TextView;

import cn.oa.android.util.StringFormat;

import java.util.Calendar;

class NewMeetingActivity$6 implements View.OnClickListener {

    final NewMeetingActivity activity;
    private final TextView dateView;

    NewMeetingActivity$6(NewMeetingActivity activity, TextView view) {
        this.activity = activity;
        this.dateView = view;
    }
    @Override
    public void onClick(View v) {
        Calendar calendar = activity.datePickDialog.getDate();
        // Integer division drops the milliseconds, so for example 1500 ms becomes 1 second.
        activity.endTime = calendar.getTimeInMillis() / 1000L;
        //设置选中的时间
        dateView.setText(StringFormat.getTimeFromDate(calendar.getTime()));
        activity.datePickDialog.dismiss();
    }
}
