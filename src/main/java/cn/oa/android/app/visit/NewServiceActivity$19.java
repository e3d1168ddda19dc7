package cn.oa.android.app.visit;

import android.content.DialogInterface;

class NewServiceActivity$19 implements DialogInterface.OnClickListener
{
  final NewServiceActivity activity;

  NewServiceActivity$19(NewServiceActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // An edit of an existing visit goes through checkAndSubmit. A reopened draft counts as new and
    // takes the collect-and-submit path.
    if (this.activity.isEdit && !"isFromDraft".equals(this.activity.draftFlag))
    {
      NewServiceActivity.checkAndSubmit(this.activity);
      return;
    }
    this.activity.collectFormParams();
    // attachments are uploaded first; otherwise the visit is submitted right away
    if (this.activity.attachList.size() > 0)
      new NewServiceActivity$UpLoadTask(this.activity, this.activity, this.activity.attachList).execute();
    else
      this.activity.submitDirect();
  }
}
