package cn.oa.android.app.visit;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.MyDialog;

/**
 * Callback for the visit types, shown for choice. While the activity is finishing, nothing is
 * touched, not even the progress indicator.
 */
class NewServiceActivity$15 extends HttpCallBack
{
  final NewServiceActivity activity;

  NewServiceActivity$15(NewServiceActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onResult(Object result, boolean failed, String message)
  {
    if (!this.activity.isFinishing())
    {
      this.activity.dismissProgress();
      if (failed)
        MyDialog.ShowDialog(this.activity, this.activity.findViewById(R.id.popup_layout), message);
      else
        this.activity.loadVisitTypes((String)result);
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
