/*
 * Click handler for the search box: action 1 opens the search dialog with statusFilter as text,
 * and other actions pass statusType and handleResult.
 */
package cn.oa.android.app.cases;

import android.view.View;

class MyCasesFragment$2 implements View.OnClickListener {
	final MyCasesFragment fragment;

	MyCasesFragment$2(MyCasesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if(fragment.action == 1){
			fragment.searchDialog.open("case", fragment.action,String.valueOf(fragment.statusFilter));
		}else{
			fragment.searchDialog.open("case", fragment.action, fragment.statusType, fragment.handleResult);
		}
	}
}
