/*
 * Runs when the delete popup is tapped: it closes the popup, then asks for confirmation in an
 * alert dialog whose positive button hands the same row position on to ReportCommentActivity$4$1.
 */
package cn.oa.android.app.report;

import android.view.View;

class ReportCommentActivity$4 implements android.view.View.OnClickListener {
    final ReportCommentActivity activity;
    private final int position;

    ReportCommentActivity$4(ReportCommentActivity activity, int rowPosition) {
        super();
        this.activity = activity;
        position = rowPosition;
    }

    @Override
    public void onClick(View v) {
        // The popup is dismissed before the dialog appears so that it does not stay above it; the
        // negative button has no listener and only closes the dialog.
        if (activity.deletePopup != null && activity.deletePopup.isShowing()) {
            activity.deletePopup.dismiss();
        }
        (new android.app.AlertDialog.Builder(activity).setTitle("\u63d0\u793a")
        		.setMessage("\u60a8\u786e\u5b9a\u8981\u5220\u9664\u8be5\u8bc4\u8bba\uff1f")
                .setPositiveButton("\u786e\u5b9a", new ReportCommentActivity$4$1(this, position))
                .setNegativeButton("\u53d6\u6d88", null)).show();
    }
}
