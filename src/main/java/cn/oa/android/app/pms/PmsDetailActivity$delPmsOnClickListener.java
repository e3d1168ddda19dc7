/*
 * Delete action, used by the draft bottom bar's left button and by the more panel. It shows an
 * AlertDialog with the delete prompt. The yes button runs the delete request, while the no button
 * has no listener and only closes the dialog.
 */
package cn.oa.android.app.pms;

import android.app.AlertDialog;
import android.view.View;

import cn.oa.android.app.R;

/***
 * 删除的监听
 * * */
public class PmsDetailActivity$delPmsOnClickListener implements View.OnClickListener {
		final PmsDetailActivity activity;

		public PmsDetailActivity$delPmsOnClickListener(PmsDetailActivity pmsdetailactivity) {
			super();
			activity = pmsdetailactivity;
		}

		@Override
		public void onClick(View v) {
			new AlertDialog.Builder(activity.context)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setTitle(activity.getString(R.string.message_tip))
					.setMessage(activity.getString(R.string.email_del_letter_tip))
					.setPositiveButton(
							activity.getString(R.string.appmodule_choose_yes),
							new PmsDetailActivity$delPmsOnClickListener$1(this))
					.setNegativeButton(
							activity.getString(R.string.appmodule_choose_no),null).show();
		}
	}
