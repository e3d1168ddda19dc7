/*
 * Click listener for a day's leader row that opens Colleague_detailActivity with the leader's user
 * id under "id".
 */
package cn.oa.android.app.duty;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.oa.android.app.colleague.Colleague_detailActivity;

class UnitDutyActivity$3 implements View.OnClickListener {
	final UnitDutyActivity activity;
	private final int userId;

	UnitDutyActivity$3(UnitDutyActivity activity, int userId) {
		this.activity = activity;
		this.userId = userId;
	}

	@Override
	public void onClick(View v) {
		// A leader value of 0 means no leader was assigned, so the click does nothing.
		if (userId != 0) {
			Intent intent = new Intent(activity,
					Colleague_detailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("id", userId);
			intent.putExtras(bundle);
			activity.startActivity(intent);
		}
	}
}
