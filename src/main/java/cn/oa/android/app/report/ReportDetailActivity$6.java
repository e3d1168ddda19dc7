/*
 * Confirm action for forwarding a report to the mail module. It opens SentPmsActivity with a
 * composed title, plan-style content built from the report and any loaded attachments.
 */
package cn.oa.android.app.report;

import android.content.Intent;

import cn.oa.android.app.plan.PlanDetailActivity;
import cn.oa.android.app.pms.SentPmsActivity;
import cn.oa.android.app.widget.MyDialog;

class ReportDetailActivity$6
  implements MyDialog.OnComfirm_layListener
{
	
	 final ReportDetailActivity activity;
	  ReportDetailActivity$6(ReportDetailActivity activity)
	  {
		this.activity=activity;
	  }

  @Override
  public final void onConfirm()
  {
	  Intent intent = new Intent(activity.context, SentPmsActivity.class);
      StringBuilder sb = new StringBuilder("");
      // The title joins the user name, the period name at index reportType - 1 and the report
      // title. reportType must be 1 to 6, so type 3 picks periodNames[2]; any other value makes
      // the index throw.
      sb.append(activity.app.getUserInfo().getUserName()).append("的").append(activity.periodNames[(activity.reportType - 1)]).append("汇报 《").append(activity.title).append("》");
      intent.putExtra("fromtype", 2);
      intent.putExtra("title", sb.toString());
      intent.putExtra("content", PlanDetailActivity.combimePlanContent(PlanDetailActivity.parsePlanInfoForPms(activity.report, activity.reportType, "汇报", activity.app.getUserInfo().getUserName())));
      // attList is sent only after the attachment loader has stored a non-empty group.
      if (activity.attachments != null)
        intent.putExtra("attList", activity.attachments);
      intent.putExtra("formatHtml", false);
      activity.startActivity(intent);
  }
}
