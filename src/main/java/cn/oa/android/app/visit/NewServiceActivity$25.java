/*
 * Item listener for the attachment source dialog. Item 0 opens the image list from external
 * storage with request 999. Item 1 starts the camera, which writes into a new MediaStore entry.
 * Item 2 opens the file browser, but only when the dialog has at least four items.
 */
package cn.oa.android.app.visit;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import cn.oa.android.app.FileBrowserActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.common.AttachmentImageListActivity;
import cn.oa.android.app.login.LoginConfig;

class NewServiceActivity$25
  implements DialogInterface.OnClickListener
{
  NewServiceActivity activity;
  private int[] requestCodes;
  private int itemCount;

  NewServiceActivity$25(NewServiceActivity activity, int[] requestCodes, int itemCount)
  {
    this.activity = activity;
    this.requestCodes = requestCodes;
    this.itemCount = itemCount;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    if (which == 0)
    {
      Intent intent = new Intent(this.activity, AttachmentImageListActivity.class);
      String path = Environment.getExternalStorageDirectory() + "/";
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.putExtra("path", path);
      // hasSelecteNum passes how many attachments are already chosen; the extra is left out when
      // attachList is null.
      if (this.activity.attachList != null)
        intent.putExtra("hasSelecteNum", this.activity.attachList.size());
      intent.putExtra("hasNumLimit", false);
      this.activity.startActivityForResult(intent, 999);
    }
    else if (which == 1)
    {
      Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
      // The output Uri is saved through LoginConfig.setPhotoUri before launch, because with an
      // output extra the camera writes there and its result intent need not carry the photo.
      Uri uri = this.activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
      LoginConfig.setPhotoUri(this.activity, uri);
      intent.putExtra("output", uri);
      // requestCodes needs at least three entries for this branch and four for the file browser;
      // indices 0 and 1 are not read here.
      this.activity.startActivityForResult(intent, this.requestCodes[2]);
      this.activity.overridePendingTransition(R.anim.push_forward_in, R.anim.push_forward_out);
    }
    else if ((this.itemCount >= 4) && (which == 2))
    {
      Intent intent = new Intent(this.activity, FileBrowserActivity.class);
      this.activity.startActivityForResult(intent, this.requestCodes[3]);
      this.activity.overridePendingTransition(R.anim.push_forward_in, R.anim.push_forward_out);
    }
  }
}
