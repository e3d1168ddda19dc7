/*
 * Click listener on a sign button that starts a DutySign task for the row's arrangement id and
 * sign type.
 */
package cn.oa.android.app.duty;

import android.view.View;

class UnitDutyActivity$SignClick implements View.OnClickListener {
	final UnitDutyActivity activity;
	private int arrangeId;
	private int signType;

	public UnitDutyActivity$SignClick(UnitDutyActivity activity,
			int arrangeId, int signType) {
		this.activity = activity;
		this.arrangeId = arrangeId;
		this.signType = signType;
	}

	@Override
	public void onClick(View v) {
		new UnitDutyActivity$DutySign(activity, arrangeId, signType).execute();
	}

}
