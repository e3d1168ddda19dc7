/*
 * Tab button handler. It moves the pager to the button's fixed page index, clears the selection on
 * all four tab buttons and then marks only the tapped one as selected.
 */
package cn.oa.android.app.plan;

import android.view.View;

class PlanReaderNewActivity$MyOnClickListener implements View.OnClickListener {
	final PlanReaderNewActivity activity;
	private int index = 0;

	public PlanReaderNewActivity$MyOnClickListener(PlanReaderNewActivity activity, int i) {
		this.activity = activity;
		index = i;
	}

	@Override
	public void onClick(View v) {
		activity.viewPager.setCurrentItem(index);
		activity.tabButton1.setSelected(false);
		activity.tabButton2.setSelected(false);
		activity.tabButton3.setSelected(false);
		activity.tabButton4.setSelected(false);
		v.setSelected(true);
	}
}
