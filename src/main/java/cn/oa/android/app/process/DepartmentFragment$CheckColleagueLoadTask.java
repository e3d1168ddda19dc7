/*
 * Runs the department sync and, once the base handling is done, loads the fragment's tree whenever
 * the sync reports success, including when no download was needed.
 */
package cn.oa.android.app.process;

import android.app.Activity;

/**
 * 获取部门信息表的最后更新时间
 */
class DepartmentFragment$CheckColleagueLoadTask extends CheckDepartTask {
	
	final DepartmentFragment fragment;

	public DepartmentFragment$CheckColleagueLoadTask(DepartmentFragment fragment, Activity activity) {
		super(activity);
		this.fragment = fragment;
	}
	
	@Override
	protected final void handleResult(Boolean success) {
		super.handleResult(success);
		if(success){
			fragment.loadData();
		}
	}
}
