/*
 * Negative button of the delete confirmation dialog. It only dismisses the dialog, so no delete
 * request is sent.
 */
package cn.oa.android.app.report;

import android.content.DialogInterface;

class ReportDetailActivity$delReportOnClickListener$1
  implements DialogInterface.OnClickListener
{
  final ReportDetailActivity$delReportOnClickListener listener;

  ReportDetailActivity$delReportOnClickListener$1(ReportDetailActivity$delReportOnClickListener listener)
  {
    this.listener = listener;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int which)
  {
    dialogInterface.dismiss();
  }
}
