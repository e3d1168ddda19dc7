/*
 * Confirm listener of the room-occupied prompt. When the user chooses to go on anyway, it submits
 * the meeting through submitMeeting.
 */
package cn.oa.android.app.meeting;

import cn.oa.android.app.widget.MyDialog;

class NewMeetingActivity$9$1 implements MyDialog.OnComfirm_layListener {

    final NewMeetingActivity$9 outer;

    NewMeetingActivity$9$1(NewMeetingActivity$9 callback) {
        this.outer = callback;
    }

    @Override
    public final void onConfirm() {
        outer.activity.submitMeeting();
    }


}
