/*
 * Leave-confirm listener that clears the cached attachment pictures and then finishes the
 * activity. The slide-out animation is set immediately after finish so that it takes effect for
 * this close.
 */
package cn.oa.android.app.visit;

import android.content.DialogInterface;

import cn.oa.android.app.R;
import cn.oa.android.util.FileUtils;

class NewServiceActivity$21 implements DialogInterface.OnClickListener
{
  final NewServiceActivity activity;

  NewServiceActivity$21(NewServiceActivity activity)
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
