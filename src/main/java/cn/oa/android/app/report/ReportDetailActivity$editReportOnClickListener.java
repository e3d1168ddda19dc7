/*
 * Click handler that opens NewReportActivity to edit the shown report. It packs the report's id,
 * type, title, times, detail groups, outline, attachments and reader lists into the extras. It
 * starts the editor with request code 199, and ReportDetailActivity.onActivityResult handles the
 * result.
 */
package cn.oa.android.app.report;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

public class ReportDetailActivity$editReportOnClickListener
  implements View.OnClickListener
{
	final ReportDetailActivity activity;
  private String fromDraft;

  public ReportDetailActivity$editReportOnClickListener(ReportDetailActivity activity)
  {
    this.activity = activity;
  }

  public ReportDetailActivity$editReportOnClickListener(ReportDetailActivity activity,String fromDraft)
  {
    this.activity = activity;
    this.fromDraft = fromDraft;
  }

  @Override
  public void onClick(View view)
  {
    Intent intent = new Intent();
    intent.setClass(activity, NewReportActivity.class);
    Bundle bundle = new Bundle();
    bundle.putInt("id", activity.reportId);
    bundle.putInt("type", activity.reportType);
    bundle.putString("title", activity.title);
    // The flag is read from the activity, not from this listener's fromDraft. Only
    // "notIsFromdraft" is kept; any other value, null included, is sent as "isFromdraft".
    if ("notIsFromdraft".equals(activity.fromDraft))
      bundle.putString("fromdraft", "notIsFromdraft");
    else
      bundle.putString("fromdraft", "isFromdraft");
    bundle.putString("createtime", activity.createTime);
    bundle.putString("endtime", activity.report.getEndTime());
    bundle.putString("starttime", activity.report.getStartTime());
    // detailData and outlineData stay null when the report had no usable detail JSON. outlineData
    // is sent as the single element of a wrapping list.
    bundle.putSerializable("detailData", activity.detailData);
    ArrayList list = new ArrayList();
    list.add(activity.outlineData);
    bundle.putParcelableArrayList("outlineData", list);
    // attList is added only when a non-empty attachment group has been loaded.
    if (activity.attachments != null && activity.attachments.size() > 0)
    {
      bundle.putSerializable("attList", activity.attachments);
    }
    bundle.putString("tousers", activity.toUsers);
    bundle.putString("tousersname", activity.toReaderLayout.getSelectedNames());
    bundle.putString("cctousers", activity.report.getCcUsers());
    bundle.putString("ccname", activity.ccReaderLayout.getSelectedNames());
    intent.putExtras(bundle);
    activity.startActivityForResult(intent, 199);
  }
}
