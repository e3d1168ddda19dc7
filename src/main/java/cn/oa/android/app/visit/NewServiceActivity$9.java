/*
 * Works like the plain attachment button but passes picSelect = 1 to the file browser. Request
 * code 200, the attachmentContainer target and the cleared photoPath are shared, so the two
 * buttons differ only in that extra.
 */
package cn.oa.android.app.visit;

import android.content.Intent;
import android.view.View;

import cn.oa.android.app.FileBrowserActivity;
import cn.oa.android.app.R;

class NewServiceActivity$9 implements View.OnClickListener
{
  final NewServiceActivity activity;

  NewServiceActivity$9(NewServiceActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    this.activity.attachLayout = this.activity.attachmentContainer;
    this.activity.photoPath = null;
    Intent intent = new Intent(this.activity, FileBrowserActivity.class);
    intent.putExtra("picSelect", 1);
    this.activity.startActivityForResult(intent, 200);
    this.activity.overridePendingTransition(R.anim.push_forward_in, R.anim.push_forward_out);
  }
}
