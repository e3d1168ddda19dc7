/*
 * Starts a new GetVerificationTask on each click, sending the number the screen was opened with.
 */
package cn.oa.android.app.login;

import android.view.View;

class GetVerificationOnClickListener implements View.OnClickListener {
	
	final GetVerification activity;
	
	GetVerificationOnClickListener(GetVerification activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		new GetVerificationTask(activity).execute(activity.phoneNum);
	}

}
