/*
 * Header back-button handler: each click calls exitPage, which sets the result if labels changed
 * and closes the screen.
 */
package cn.oa.android.app.pms;

import android.view.View;

class PmsDetailActivity$1 implements View.OnClickListener{
	final PmsDetailActivity activity;

	PmsDetailActivity$1(PmsDetailActivity pmsdetailactivity) {
		super();
		activity = pmsdetailactivity;
	}

	@Override
	public void onClick(View v) {
		activity.exitPage();
	}
}
