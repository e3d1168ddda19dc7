package cn.oa.android.app.report;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.oa.android.api.types.CommentInfo;

/**
 * Sends one comment. The one- and two-argument constructors first append a local row. The
 * three-argument constructor re-sends an existing row.
 */
public class  ReportCommentActivity$SentCommentTask {

	/**
	 * Takes the text from the input bar. CheatSentCommentTask adds the local row and clears the
	 * input.
	 */
	public ReportCommentActivity$SentCommentTask(ReportCommentActivity activity) {
		this.activity = activity;
        commentIndex = -1;
        content = activity.commentProducer.getText();
        activity.emptyView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(content)) {
            new ReportCommentActivity$CheatSentCommentTask(activity, this, content, true).execute();
        }
	}

	/**
	 * s is sent as given, and the input bar is left untouched.
	 */
	public ReportCommentActivity$SentCommentTask(ReportCommentActivity owner, String text) {
		activity = owner;
		commentIndex = -1;
		content = text;
		activity.emptyView.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(content)) {
            new ReportCommentActivity$CheatSentCommentTask(activity, this, content, false).execute();
		}
	}

	/**
	 * indexText is a row index in decimal, so "3" retries row 3. retryContent is the content sent
	 * again. No local
	 * row is added.
	 */
	public ReportCommentActivity$SentCommentTask(ReportCommentActivity owner, String indexText, String retryContent) {
			activity = owner;
			commentIndex = -1;
			content = retryContent;
			isRetry = true;
			commentIndex = Integer.parseInt(indexText);
	}

	final ReportCommentActivity activity;
	private String content;
	int commentIndex;
	boolean isRetry;
	/** The row CheatSentCommentTask appended for a new comment; null until then. */
	CommentInfo comment;
	/** The server's answer when it came before that row was listed; CheatSentCommentTask runs it. */
	Runnable answer;

	public final void send() {
		// Empty content is rejected only for new comments. A retry sends whatever content the row
		// held.
		if (TextUtils.isEmpty(content) && !isRetry) {
            Toast.makeText(activity, "回复不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
            activity.app.getAfinalClient().addComment(activity.app.getUserNo(),
                activity.app.getEnterpriseNo(), activity.reportId,
                content, "", activity.type, new ReportCommentActivity$SentCommentTask$1(this));
    }
}
