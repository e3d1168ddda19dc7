package cn.oa.android.app.fax;

import android.widget.AbsListView;

class FaxListReceiverActivity$2 implements AbsListView.OnScrollListener {

	final FaxListReceiverActivity activity;

	FaxListReceiverActivity$2(FaxListReceiverActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		int lastItem = view.getLastVisiblePosition();
		activity.listView.setScrollState(firstVisibleItem);	
	}

	@Override
	public void onScrollStateChanged(AbsListView view,
			int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// One row precedes the faxes, so last visible position n + 1 means the footer is on
			// screen.
			if (view.getLastVisiblePosition() - 1 == activity.faxList.size()) { // listView
				// 记得减去
				// 一个
				// listview.addFooterView

				if (activity.faxList.size() >= activity.pageIndex * 10
						|| activity.pageIndex == 1) { // 可以查更多
					// Advances only when the current pages are full at 10 each. With pageIndex 2
					// and 15 rows, it stays at page 2.
					activity.pageIndex++;
				}

				// A page whose rows are already listed (a partial last page) is not fetched and
				// appended again; a page that failed to load is.
				if (activity.faxList.size() <= (activity.pageIndex - 1) * activity.pageSize) {
					new FaxListReceiverActivity$getFaxlist(activity, activity.lastTime).execute();
				}
			}
		}
	}

}
