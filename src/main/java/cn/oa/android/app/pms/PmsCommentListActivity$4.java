/*
 * Click listener for the "view all" row that bindReplies shows when a comment has more than two
 * replies; it opens CommentDetailActivity for that comment's reply id.
 */
package cn.oa.android.app.pms;

import android.content.Intent;
import android.view.View;

import cn.oa.android.api.types.CommentInfo;
import cn.oa.android.app.R;

class PmsCommentListActivity$4 implements View.OnClickListener {
	
	private final CommentInfo comment;
	final PmsCommentListActivity activity;
	
	PmsCommentListActivity$4(PmsCommentListActivity pmscommentlistactivity, CommentInfo commentinfo) {
		activity = pmscommentlistactivity;
		comment = commentinfo;
	}
	
	@Override
	public void onClick(View view) {
		Intent intent = new Intent(activity.activity,
				CommentDetailActivity.class);
		intent.putExtra("replyid", comment.getReplyid());
		// Request code 400; the result comes back through onActivityResult, which reloads the list
		// on result code 99.
		activity.activity.startActivityForResult(intent, 400);
		activity.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}
	
}
