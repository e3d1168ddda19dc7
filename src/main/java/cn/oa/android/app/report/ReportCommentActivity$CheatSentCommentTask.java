/*
 * doInBackground builds the local comment, and onPostExecute, on the UI thread, lists it and links
 * it to its SentCommentTask so the server's answer can find the row. If that answer already
 * arrived, it is replayed once the row exists.
 */
package cn.oa.android.app.report;

import android.os.AsyncTask;

import cn.oa.android.api.types.CommentInfo;

/**
 * Appends a placeholder comment marked as uploading, so it appears before the server replies.
 * The row goes to the sending task, whose SentCommentTask$1 later updates it.
 */
class ReportCommentActivity$CheatSentCommentTask extends AsyncTask {

	@Override
	protected Object doInBackground(Object... params) {
		// The row carries the current user's number and name, empty attachments so the adapter
		// shows none, and uploading set so its spinner is visible.
		CommentInfo comment = new CommentInfo();
		comment.setContent(content);
		comment.setCreatedate("\u521A\u521A");
		comment.setUserno(activity.app.getUserNo());
		comment.setUsername(activity.app.getUserInfo().getUserName());
		comment.setAttachments("");
		comment.setUploading(true);
		return comment;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		activity.adapter.addComment((CommentInfo) result);
		// task.comment must be set before answer runs, because the replayed onResult parks itself
		// again while comment is still null.
		task.comment = (CommentInfo) result;
		activity.adapter.notifyDataSetChanged();
		// Only the send-button path clears the input; expressions are sent without touching the
		// typed text.
		if (clearInput)
			activity.commentProducer.setText("");
		if (task.answer != null)
			task.answer.run();
	}

	public ReportCommentActivity$CheatSentCommentTask(ReportCommentActivity activity, ReportCommentActivity$SentCommentTask task, String content, boolean clear) {
		this.activity = activity;
		this.task = task;
		this.content = content;
		clearInput = clear;
	}

	private String content;
	private boolean clearInput;
	final ReportCommentActivity activity;
	private final ReportCommentActivity$SentCommentTask task;
}
