/*
 * Click handler for a duty row's sign-in button. Each click starts a new DutySign task with the
 * arrangement id and sign type captured when the row was drawn.
 */
package cn.oa.android.app.duty;

import android.view.View;

class MyDutyActivity$SignClick implements View.OnClickListener {

	final MyDutyActivity activity;
	private int arrangeId;
	private int signType;

	public MyDutyActivity$SignClick(MyDutyActivity that, int arrangeId, int signType) {
		activity = that;
		this.arrangeId = arrangeId;
		this.signType = signType;
	}

	@Override
	public void onClick(View view) {
		new MyDutyActivity$DutySign(activity, arrangeId, signType).execute();
	}
}
