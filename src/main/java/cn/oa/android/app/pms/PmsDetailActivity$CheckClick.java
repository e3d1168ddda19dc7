/*
 * Row click handler for a multi-choice option: it flips the row's CheckBox, so the box's own
 * change listener, when one was set, updates the selections.
 */
package cn.oa.android.app.pms;

import android.view.View;
import android.widget.CheckBox;

/** 多选 监听事件 */
class PmsDetailActivity$CheckClick implements View.OnClickListener{
	final PmsDetailActivity activity;
	private CheckBox checkBox;
	public PmsDetailActivity$CheckClick(PmsDetailActivity pmsdetailactivity, CheckBox checkBoxP) {
		activity = pmsdetailactivity;
		checkBox = checkBoxP;
	}
	@Override
	public void onClick(View v) {
		if(checkBox.isChecked() == false)
			checkBox.setChecked(true);
		else 
			checkBox.setChecked(false);
	}
}
