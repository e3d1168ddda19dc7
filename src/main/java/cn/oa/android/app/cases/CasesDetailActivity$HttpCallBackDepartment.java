/*
 * Parses a department list response with Gson and stores it in the static
 * CasesDetailActivity.departments, which all instances share. When departmentId is nonzero, it
 * writes the matching department's name into the view and tags the view with that id. Failures are
 * ignored.
 */
package cn.oa.android.app.cases;

import android.widget.TextView;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.types.DepartmentMain;
import cn.oa.android.api.types.DepartmentMain.Department;
import cn.oa.android.util.GsonUtil;

class CasesDetailActivity$HttpCallBackDepartment extends HttpCallBack {
	CasesDetailActivity activity;

	private int departmentId = 0;

	private TextView view;

	@Override
	public void onResult(Object result, boolean stop, String message) {
		DepartmentMain main = GsonUtil.fromJson(activity, result.toString(),
				DepartmentMain.class);
		if (main == null || main.getContents() == null) {
			return;
		}

		CasesDetailActivity.departments = main.getContents();
		if (CasesDetailActivity.departments != null && departmentId != 0) {
			for (DepartmentMain.Department d : CasesDetailActivity.departments) {
				if (d.getDepartmentID() == departmentId) {
					view.setText(d.getName());
					// 设置选择的部门id
					view.setTag(departmentId);
				}
			}
		}
	}

	@Override
	public void onFailure() {

	}
}
