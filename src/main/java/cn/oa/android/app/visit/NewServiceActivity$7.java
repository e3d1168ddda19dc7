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
    // Always sends as an edit, with no draft or attachment check here.
    this.activity.submitEdit();
  }
}
