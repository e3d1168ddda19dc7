/*
 * Makes a tap anywhere on a user row act like a tap on its checkbox, toggling it and running its
 * click listener.
 */
package cn.oa.android.app.colleague;

import android.view.View;
import android.widget.CheckBox;

class SelectByDepActivity$5 implements View.OnClickListener {

	private final CheckBox checkBox;
	final SelectByDepActivity fragment;

	SelectByDepActivity$5(SelectByDepActivity fragment, CheckBox checkBox) {
		this.fragment = fragment;
		this.checkBox = checkBox;
	}

	@Override
	public void onClick(View v) {
		checkBox.performClick();
	}

}
