/*
 * Click handler that the bottom bar and the more panel use to delete a report. It only shows a
 * confirmation dialog: the cancel button closes it, and the delete button sends the request
 * through ReportDetailActivity$delReportOnClickListener$2.
 */
package cn.oa.android.app.report;

import android.app.AlertDialog;
import android.view.View;

public class ReportDetailActivity$delReportOnClickListener
  implements View.OnClickListener
{
	final ReportDetailActivity activity;
  public ReportDetailActivity$delReportOnClickListener(ReportDetailActivity activity)
  {
	  this.activity=activity;
  }

  @Override
  public void onClick(View view)
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setMessage("确认删除吗？").setTitle("提示");
    ReportDetailActivity$delReportOnClickListener$1 cancelListener = new ReportDetailActivity$delReportOnClickListener$1(this);
    builder.setNegativeButton("取消", cancelListener);
    ReportDetailActivity$delReportOnClickListener$2 deleteListener = new ReportDetailActivity$delReportOnClickListener$2(this);
    builder.setPositiveButton("删除", deleteListener);
    AlertDialog ad = builder.create();
    ad.show();
  }
}
