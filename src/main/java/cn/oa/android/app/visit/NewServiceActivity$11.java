/*
 * Dialog button listener that only dismisses its own dialog and leaves the form and the activity
 * state untouched.
 */
package cn.oa.android.app.visit;

import android.content.DialogInterface;

class NewServiceActivity$11 implements DialogInterface.OnClickListener
{
  final NewServiceActivity activity;

  NewServiceActivity$11(NewServiceActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
