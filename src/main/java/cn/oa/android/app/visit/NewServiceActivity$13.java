/*
 * Dialog button listener that passes any press, with the owning activity, to the static
 * checkAndSubmit instead of sending directly.
 */
package cn.oa.android.app.visit;

import android.content.DialogInterface;

class NewServiceActivity$13 implements DialogInterface.OnClickListener
{
  final NewServiceActivity activity;

  NewServiceActivity$13(NewServiceActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    NewServiceActivity.checkAndSubmit(this.activity);
  }
}
