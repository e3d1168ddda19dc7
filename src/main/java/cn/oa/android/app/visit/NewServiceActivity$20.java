/*
 * Confirm button of a leave dialog. It deletes the cached attachment pictures, closes the
 * activity, and plays the slide-out transition, which is called right after finish so that it
 * applies to this exit.
 */
package cn.oa.android.app.visit;

import android.content.DialogInterface;

import cn.oa.android.app.R;
import cn.oa.android.util.FileUtils;

class NewServiceActivity$20 implements DialogInterface.OnClickListener
{
  final NewServiceActivity activity;

  NewServiceActivity$20(NewServiceActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    FileUtils.deleteAttCachePic(this.activity.attachList);
    this.activity.finish();
    this.activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
  }
}
