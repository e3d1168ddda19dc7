/*
 * Dialog button listener that, for any button, calls submitInBackground on the owning activity to
 * send the visit.
 */
package cn.oa.android.app.visit;

import android.content.DialogInterface;

class NewServiceActivity$12 implements DialogInterface.OnClickListener
{
  final NewServiceActivity activity;

  NewServiceActivity$12(NewServiceActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    this.activity.submitInBackground();
  }
}
