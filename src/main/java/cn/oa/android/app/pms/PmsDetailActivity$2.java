/*
 * Expand toggle for the extra detail section: each click flips expandContent between GONE and
 * VISIBLE and swaps the label between collapse and expand. The scroll runs through post so it
 * happens after the newly visible section has been laid out.
 */
package cn.oa.android.app.pms;

import android.view.View;

class PmsDetailActivity$2 implements View.OnClickListener{
	final  PmsDetailActivity activity;
	
	PmsDetailActivity$2(PmsDetailActivity pmsdetailactivity) {
		super();
		activity = pmsdetailactivity;
	}
	
	@Override
	public void onClick(View v) {
		if (activity.expandContent.getVisibility() == View.GONE) {
			activity.expandContent.setVisibility(View.VISIBLE);
			activity.expandToggle.setText("收起");
			//这里使用post
			activity.scrollView.post(new PmsDetailActivity$2$1(this));
		} else {
			activity.expandContent.setVisibility(View.GONE);
			activity.expandToggle.setText("展开");
		}
	}
}
