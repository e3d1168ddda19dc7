/*
 * Attachment loader used for comments and replies; the caller passes the raw attachments string
 * and the layout to fill, then calls execute(). showAttachments only defers to GetAttachment, so
 * display behaviour comes from the base class.
 */
package cn.oa.android.app.pms;

import android.app.Activity;
import android.widget.LinearLayout;

import cn.oa.android.api.types.AttachmentInfo;
import cn.oa.android.api.types.Group;
import cn.oa.android.util.GetAttachment;

class PmsCommentListActivity$GetAtts extends GetAttachment {
	
	final PmsCommentListActivity activity;
	
	public PmsCommentListActivity$GetAtts(PmsCommentListActivity pmscommentlistactivity, String attachments, Activity hostActivity, LinearLayout linearLayout) {
		super(attachments, hostActivity, linearLayout);
		activity = pmscommentlistactivity;
	}
	
	@Override
	protected final void showAttachments(Group<AttachmentInfo> atts) {
		super.showAttachments(atts);
	}
	
}
