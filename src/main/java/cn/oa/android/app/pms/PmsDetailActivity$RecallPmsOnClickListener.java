/*
 * Recall item of the outbox more panel. It closes the panel, then asks canRecall. If either read
 * list holds anything besides nothing or the current user's number, an AlertDialog explains that
 * recall is not possible. Otherwise the shared MyDialog asks to confirm recalling to drafts, and
 * its confirm listener sends the request.
 */
package cn.oa.android.app.pms;

import android.app.AlertDialog;
import android.view.View;

import cn.oa.android.app.R;

/**撤回监听*/
public class PmsDetailActivity$RecallPmsOnClickListener implements View.OnClickListener{
		
		final PmsDetailActivity activity ;

		public PmsDetailActivity$RecallPmsOnClickListener(PmsDetailActivity pmsdetailactivity) {
			super();
			activity = pmsdetailactivity;
		}

		@Override
		public void onClick(View view) {
			activity.morePanel.dismissPopup();
			if(!PmsDetailActivity.canRecall(activity)){
				new AlertDialog.Builder(activity.context).setIcon(
						android.R.drawable.ic_dialog_info).setTitle(activity.getString(R.string.message_tip))
						.setMessage(activity.getString(R.string.pms_recall_error_light)).setPositiveButton(activity.getString(R.string.appmodule_choose_yes),
								new PmsDetailActivity$RecallPmsOnClickListener$1(this)).show();
			}else{
				activity.dialog.showConfirm(activity.context, "注意", "确定撤回邮件到草稿箱 ？", "确定",
						"取消");
				activity.dialog.setOnConfirmListener(new PmsDetailActivity$RecallPmsOnClickListener$2(this));
				activity.dialog.setOnCancelListener(new PmsDetailActivity$RecallPmsOnClickListener$3(this));
			}
		}
	}
