/*
 * Send panel for the comment detail screen. Picking an expression sends its text right away
 * through sendComment, without the empty-text and network checks that SentCommentOnClickListener
 * makes.
 */
package cn.oa.android.app.pms;

import android.app.Activity;
import android.widget.RelativeLayout;

import cn.oa.android.app.widget.CommentProducer;

/*
 * 评论的发送
 */
class CommentProducerForCommentDetail extends CommentProducer {
	final CommentDetailActivity activity;

	public CommentProducerForCommentDetail(CommentDetailActivity commentActivity,
			Activity context, RelativeLayout relativeLayout) {
		super(context, relativeLayout);
		activity = commentActivity;
	}

	@Override
	public final void onExpressionClick(String contentText) {
		activity.sendComment(contentText);
	}
}
