/*
 * Handles a click on a department checkbox: it selects or clears the department's whole subtree,
 * rechecks the state of its ancestors, redraws the list and flags the host activity's loading
 * state.
 */
package cn.oa.android.app.colleague;

import android.view.View;
import android.widget.CompoundButton;

import cn.oa.android.api.types.DepartmentInfo;

class SelectByDepActivity$3 implements View.OnClickListener {

	private final SelectByDepActivity$Node node;
	final SelectByDepActivity fragment;

	SelectByDepActivity$3(SelectByDepActivity fragment, SelectByDepActivity$Node node) {
		this.fragment = fragment;
		this.node = node;
	}

	@Override
	public void onClick(View v) {
		fragment.selectDepartment((DepartmentInfo) node.info, ((CompoundButton) v).isChecked());
		SelectByDepActivity.updateParentSelection(fragment, node.info, ((CompoundButton) v).isChecked());
		fragment.adapter.notifyDataSetChanged();
		((ColleagueBaseActivity) fragment.getActivity()).loading = true;
	}

}
