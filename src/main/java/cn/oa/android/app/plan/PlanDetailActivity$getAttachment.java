/*
 * Loads attachments through the shared GetAttachment helper. After the helper has shown them, it
 * records a non-empty result on the activity so the edit and forward actions can pass the list on.
 */
package cn.oa.android.app.plan;

import android.app.Activity;
import android.widget.LinearLayout;

import cn.oa.android.api.types.AttachmentInfo;
import cn.oa.android.api.types.Group;
import cn.oa.android.util.GetAttachment;

class PlanDetailActivity$getAttachment extends GetAttachment {
    final PlanDetailActivity planActivity;

    public PlanDetailActivity$getAttachment(PlanDetailActivity planActivity, String attids, Activity activity, LinearLayout attLinearLayout) {
        super(attids, activity, attLinearLayout);
        this.planActivity = planActivity;
    }

    @Override
    protected final void showAttachments(Group<AttachmentInfo> result) {
        super.showAttachments(result);
        // A null or empty result leaves the activity's attachments field as it was.
        if (result == null || result.size() == 0) {
        } else {
            this.planActivity.attachments = result;
        }
    }

}
