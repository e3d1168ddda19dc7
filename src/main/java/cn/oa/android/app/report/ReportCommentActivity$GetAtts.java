/*
 * Passes the attachment id string, context and target layout to GetAttachment, which does the
 * loading; the owning activity is kept alongside.
 */
package cn.oa.android.app.report;

import android.app.Activity;
import android.widget.LinearLayout;

import cn.oa.android.util.GetAttachment;

 class  ReportCommentActivity$GetAtts extends GetAttachment {
	final ReportCommentActivity activity;
	
	public ReportCommentActivity$GetAtts(ReportCommentActivity owner, String attachmentIds, Activity context, LinearLayout container) {
			super(attachmentIds, context, container);
			activity = owner;
	}
}
