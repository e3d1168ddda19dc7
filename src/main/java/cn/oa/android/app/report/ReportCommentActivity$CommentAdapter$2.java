/*
 * A long click on a comment bubble opens the delete menu for that row, anchored to the bubble view
 * captured when the row was bound.
 */
package cn.oa.android.app.report;

import android.view.View;

class ReportCommentActivity$CommentAdapter$2 implements android.view.View.OnLongClickListener {
	final ReportCommentActivity$CommentAdapter adapter;
	private final View view;
	private final int position;

	ReportCommentActivity$CommentAdapter$2(ReportCommentActivity$CommentAdapter adapter, View view, int rowPosition) {
		super();
		this.adapter = adapter;
		this.view = view;
		position = rowPosition;
	}

	@Override
	public boolean onLongClick(View v) {
		adapter.activity.showCommentMenu(view, position);
		// Returns false, so the long click is not reported as consumed.
		return false;
	}
}
