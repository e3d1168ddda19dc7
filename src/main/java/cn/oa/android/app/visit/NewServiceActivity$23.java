/*
 * Loads the form's custom fields. onStart shows progress. onResult does nothing while the activity
 * is finishing; otherwise it reports a failure with a popup and a toast, or passes each
 * VisitCustomInfo in the returned Group to addCustomField in order.
 */
package cn.oa.android.app.visit;

import android.annotation.SuppressLint;
import android.widget.Toast;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.VisitCustomInfo;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.MyDialog;

class NewServiceActivity$23 extends HttpCallBack
{
  final NewServiceActivity activity;

  NewServiceActivity$23(NewServiceActivity activity)
  {
    this.activity = activity;
  }

  @Override
  @SuppressLint("ShowToast")
  public final void onResult(Object result, boolean failed, String message)
  {
    if (!this.activity.isFinishing())
    {
      if (failed)
      {
        MyDialog.ShowDialog(this.activity, this.activity.findViewById(R.id.popup_layout), message);
        Toast.makeText(this.activity, "自定义组件加载失败", Toast.LENGTH_SHORT).show();
      }
      else
      {
        Group group = (Group)result;
        for (int i = 0; i < group.size(); i++)
        {
          this.activity.addCustomField((VisitCustomInfo)group.get(i));
        }
      }
      // Progress is dismissed on both paths, after any fields have been added.
      this.activity.dismissProgress();
    }
  }

  @Override
  public final void onStart()
  {
    this.activity.showProgress(0);
  }

  @Override
  public final void onFailure()
  {
  }
}
