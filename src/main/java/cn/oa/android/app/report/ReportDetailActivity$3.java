/*
 * Callback for the delete request sent from the confirmation dialog. onFailure creates the
 * progress dialog on first use and shows it. onResult dismisses it and toasts the outcome; on
 * success it sets result 199 and finishes, and the caller's onActivityResult reacts to that code.
 */
package cn.oa.android.app.report;

import android.app.ProgressDialog;
import android.widget.Toast;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.types.ResultInfo;

class ReportDetailActivity$3 extends HttpCallBack
{
	
  final ReportDetailActivity activity;
  
  ReportDetailActivity$3(ReportDetailActivity activity)
  {
	  super();
	  this.activity=activity;
  
  }

  @Override
  public final void onResult(Object result, boolean isError, String msg)
  {
    if (activity.isFinishing())
      return;
    try
    {
      // dismiss can throw IllegalArgumentException when the dialog's window is no longer attached;
      // it is swallowed so the result is still handled.
      activity.deleteDialog.dismiss();
    }
    catch (IllegalArgumentException e)
    {
    }
    if (isError)
    {
      Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
      return;
    }
    if (!((ResultInfo) result).isSuccess())
    {
      Toast.makeText(activity, "删除失败", Toast.LENGTH_SHORT).show();
      return;
    }
    Toast.makeText(activity, "删除成功", Toast.LENGTH_SHORT).show();
    activity.setResult(199);
    activity.finish();
  }

  @Override
  public final void onFailure()
  {
    if (activity.deleteDialog == null)
    {
      activity.deleteDialog = new ProgressDialog(activity);
      activity.deleteDialog.setMessage("数据删除中...");
      activity.deleteDialog.setIndeterminate(true);
      activity.deleteDialog.setCancelable(true);
    }
    activity.deleteDialog.show();
  }
}
