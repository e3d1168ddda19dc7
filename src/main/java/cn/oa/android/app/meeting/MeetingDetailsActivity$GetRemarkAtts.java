/*
 * Loads attachments for the remark page. After the base class renders them, a non-empty group
 * replaces the activity's remarkAttachments, which openRemarkEditor sends to the editor.
 */
package cn.oa.android.app.meeting;

import android.app.Activity;
import android.widget.LinearLayout;

import cn.oa.android.api.types.AttachmentInfo;
import cn.oa.android.api.types.Group;
import cn.oa.android.util.GetAttachment;

class MeetingDetailsActivity$GetRemarkAtts extends GetAttachment {
    final MeetingDetailsActivity detailsActivity;

    public MeetingDetailsActivity$GetRemarkAtts(MeetingDetailsActivity detailsActivity, String attachment, Activity activity, LinearLayout layout) {
        super(attachment, activity, layout);
        this.detailsActivity = detailsActivity;
    }

    @Override
    protected final void showAttachments(Group<AttachmentInfo> attachments) {
        super.showAttachments(attachments);
        // Null or empty results keep the group already held, which starts as the empty group
        // created in initViews.
        if (attachments != null && attachments.size() != 0) {
            detailsActivity.remarkAttachments = attachments;
        }
    }

}
