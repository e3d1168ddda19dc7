/*
 * One instance of this touch listener is attached to the start and end date views and the start
 * and end time views of the meeting form. On a press it branches on the view id: it opens a
 * calendar date picker, the wheel date-time dialog, or a list of half-hour slots. The listener
 * objects it creates write the chosen value back into the activity's views.
 */
package cn.oa.android.app.meeting;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.view.MotionEvent;
import android.view.View;

import cn.oa.android.app.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * Touch handler shared by the date and time views. It opens a picker on ACTION_DOWN and
 * returns false so the view's own touch handling still runs.
 */
class NewMeetingActivity$1 implements View.OnTouchListener {
    /**
     * The activity whose views and fields every branch and child listener reads and writes.
     */
    final NewMeetingActivity activity;

    NewMeetingActivity$1(NewMeetingActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int id = v.getId();
            if ((id == R.id.meeting_start_date) || (id == R.id.meeting_end_date)) {
                // The picker opens at today's date.
                Calendar calendar = Calendar.getInstance(Locale.CHINA);
                new DatePickerDialog(activity, new NewMeetingActivity$1$1(this, id),
                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            } else if (id == R.id.meetings_start_time) {
                activity.showDateTimeDialog(activity.startTimeView);
            } else if (id == R.id.meetings_end_time) {
                activity.showDateTimeDialog(activity.endTimeView);
            } else {
                // This branch runs for any other view id. The start time view's tag must hold a
                // numeric string, or parseInt throws a NumberFormatException. The value picks the
                // preselected list entry.
                int startIndex = Integer.parseInt((String) activity.startTimeView.getTag());
                new AlertDialog.Builder(activity).setTitle("选择时间").setIcon(android.R.drawable.ic_dialog_info)
                        .setSingleChoiceItems(activity.timeSlots, startIndex, new NewMeetingActivity$1$2(this, id))
                        .setNegativeButton("取消", null).show();
            }
        }
        return false;
    }
}
