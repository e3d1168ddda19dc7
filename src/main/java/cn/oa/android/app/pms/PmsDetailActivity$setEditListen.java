/*
 * Edit handler for drafts, set on the bottom bar's right button in onCreate. It opens
 * SentPmsActivity with fromtype 3 and the loaded mail's id, recipients, CC users, title and
 * content, plus attList when attachments were loaded. pmsInfo must already be set by the load
 * callback. Request code 299 lets onActivityResult finish this screen with 888 when the editor
 * returns 99 or 299.
 */
package cn.oa.android.app.pms;

import android.content.Intent;
import android.view.View;

import cn.oa.android.app.R;

/**编辑草稿监听*/
class PmsDetailActivity$setEditListen implements View.OnClickListener{
		final PmsDetailActivity activity;
		
		PmsDetailActivity$setEditListen(PmsDetailActivity pmsDetailActivity) {
			super();
			activity = pmsDetailActivity;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(activity.context,SentPmsActivity.class);
			intent.putExtra("fromtype", 3);
			intent.putExtra("PmsId", activity.pmsId);
			intent.putExtra("ismoresend", activity.pmsInfo.getIsmoresend());
			intent.putExtra("name", activity.pmsInfo.getMsgtousername());
			intent.putExtra("readusersid", activity.pmsInfo.getReadusers());
			intent.putExtra("copyuser", activity.pmsInfo.getCctousersname());
			intent.putExtra("copyusersid", activity.pmsInfo.getCctousers());
			intent.putExtra("title", activity.pmsInfo.getTitle());
			intent.putExtra("content", activity.pmsInfo.getContent());
			if (activity.attachments != null && activity.attachments.size() > 0) {
				intent.putExtra("attList", activity.attachments);
			}
			activity.startActivityForResult(intent, 299);
			activity.overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
		}
	}
