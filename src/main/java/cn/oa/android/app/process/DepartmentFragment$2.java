/*
 * Checkbox listener for person rows. By the time onClick runs, the box already shows its new
 * state, which is written first to the selected id list and then to the selected navigation group.
 */
package cn.oa.android.app.process;

import android.view.View;
import android.widget.CompoundButton;

import cn.oa.android.api.types.Navigation;

class DepartmentFragment$2 implements View.OnClickListener {
	
	final DepartmentFragment fragment;	
	private final Navigation navigation;
	
	DepartmentFragment$2(DepartmentFragment fragment, Navigation navigation) {
		this.fragment = fragment;
		this.navigation = navigation;
	}
	
	@Override
	public void onClick(View v) {
		CompoundButton checkBox = (CompoundButton) v;
		boolean isChecked = checkBox.isChecked();
		fragment.updateSelectedIds(isChecked, navigation.getIntId());
		fragment.updateSelectionState(isChecked, navigation);
	}
}
