/*
 * Cancel listener of the room-occupied prompt. It does nothing, so the form stays open for the
 * user to change the time or room.
 */
package cn.oa.android.app.meeting;

import cn.oa.android.app.widget.MyDialog;

class NewMeetingActivity$9$2 implements MyDialog.OnCancle_layListener {

    final NewMeetingActivity$9 outer;

    NewMeetingActivity$9$2(NewMeetingActivity$9 callback) {
        this.outer = callback;
    }

    @Override
    public final void onCancel() {
    }


}
