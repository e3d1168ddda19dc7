/*
 * OK button of the delete confirmation dialog. It starts the delete request through
 * MeetingDetailsActivity.deleteMeeting, whose reply arrives in MeetingDetailsActivity$8, and then
 * dismisses the dialog.
 */
package cn.oa.android.app.meeting;

import android.content.DialogInterface;

class MeetingDetailsActivity$delMettingListener$2 implements DialogInterface.OnClickListener {
    final MeetingDetailsActivity$delMettingListener listener;

    MeetingDetailsActivity$delMettingListener$2(MeetingDetailsActivity$delMettingListener delMettingListener) {
        listener = delMettingListener;
    }

    public void onClick(DialogInterface dialog, int id) {
        MeetingDetailsActivity.deleteMeeting(listener.activity);
        dialog.dismiss();
    }

}
