package cn.oa.android.app.visit;

import android.view.View;

class NewServiceActivity$7 implements View.OnClickListener
{
  final NewServiceActivity activity;

  NewServiceActivity$7(NewServiceActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    // Checks the form and queues it for submission.
    NewServiceActivity.checkAndSubmit(this.activity);
  }
}
