package cn.oa.android.app.duty;

import android.widget.AbsListView;

class MyDutyActivity$1 implements AbsListView.OnScrollListener {
	final MyDutyActivity activity;

	MyDutyActivity$1(MyDutyActivity that) {
		activity = that;

	}

	public void onScroll(AbsListView listView, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		activity.listView.setScrollState(firstVisibleItem);

	}

	/**
	 * Fires once scrolling stops (SCROLL_STATE_IDLE) with the row one past the last data row
	 * visible. The list's leading row shifts positions by one, so that row is the footer.
	 */
	public void onScrollStateChanged(AbsListView listView, int scrollState) {
		// scrolled to the end of the list: load the next page
		if ((scrollState == SCROLL_STATE_IDLE)
				&& (listView.getLastVisiblePosition() - 1 == activity.items
						.size())) {
			// LoadDutyTask writes the page again from its constructor argument, so the two stay
			// equal.
			activity.page = (1 + activity.page);
			new MyDutyActivity$LoadDutyTask(activity, activity.page)
					.execute();
		}
	}
}
