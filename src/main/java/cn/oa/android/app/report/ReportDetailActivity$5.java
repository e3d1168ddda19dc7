/*
 * When the more-panel popup is dismissed, clears the selected state of the view that opened it,
 * undoing the setSelected(true) in showPopupWindow.
 */
package cn.oa.android.app.report;

import android.view.View;
import android.widget.PopupWindow;

class ReportDetailActivity$5
  implements PopupWindow.OnDismissListener
{
	final ReportDetailActivity activity;
	private final View parent;
  ReportDetailActivity$5(ReportDetailActivity activity, View view)
  {
	this.activity=activity;  
    parent = view;
  }

  @Override
  public void onDismiss()
  {
    parent.setSelected(false);
  }
}
