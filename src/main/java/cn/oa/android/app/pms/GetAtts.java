/*
 * Loads an attachment string into the given layout for the comment detail screen. Its
 * showAttachments only delegates, so display is exactly as in GetAttachment.
 */
package cn.oa.android.app.pms;

import android.app.Activity;
import android.widget.LinearLayout;

import cn.oa.android.api.types.AttachmentInfo;
import cn.oa.android.api.types.Group;
import cn.oa.android.util.GetAttachment;

class GetAtts extends GetAttachment {
	final CommentDetailActivity activity;

	public GetAtts(CommentDetailActivity activity,
			String attachments, Activity context, LinearLayout linearLayout) {
		super(attachments, context, linearLayout);
		this.activity = activity;
	}

	@Override
	protected final void showAttachments(Group<AttachmentInfo> attachments) {
		super.showAttachments(attachments);
	}
}
