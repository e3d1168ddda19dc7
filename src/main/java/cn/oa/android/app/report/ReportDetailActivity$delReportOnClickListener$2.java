/*
 * Positive button of the delete confirmation dialog. It sends deleteSysRecord for module "report"
 * with the report id and the user and enterprise numbers, hands the reply to
 * ReportDetailActivity$3 and closes the dialog.
 */
package cn.oa.android.app.report;

import android.content.DialogInterface;

class ReportDetailActivity$delReportOnClickListener$2
  implements DialogInterface.OnClickListener
{
  final ReportDetailActivity$delReportOnClickListener listener;

  ReportDetailActivity$delReportOnClickListener$2(ReportDetailActivity$delReportOnClickListener listener)
  {
    this.listener = listener;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int which)
  {
    this.listener.activity.app.getAfinalClient().deleteSysRecord(this.listener.activity.app.getUserNo(), this.listener.activity.app.getEnterpriseNo(), "report", String.valueOf(this.listener.activity.reportId),new ReportDetailActivity$3(this.listener.activity));
    dialogInterface.dismiss();
  }
}
