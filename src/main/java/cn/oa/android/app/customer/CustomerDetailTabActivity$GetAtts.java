/*
 * Loads attachments from a comma-separated id list through GetAttachment, then caches the
 * displayed group in the detail activity's attachmentMap under the given key.
 */
package cn.oa.android.app.customer;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.LinearLayout;

import cn.oa.android.api.types.AttachmentInfo;
import cn.oa.android.api.types.Group;
import cn.oa.android.util.GetAttachment;

class CustomerDetailTabActivity$GetAtts extends GetAttachment {
    final CustomerDetailTabActivity detailActivity;
    private String attachmentKey;

    public CustomerDetailTabActivity$GetAtts(final CustomerDetailTabActivity detailActivity, final String attachmentIds, final Activity activity, final LinearLayout linearLayout, final String attachmentKey) {
        super(attachmentIds, activity, linearLayout);
        this.detailActivity = detailActivity;
        this.attachmentKey = attachmentKey;
    }

    @Override
    protected final void showAttachments(final Group<AttachmentInfo> group) {
        // The base display runs first, so attachments are shown even when nothing is cached.
        super.showAttachments(group);
        // Only a non-null, non-empty group with a non-empty key is stored; otherwise the map is
        // left as it was.
        if (group != null && group.size() != 0 && !TextUtils.isEmpty(this.attachmentKey) && group.size() != 0 && !TextUtils.isEmpty(this.attachmentKey)) {
            this.detailActivity.attachmentMap.put(this.attachmentKey, group);
        }
    }
}
