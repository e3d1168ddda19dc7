/*
 * Handles a pick in the single-choice list of half-hour time slots. It copies the chosen slot text
 * into the start or end time view and stores the slot index in that view's tag, then closes the
 * list.
 */
package cn.oa.android.app.meeting;

import android.content.DialogInterface;

import cn.oa.android.app.R;

class NewMeetingActivity$1$2 implements DialogInterface.OnClickListener {

    final NewMeetingActivity$1 outer;
    private final int viewId;

    NewMeetingActivity$1$2(NewMeetingActivity$1 touchListener, int id) {
        this.outer = touchListener;
        this.viewId = id;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (viewId == R.id.meetings_start_time) {
            outer.activity.startTimeView.setText(outer.activity.timeSlots[which]);
            // The index is stored as a String because the touch handler reads the start view's tag
            // back with Integer.parseInt to preselect the list entry.
            outer.activity.startTimeView.setTag(String.valueOf(which));
        } else {
            outer.activity.endTimeView.setText(outer.activity.timeSlots[which]);
            outer.activity.endTimeView.setTag(String.valueOf(which));
        }
        dialog.dismiss();
    }
}
