package cn.oa.android.app.visit;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.types.LocateRule;
import cn.oa.android.util.GsonUtil;

class NewServiceActivity$26 extends HttpCallBack
{
  final NewServiceActivity activity;

  NewServiceActivity$26(NewServiceActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onResult(Object result, boolean failed, String message)
  {
    // The screen is built on failure too, using whatever locateRule was already held. A failure
    // only adds a short toast.
    this.activity.dismissProgress();
    if (failed)
    {
      this.activity.showShortToast(message);
    }
    else
    {
      String response = (String)result;
      this.activity.locateRule = GsonUtil.fromJson(this.activity, response, LocateRule.class);
    }
    NewServiceActivity.initViews(this.activity);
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
