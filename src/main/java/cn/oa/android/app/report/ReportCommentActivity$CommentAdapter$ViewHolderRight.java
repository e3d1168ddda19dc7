/*
 * Holder for type-0 rows: the shared views and bind come from ViewHolderLeft, and this adds the
 * upload spinner, retry button and bubble that getView toggles and listens on.
 */
package cn.oa.android.app.report;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

class ReportCommentActivity$CommentAdapter$ViewHolderRight extends ReportCommentActivity$CommentAdapter$ViewHolderLeft {
	final ReportCommentActivity$CommentAdapter adapter;

	public ProgressBar progressBar;
	public Button retryButton;
	public LinearLayout bubbleLayout;

	ReportCommentActivity$CommentAdapter$ViewHolderRight(ReportCommentActivity$CommentAdapter adapter) {
	    super(adapter);
	    this.adapter = adapter;
    }

}
