package cn.oa.android.app.visit;

import android.view.View;

class NewServiceActivity$2 implements View.OnClickListener
{
  final NewServiceActivity activity;

  NewServiceActivity$2(NewServiceActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    // Auto-locate is turned off before the toggle, and the bottom view then follows the resulting
    // locating flag.
    NewServiceActivity.disableAutoLocate(this.activity);
    if (this.activity.locating)
      this.activity.stopLocating();
    else
      this.activity.startLocating();
    this.activity.bottomView.setLocating(this.activity.locating);
  }
}
