/*
 * Confirm handler of the forward dialog from showTranspondDialog. It opens SentPmsActivity with
 * the mail's title and content, the loaded attachments when there are any, and formatHtml true.
 * Request code 199 lets onActivityResult finish this screen with result 99 when the editor returns
 * 99.
 */
package cn.oa.android.app.pms;

import android.content.Intent;

import cn.oa.android.app.R;
import cn.oa.android.app.widget.MyDialog;

class PmsDetailActivity$16 implements MyDialog.OnComfirm_layListener{

	final PmsDetailActivity activity;

		PmsDetailActivity$16(PmsDetailActivity pmsDetailActivity) {
			super();
			activity = pmsDetailActivity;
		}
		
		@Override
		public final void onConfirm(){
			Intent intent = new Intent(activity.context,SentPmsActivity.class);
			intent.putExtra("title", activity.pmsInfo.getTitle());
			intent.putExtra("content", activity.pmsInfo.getContent());
			if (activity.attachments != null && activity.attachments.size() > 0) {
				intent.putExtra("attList", activity.attachments);
			}
			intent.putExtra("formatHtml", true);
			activity.startActivityForResult(intent, 199);
			activity.overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_left_out); 
		}
	}
