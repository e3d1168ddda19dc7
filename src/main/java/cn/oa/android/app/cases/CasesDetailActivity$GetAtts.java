/*
 * Loads attachments through GetAttachment and, after the base class has shown them, copies the
 * list into the owning activity. The list goes into attachmentMap under nameId, which
 * CheckFromTask sends to the edit screen as attList, and into the attachments list when keepInCase
 * is set.
 */
package cn.oa.android.app.cases;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.LinearLayout;

import cn.oa.android.api.types.AttachmentInfo;
import cn.oa.android.api.types.Group;
import cn.oa.android.util.GetAttachment;

class CasesDetailActivity$GetAtts extends GetAttachment {
    final CasesDetailActivity activity;

    /** true表示将附件放到全局变量 **/
    boolean keepInCase;

    /** 对应的字段id **/
    private String nameId;

    /**
     * Leaves nameId null, so results from this constructor never reach attachmentMap;
     * approval-step attachments are loaded with it.
     */
    public CasesDetailActivity$GetAtts(CasesDetailActivity activity, String ids, Activity host, LinearLayout container) {
        super(ids, host, container);
        this.activity = activity;
        keepInCase = false;
    }

    public CasesDetailActivity$GetAtts(CasesDetailActivity activity, String ids, Activity host, LinearLayout container, String nameId) {
        super(ids, host, container);
        this.activity = activity;
        this.nameId = nameId;
    }

    @Override
    protected final void showAttachments(Group<AttachmentInfo> data) {
        super.showAttachments(data);
        if (data == null || data.size() <= 0) {
            return;
        }

        if (data.size() != 0 && !TextUtils.isEmpty(nameId)) {
            activity.attachmentMap.put(nameId, data);
        }

        // 保留到全局附件列表
        if (keepInCase) {
            if (activity.attachments == null) {
                activity.attachments = new Group<>();
            }
            // Cleared first so the list holds only the latest batch rather than adding up across
            // loads.
            activity.attachments.clear();
            activity.attachments.addAll(data);
        }
    }
}
