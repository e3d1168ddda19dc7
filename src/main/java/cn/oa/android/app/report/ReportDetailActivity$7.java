/*
 * Cancel action for the forward confirmation dialog; it does no work.
 */
package cn.oa.android.app.report;

import cn.oa.android.app.widget.MyDialog;

class ReportDetailActivity$7
  implements MyDialog.OnCancle_layListener
{
	final ReportDetailActivity activity;
  ReportDetailActivity$7(ReportDetailActivity activity)
  {
  this.activity=activity;
  }

  @Override
  public final void onCancel()
  {
  }
}
