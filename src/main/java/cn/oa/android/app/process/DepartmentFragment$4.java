/*
 * Checkbox listener for department rows, with the same steps as the person-row listener. The box's
 * new checked state updates the selected ids, which redraws the list, and then the selected
 * navigation group.
 */
package cn.oa.android.app.process;

import android.view.View;
import android.widget.CompoundButton;

import cn.oa.android.api.types.Navigation;

class DepartmentFragment$4 implements View.OnClickListener {
	
	final DepartmentFragment fragment;
	private final Navigation navigation;
	
	DepartmentFragment$4(DepartmentFragment fragment, Navigation navigation) {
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
