/*
 * Header click listener that reloads the comment list from the server on every tap.
 */
package cn.oa.android.app.pms;

import android.view.View;

class PmsCommentListActivity$1 implements View.OnClickListener {
	
	final PmsCommentListActivity activity;
	
	PmsCommentListActivity$1(PmsCommentListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		activity.loadComments();
	}
	
}
