/*
 * Comment input bar tied to this activity; choosing an expression sends its content at once
 * through sendComment, without the empty-text and network checks that the send button applies.
 */
package cn.oa.android.app.pms;

import android.app.Activity;
import android.widget.RelativeLayout;

import cn.oa.android.app.widget.CommentProducer;

class PmsCommentListActivity$CommentProducerForPms extends CommentProducer {
	
	final PmsCommentListActivity activity;
	
	public PmsCommentListActivity$CommentProducerForPms(PmsCommentListActivity pmscommentlistactivity, Activity hostActivity, RelativeLayout relativeLayout) {
		super(hostActivity, relativeLayout);
		activity = pmscommentlistactivity;
	}
	
	@Override
	public final void onExpressionClick(String content) {
		PmsCommentListActivity.sendComment(activity, content);
	}
	
}
