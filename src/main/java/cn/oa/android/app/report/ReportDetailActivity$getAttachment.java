/*
 * Attachment loader for the detail screen. The base class renders the group into the given layout
 * first. A non-empty group is then stored in activity.attachments for the edit and forward
 * actions; a null or empty group leaves that field unchanged.
 */
package cn.oa.android.app.report;

import android.app.Activity;
import android.widget.LinearLayout;

import cn.oa.android.api.types.AttachmentInfo;
import cn.oa.android.api.types.Group;
import cn.oa.android.util.GetAttachment;

class ReportDetailActivity$getAttachment extends GetAttachment
{
	final ReportDetailActivity activity;
  public ReportDetailActivity$getAttachment(ReportDetailActivity activity,String ids, Activity hostActivity, LinearLayout layout)
  {
    super(ids, hostActivity, layout);
    this.activity=activity;
  }

  @Override
  protected final void showAttachments(Group<AttachmentInfo> group)
  {
    super.showAttachments(group);
    if ((group == null) || (group.size() == 0))
      return;
    activity.attachments = group;
  }
}
