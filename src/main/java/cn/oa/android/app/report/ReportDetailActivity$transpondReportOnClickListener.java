/*
 * Forward click handler. With action 2 the user gets a no-permission toast. Otherwise a
 * confirmation dialog is shown: confirming goes to ReportDetailActivity$6, which opens the mail
 * composer, and cancelling goes to ReportDetailActivity$7.
 */
package cn.oa.android.app.report;

import android.view.View;
import android.widget.Toast;

import cn.oa.android.app.R;
import cn.oa.android.app.widget.MyDialog;

public class ReportDetailActivity$transpondReportOnClickListener
  implements View.OnClickListener
{
	final ReportDetailActivity activity;
  public ReportDetailActivity$transpondReportOnClickListener(ReportDetailActivity activity)
  {
	  this.activity=activity;
  }

  @Override
  public void onClick(View view)
  {
    if (activity.action == 2) {
      Toast.makeText(activity.context, "您无权限操作", Toast.LENGTH_SHORT).show();
    }
    else {
      // Each click puts a new MyDialog in activity.dialog.
      activity.dialog = new MyDialog();
      String confirm = activity.getResources().getString(R.string.IfTransmitToPmsDialog);
      activity.dialog.showConfirm(activity, "提示", confirm, "继续", "放弃");
      activity.dialog.setOnConfirmListener(new ReportDetailActivity$6(activity));
      activity.dialog.setOnCancelListener(new ReportDetailActivity$7(activity));

    }
  }
}
