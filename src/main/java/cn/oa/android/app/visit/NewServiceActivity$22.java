package cn.oa.android.app.visit;

import android.content.DialogInterface;

class NewServiceActivity$22 implements DialogInterface.OnClickListener
{
  final NewServiceActivity activity;

  NewServiceActivity$22(NewServiceActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // Editing a stored visit uses checkAndSubmit. A visit reopened from a draft is collected and sent
    // as a new one.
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
