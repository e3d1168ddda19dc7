/*
 * Forwards the plan as an internal message. It closes the more-panel popup, asks for confirmation
 * with a hint about attachments, and on confirm opens SentPmsActivity. The message title combines
 * the current user's name, the period name for the plan type and the plan title. The body is plain
 * text that parsePlanInfoForPms and combimePlanContent build from the loaded planInfo.
 */
package cn.oa.android.app.plan;

import android.content.Intent;
import android.view.View;

import cn.oa.android.app.R;
import cn.oa.android.app.pms.SentPmsActivity;
import cn.oa.android.app.widget.MyDialog;

public class PlanDetailActivity$transpondPlanOnClickListener implements View.OnClickListener {
    final PlanDetailActivity planActivity;

    public PlanDetailActivity$transpondPlanOnClickListener(PlanDetailActivity planActivity) {
        this.planActivity = planActivity;
    }

    @Override
    public void onClick(View v) {
        if (this.planActivity.popupWindow != null) {
            this.planActivity.popupWindow.dismiss();
        }
        // A new MyDialog replaces the activity's shared dialog field on each click, and the
        // listeners below attach to this instance only.
        this.planActivity.dialog = new MyDialog();
        this.planActivity.dialog.showConfirm(this.planActivity, "提示", this.planActivity.getResources().getString(R.string.transpond_attachments_hint), "继续", "放弃");
        this.planActivity.dialog.setOnConfirmListener(new MyDialog.OnComfirm_layListener() {
            @Override
            public final void onConfirm() {
                Intent intent = new Intent(PlanDetailActivity$transpondPlanOnClickListener.this.planActivity.context, SentPmsActivity.class);
                intent.putExtra("fromtype", 1);
                // type is 1-based, so type 2 selects periodNames[1]. The plan title is wrapped in
                // 《 》 after the period and the word 计划.
                intent.putExtra("title", "" + PlanDetailActivity$transpondPlanOnClickListener.this.planActivity.app.getUserInfo().getUserName() + "的" + PlanDetailActivity.periodNames[PlanDetailActivity$transpondPlanOnClickListener.this.planActivity.type - 1] + "计划" + " 《" + PlanDetailActivity$transpondPlanOnClickListener.this.planActivity.title + "》");
                // The word 计划 is passed as the title word, so the body's first line reads "[" +
                // period name + 计划 + "]" followed by the plan title.
                intent.putExtra("content", PlanDetailActivity.combimePlanContent(PlanDetailActivity.parsePlanInfoForPms(PlanDetailActivity$transpondPlanOnClickListener.this.planActivity.planInfo, PlanDetailActivity$transpondPlanOnClickListener.this.planActivity.type, "计划", PlanDetailActivity$transpondPlanOnClickListener.this.planActivity.app.getUserInfo().getUserName())));
                // Attachments are passed only when the loader stored some. Otherwise the attList
                // extra is omitted.
                if (PlanDetailActivity$transpondPlanOnClickListener.this.planActivity.attachments != null) {
                    intent.putExtra("attList", PlanDetailActivity$transpondPlanOnClickListener.this.planActivity.attachments);
                }
                intent.putExtra("formatHtml", false);
                PlanDetailActivity$transpondPlanOnClickListener.this.planActivity.startActivity(intent);
            }
        });
        this.planActivity.dialog.setOnCancelListener(new MyDialog.OnCancle_layListener() {
            @Override
            public final void onCancel() {
            }
        });
    }
}
