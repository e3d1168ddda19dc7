/*
 * Dialog button listener that ignores which button was pressed and starts the activity's
 * background submit through submitInBackground.
 */
package cn.oa.android.app.visit;

import android.content.DialogInterface;

class NewServiceActivity$10 implements DialogInterface.OnClickListener
{
  final NewServiceActivity activity;

  NewServiceActivity$10(NewServiceActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    this.activity.submitInBackground();
  }
}
