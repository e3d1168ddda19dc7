/*
 * Lets a comment row load its attachments into its own layout through GetAttachment;
 * MyAdapter.getView creates and runs one for each bound row that has attachment ids, and
 * showAttachments only defers to the parent.
 */
package cn.oa.android.app.pms;

import android.app.Activity;
import android.widget.LinearLayout;

import cn.oa.android.api.types.AttachmentInfo;
import cn.oa.android.api.types.Group;
import cn.oa.android.util.GetAttachment;

	class PmsCommentActivity$GetAtts extends GetAttachment {
		
		final PmsCommentActivity owner;

		public PmsCommentActivity$GetAtts(PmsCommentActivity pmsCommentActivity,String ids, Activity activity, LinearLayout layout) {
			super(ids, activity, layout);
			owner = pmsCommentActivity;
		}

		@Override
		protected final void showAttachments(Group<AttachmentInfo> group) {
			super.showAttachments(group);
		}
	}
