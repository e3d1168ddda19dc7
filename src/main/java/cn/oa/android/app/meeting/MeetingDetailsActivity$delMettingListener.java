/*
 * Delete entry of the more panel. It closes the panel and asks for confirmation in an AlertDialog.
 * The dialog's cancel button only dismisses it, and its OK button triggers the delete.
 */
package cn.oa.android.app.meeting;

import android.app.AlertDialog;
import android.view.View;
import cn.oa.android.app.R;

class MeetingDetailsActivity$delMettingListener implements View.OnClickListener {
    final MeetingDetailsActivity activity;

    MeetingDetailsActivity$delMettingListener(MeetingDetailsActivity meetingDetailsActivity) {
        activity = meetingDetailsActivity;
    }

    public void onClick(View v) {
        // Closing the popup first leaves only the dialog on screen.
        activity.morePanel.dismissPopup();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(activity.getString(R.string.meeting_delete_confirm)).setTitle(activity.getString(R.string.delete_dialog_title))
                .setNegativeButton(activity.getString(R.string.dialog_cancel), new MeetingDetailsActivity$delMettingListener$1(this))
                .setPositiveButton(activity.getString(R.string.dialog_ok), new MeetingDetailsActivity$delMettingListener$2(this));
        AlertDialog ad = builder.create();
        ad.show();
    }

}
