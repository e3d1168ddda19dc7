/*
 * Pull-to-refresh handler: each refresh starts a fetch with page fixed at 1, so a non-empty result
 * replaces the list instead of appending.
 */
package cn.oa.android.app.fax;

import cn.oa.android.app.widget.MyListView;

/** 下拉刷新 */
class FaxListReceiverActivity$3 implements MyListView.OnRefreshListener {

	final FaxListReceiverActivity activity;

	FaxListReceiverActivity$3(FaxListReceiverActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onRefresh() {
		new FaxListReceiverActivity$getFaxlist(activity, activity.lastTime, (byte) 0).execute();
	}
}
