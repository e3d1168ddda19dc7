/*
 * Upload task for a visit draft's attachments. When it ends successfully on a live activity, the
 * ids in uploadResult become the activity's extraId and submitDirect saves the draft.
 */
package cn.oa.android.app.visit;

import android.app.Activity;

import cn.oa.android.app.common.UpLoadThread;

import java.util.List;
import java.util.Map;

/**
 * Uploads the attachments of a draft, then saves the draft with their ids.
 */
class NewServiceActivity$UpLoadTask extends UpLoadThread
{
  final NewServiceActivity activity;

  NewServiceActivity$UpLoadTask(NewServiceActivity activity, Activity context, List<Map<String, String>> list)
  {
    super(context, list);
    this.activity = activity;
  }

  @Override
  protected void finishUpload(Boolean result)
  {
    super.finishUpload(result);
    // A failed upload or a closing activity stops here, so this task calls submitDirect only after
    // a successful upload.
    if (!this.activity.isFinishing() && result)
    {
      this.activity.extraId = this.uploadResult;
      this.activity.submitDirect();
    }
  }
}
