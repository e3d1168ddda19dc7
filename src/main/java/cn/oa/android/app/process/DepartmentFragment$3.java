/*
 * Row listener for person rows that forwards a tap anywhere on the row to its checkbox, toggling
 * it and firing the checkbox's listener.
 */
package cn.oa.android.app.process;

import android.view.View;
import android.widget.CheckBox;

class DepartmentFragment$3 implements View.OnClickListener {
	
	final DepartmentFragment fragment;
	private final CheckBox checkBox;
	
	DepartmentFragment$3(DepartmentFragment fragment, CheckBox checkBox) {
		this.fragment = fragment;
		this.checkBox = checkBox;
	}
	 
	@Override
	public void onClick(View v) {
		 checkBox.performClick();
	}
}
