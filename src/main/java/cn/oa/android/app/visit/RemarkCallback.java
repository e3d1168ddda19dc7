/*
 * Handles the reply to markRemarked. On success it records the current user in the visit's local
 * read list, and on error it shows the message in a dialog.
 */
package cn.oa.android.app.visit;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.MyDialog;

class RemarkCallback extends HttpCallBack {
    private final VisitDetailActivity activity;

    RemarkCallback(VisitDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onResult(Object result, boolean isError, String message) {
        if (!activity.isFinishing()) {
            if (isError)
                MyDialog.ShowDialog(activity, activity.findViewById(R.id.root), message);
            else {
                // The user is appended with a leading comma. For user 5, "3" becomes "3,5", and an
                // empty list becomes ",5".
                String temp = activity.visit.getIsRemarkerIds() + "," + activity.userId;
                activity.visit.setIsRemarkerIds("" + temp);
            }
        }
    }

    @Override
    public final void onFailure() {
    }
}
