/*
 * Opens the file browser with request code 200 to add an attachment. Before launching, it targets
 * attachmentContainer as attachLayout and clears any tag that AttachAdd stored in photoPath.
 */
package cn.oa.android.app.visit;

import android.content.Intent;
import android.view.View;

import cn.oa.android.app.FileBrowserActivity;
import cn.oa.android.app.R;

class NewServiceActivity$8 implements View.OnClickListener
{
  final NewServiceActivity activity;

  NewServiceActivity$8(NewServiceActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    this.activity.attachLayout = this.activity.attachmentContainer;
    this.activity.photoPath = null;
    Intent intent = new Intent(this.activity, FileBrowserActivity.class);
    this.activity.startActivityForResult(intent, 200);
    this.activity.overridePendingTransition(R.anim.push_forward_in, R.anim.push_forward_out);
  }
}
