/*
 * Attachment loader for the mail: GetAttachment shows the list in the given layout, then a
 * non-null, non-empty result is kept in activity.attachments. Other results leave the field as it
 * was, so forward and edit add attList only when attachments exist.
 */
package cn.oa.android.app.pms;

import android.app.Activity;
import android.widget.LinearLayout;

import cn.oa.android.api.types.AttachmentInfo;
import cn.oa.android.api.types.Group;
import cn.oa.android.util.GetAttachment;

class PmsDetailActivity$getAttachment extends GetAttachment {
		
				final PmsDetailActivity activity ;

				public PmsDetailActivity$getAttachment(PmsDetailActivity pmsDetailActivity,String id, Activity activity ,LinearLayout lin) {
					super(id, activity, lin);
					this.activity = pmsDetailActivity;
				}

				@Override
				protected final void showAttachments(Group<AttachmentInfo> result) {
					super.showAttachments(result);
					if(result!=null && result.size()!=0){
						activity.attachments = result;
					}
					
				}
			}
