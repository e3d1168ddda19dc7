/*
 * Toggles the given check box whenever the view this listener is attached to is clicked, so a tap
 * on the option's label flips the box.
 */
package cn.oa.android.util;

import android.view.View;
import android.widget.CheckBox;

/** 点选项文字时切换复选框 */
class PaserFormDataUtil$CheckClick implements View.OnClickListener {
	final PaserFormDataUtil util;
	private CheckBox checkBox;

	PaserFormDataUtil$CheckClick(PaserFormDataUtil util, CheckBox checkBox) {
		this.util = util;
		this.checkBox = checkBox;
	}

	@Override
	public void onClick(View v) {
		checkBox.setChecked(!checkBox.isChecked());
	}
}
