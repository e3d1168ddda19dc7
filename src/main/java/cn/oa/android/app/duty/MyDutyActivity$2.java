/*
 * Pull-to-refresh handler: each refresh starts a page-1 duty load, which replaces the list's
 * contents.
 */
package cn.oa.android.app.duty;

import cn.oa.android.app.widget.MyListView;

class MyDutyActivity$2 implements MyListView.OnRefreshListener {
	final MyDutyActivity activity;

	MyDutyActivity$2(MyDutyActivity that) {
		activity = that;

	}

	@Override
	public final void onRefresh() {
		new MyDutyActivity$LoadDutyTask(activity, 1).execute();
	}
}
