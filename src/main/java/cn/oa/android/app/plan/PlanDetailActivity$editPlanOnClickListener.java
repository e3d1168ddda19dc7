/*
 * Opens NewPlanActivity to edit the plan on screen. It packs into a bundle the fields loadPlan
 * filled: id, type, title, times, the parsed detail sections, outline titles, attachments and
 * recipient lists. It starts that screen with request code 199, and
 * PlanDetailActivity.onActivityResult answers that code by finishing with the same code.
 */
package cn.oa.android.app.plan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

public class PlanDetailActivity$editPlanOnClickListener implements View.OnClickListener {
    final PlanDetailActivity planActivity;

    public PlanDetailActivity$editPlanOnClickListener(PlanDetailActivity planActivity) {
        this.planActivity = planActivity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(this.planActivity, NewPlanActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("id", this.planActivity.planId);
        bundle.putInt("type", this.planActivity.type);
        bundle.putString("title", this.planActivity.title);
        bundle.putString("createtime", this.planActivity.createTime);
        // Any fromDraft value other than the exact marker, null included, is passed on as the
        // not-from-draft marker.
        if ("isFromdraft".equals(this.planActivity.fromDraft)) {
            bundle.putString("fromdraft", "isFromdraft");
        } else {
            bundle.putString("fromdraft", "notIsFromdraft");
        }
        bundle.putSerializable("detailData", this.planActivity.detailData);
        // outlineTitles is wrapped as the only element of another list before being stored under
        // outlineData.
        ArrayList arrayList = new ArrayList();
        arrayList.add(this.planActivity.outlineTitles);
        // The attachment list is added only when at least one attachment was loaded. Otherwise the
        // attList key is absent.
        if (this.planActivity.attachments != null && this.planActivity.attachments.size() > 0) {
            bundle.putSerializable("attList", this.planActivity.attachments);
        }
        bundle.putParcelableArrayList("outlineData", arrayList);
        bundle.putString("tousers", this.planActivity.toUsers);
        // planInfo must already be loaded, because it is read directly here.
        bundle.putString("cctousers", this.planActivity.planInfo.getCcUsers());
        bundle.putString("ccname", this.planActivity.ccReaderLayout.getSelectedNames());
        bundle.putString("tousersname", this.planActivity.toReaderLayout.getSelectedNames());
        bundle.putString("starttime", this.planActivity.startTime);
        bundle.putString("endtime", this.planActivity.endTime);
        intent.putExtras(bundle);
        this.planActivity.startActivityForResult(intent, 199);
    }
}
