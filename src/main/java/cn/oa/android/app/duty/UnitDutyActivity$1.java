/*
 * Forwards each scroll of the list to MyListView.setScrollState as the index of the first visible
 * item; changes of scroll state are ignored.
 */
package cn.oa.android.app.duty;

import android.widget.AbsListView;

class UnitDutyActivity$1 implements AbsListView.OnScrollListener {
	final UnitDutyActivity activity;

	UnitDutyActivity$1(UnitDutyActivity dutyactivity) {
		activity = dutyactivity;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.activity.listView.setScrollState(firstVisibleItem);
	}
}
