/*
 * Receives the date chosen in the calendar picker that the shared touch handler opens. It writes
 * the date as year-month-day into the activity's date views, with month and day passed through
 * StringFormat.format.
 */
package cn.oa.android.app.meeting;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import cn.oa.android.app.R;
import cn.oa.android.util.StringFormat;

class NewMeetingActivity$1$1 implements DatePickerDialog.OnDateSetListener {

    final NewMeetingActivity$1 outer;
    /**
     * Id of the view that opened the picker. It decides whether the start date view is also
     * written.
     */
    private final int viewId;

    NewMeetingActivity$1$1(NewMeetingActivity$1 touchListener, int id) {
        this.outer = touchListener;
        this.viewId = id;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // DatePicker months are zero-based, so 1 is added: monthOfYear 0 is formatted as format(1)
        // and monthOfYear 11 as format(12).
        String date = year + "-" + StringFormat.format(monthOfYear + 1) + "-"
                + StringFormat.format(dayOfMonth);
        if (viewId == R.id.meeting_start_date) {
            outer.activity.startDateView.setText(date);
        }
        outer.activity.endDateView.setText(date);
    }
}
