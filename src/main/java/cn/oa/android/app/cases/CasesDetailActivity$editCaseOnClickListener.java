/*
 * Click handler for the edit action: it closes the more-panel popup if one is open and starts
 * CheckFromTask with edit 0 and the activity's formId, so the editForm flag is not sent.
 */
package cn.oa.android.app.cases;

import android.view.View;

/**
 * 编辑申请单
 */
public class CasesDetailActivity$editCaseOnClickListener implements View.OnClickListener {
    final CasesDetailActivity activity;

    private int edit = 0;

    public CasesDetailActivity$editCaseOnClickListener(CasesDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.morePopup != null) {
            activity.morePopup.dismiss();
        }
        // 去网络判断表单的可用性
        new CasesDetailActivity$CheckFromTask(activity, edit,activity.formId).execute();
    }

}
