/*
 * Click listener for one of the inline reply previews under a comment. It opens
 * CommentDetailActivity with request code 300, passing the previewed reply's author name as
 * "itemusername" and the parent comment's reply id.
 */
package cn.oa.android.app.pms;

import android.content.Intent;
import android.view.View;

import cn.oa.android.api.types.CommentInfo;
import cn.oa.android.app.R;

class PmsCommentListActivity$5 implements View.OnClickListener {
	
	private final String username;
	private final CommentInfo comment;
	final PmsCommentListActivity activity;
	
	PmsCommentListActivity$5(PmsCommentListActivity pmscommentlistactivity, String replyUsername, CommentInfo commentinfo) {
		activity = pmscommentlistactivity;
		username = replyUsername;
		comment = commentinfo;
	}
	
	@Override
	public void onClick(View view) {
		Intent intent = new Intent(activity.activity,
				CommentDetailActivity.class);
		intent.putExtra("itemusername", username);
		intent.putExtra("replyid", comment.getReplyid());
		activity.activity.startActivityForResult(intent, 300);
		activity.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}
	
}
