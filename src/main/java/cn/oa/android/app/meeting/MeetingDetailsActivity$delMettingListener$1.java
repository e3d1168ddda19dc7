/*
 * Cancel button of the delete confirmation dialog. It only dismisses the dialog and leaves the
 * meeting untouched.
 */
package cn.oa.android.app.meeting;

import android.content.DialogInterface;

class MeetingDetailsActivity$delMettingListener$1 implements DialogInterface.OnClickListener {
    final MeetingDetailsActivity$delMettingListener listener;


    MeetingDetailsActivity$delMettingListener$1(MeetingDetailsActivity$delMettingListener delMettingListener) {
        listener = delMettingListener;
    }

    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

}
