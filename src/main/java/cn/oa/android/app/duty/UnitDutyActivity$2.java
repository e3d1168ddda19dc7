/*
 * When the list is pulled to refresh, starts a new LoadTask, which resets the page to 1 and
 * reloads from today.
 */
package cn.oa.android.app.duty;

import cn.oa.android.app.widget.MyListView;

class UnitDutyActivity$2 implements MyListView.OnRefreshListener {
	final UnitDutyActivity activity;

	UnitDutyActivity$2(UnitDutyActivity dutyactivity)
	{
		activity = dutyactivity;
	}

	@SuppressWarnings("unchecked")
	public final void onRefresh()
	{
		(new UnitDutyActivity$LoadTask(activity)).execute();
	}
}
