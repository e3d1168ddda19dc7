/*
 * Positive-button handler of the delete confirmation dialog: it sends the delete request for the
 * activity's visit, user and company, and DeleteCallback handles the reply.
 */
package cn.oa.android.app.visit;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    private final VisitDetailActivity activity;

    DeleteConfirmListener(VisitDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.mainApp.getAfinalClient().deleteVisit(activity.userId, activity.companyId, activity.visitId, new DeleteCallback(activity));
    }
}
