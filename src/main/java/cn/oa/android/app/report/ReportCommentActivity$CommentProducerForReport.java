/*
 * Comment input bar for this screen: choosing an expression sends its content at once as a new
 * comment, which lists its own local row and leaves the typed text in the input.
 */
package cn.oa.android.app.report;

import android.app.Activity;
import android.widget.RelativeLayout;

import cn.oa.android.app.widget.CommentProducer;

 class  ReportCommentActivity$CommentProducerForReport extends CommentProducer {

	final ReportCommentActivity activity;
	
	public ReportCommentActivity$CommentProducerForReport(ReportCommentActivity owner, Activity context, RelativeLayout container) {
            super(context, container);
            activity = owner;
	}

	@Override
	public final void onExpressionClick(String content) {
	    (new ReportCommentActivity$SentCommentTask(activity, content)).send();
	}
}
