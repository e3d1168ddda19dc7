/*
 * Handles a tap on a row's agree button. It saves the row as the activity's last clicked position
 * and starts a DealApplyTask with action 1, using the applicant number and message id bound in
 * getView.
 */
package cn.oa.android.app.register;

import android.view.View;

import cn.oa.android.api.types.JoinMessageInfo;

class ApplyListActivity$Myadapter$2 implements
		android.view.View.OnClickListener {

	final ApplyListActivity$Myadapter adapter;
	private final int position;
	private final JoinMessageInfo info;

	ApplyListActivity$Myadapter$2(
			ApplyListActivity$Myadapter adapter, int position, JoinMessageInfo info)
	{
		this.adapter = adapter;
		this.position = position;
		this.info = info;
	}

	@Override
	public void onClick(View v) {
		adapter.activity.clickedPosition = position;
		new ApplyListActivity$DealApplyTask(adapter.activity, 1, info.getApplayuserno(), info.getMsgid(), position).execute();
	}
}
