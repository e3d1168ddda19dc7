package cn.oa.android.app.visit;

import android.view.View;

class NewServiceActivity$3 implements View.OnClickListener
{
  final NewServiceActivity activity;

  NewServiceActivity$3(NewServiceActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    // Tapping submit runs checkAndSubmit instead of sending directly.
    NewServiceActivity.checkAndSubmit(this.activity);
  }
}
