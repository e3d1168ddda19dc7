/*
 * Positive-button action of the delete confirmation: it passes the activity and the row position
 * captured when the menu opened to deleteComment, which asks the server to remove that comment.
 */
package cn.oa.android.app.report;

import android.content.DialogInterface;

class ReportCommentActivity$4$1 implements android.content.DialogInterface.OnClickListener {
    final ReportCommentActivity$4 parent;
    private final int position;

    ReportCommentActivity$4$1(ReportCommentActivity$4 listener, int rowPosition) {
        parent = listener;
        position = rowPosition;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ReportCommentActivity.deleteComment(parent.activity, position);
    }
}
