/*
 * Loads attachments for the meeting details page. GetAttachment renders the list into the given
 * layout, and the loaded group is then kept on the activity so the edit screen can pass it on.
 */
package cn.oa.android.app.meeting;

import android.app.Activity;
import android.widget.LinearLayout;

import cn.oa.android.api.types.AttachmentInfo;
import cn.oa.android.api.types.Group;
import cn.oa.android.util.GetAttachment;

class MeetingDetailsActivity$GetAtts extends GetAttachment {
    final MeetingDetailsActivity detailsActivity;

    public MeetingDetailsActivity$GetAtts(MeetingDetailsActivity detailsActivity, String attachment, Activity activity, LinearLayout layout) {
        super(attachment, activity, layout);
        this.detailsActivity = detailsActivity;
    }

    @Override
    protected final void showAttachments(Group<AttachmentInfo> attachments) {
        super.showAttachments(attachments);
        // A null result leaves the previous attachments field untouched, but an empty group is
        // still stored.
        if (attachments != null) {
            detailsActivity.attachments = attachments;
        }
    }

}
