/*
 * Back handler. When the theme field is empty and no attachments are held, the screen closes at
 * once with a slide-out transition; otherwise the exit dialog is shown instead.
 */
package cn.oa.android.app.visit;

import android.text.TextUtils;
import android.view.View;
import cn.oa.android.app.R;

class NewServiceActivity$6 implements View.OnClickListener
{
  final NewServiceActivity activity;

  NewServiceActivity$6(NewServiceActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    if ((TextUtils.isEmpty(this.activity.themeItem.getContentText())) && (this.activity.attachList.size() == 0))
    {
      this.activity.finish();
      this.activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }
    else
    {
      this.activity.showExitDialog();
    }
  }
}
