/*
 * HTTP callback shared by every list request of one MeetingListFragment; it merges each response
 * into the fragment's items, page, loading flag and cache. onResult parses the response string
 * with parseNetworkList and then picks a merge. Page 1 replaces or prepends rows, later pages
 * append, a null parse shows an error dialog, and an empty result may clear cached rows and set an
 * empty-state title. firstLoad starts true, is set true again in onFailure, and gates
 * dismissProgress.
 */
package cn.oa.android.app.meeting;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.ListInfo;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.MyDialog;

class MeetingListFragment$1 extends HttpCallBack {
	final MeetingListFragment fragment;
	boolean firstLoad = true;
	MeetingListFragment$1(MeetingListFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public final void onFinish() {
		if (firstLoad)
			fragment.dismissProgress();
	}

	@Override
	public final void onFailure() {
		// Setting loading here makes the fragment's onLoadMore skip further pages until a later
		// onResult sets it back to false.
		fragment.loading = true;
		if (fragment.items.size() <= 0) {
			firstLoad = true;
			if (!fragment.showProgress(0))
				fragment.httpHandler.e();
		}
	}

	@Override
	public final void onResult(Object object, boolean failure, String message) {
		// A response that arrives while the activity is finishing is dropped before any fragment
		// state changes.
		if (fragment.activity.isFinishing())
			return;
		fragment.loading = false;
		if (firstLoad)
			fragment.dismissProgress();
		if (failure) {
			// Example: a failed request for page 3 sets page back to 2, so the next onLoadMore
			// asks for page 3 again.
			if (fragment.page > 1) fragment.page--;
			MyDialog.ShowDialog(fragment.activity, fragment.activity.findViewById(R.id.page_root), message);
			fragment.listView.onRefreshComplete(); // call this to finish
		} else {
			String data = (String) object;
			
			Group<ListInfo> list = fragment.parseNetworkList(fragment.showEmptyView(), data, 6);
			if (list != null && list.size() > 0) {
				if (fragment.page == 1) {
					// With noMoreData set, page 1 is merged at the front without writing the
					// cache. Items are cleared first when getMsgCount is at most the number of
					// returned rows; otherwise trimRemoved runs on them before the prepend.
					if (fragment.noMoreData) {
						if (list.getMsgCount() <= list.size())
							fragment.items.clear();
						else
							fragment.trimRemoved(fragment.items);
						fragment.items.addAll(0, list);
					} else {
						fragment.saveCache(fragment.cacheKey, data);
						fragment.items.clear();
						fragment.items.addAll(list);
					}
				} else {
					fragment.items.addAll(list);
				}
				fragment.onDataLoaded(list, fragment.items.size(), fragment.page);

				// setup new list page data
				fragment.adapter.notifyDataSetChanged();
			} else if (list == null) {
				MyDialog.ShowDialog(fragment.activity, fragment.activity.findViewById(R.id.page_root), "数据解析失败");
				fragment.listView.onRefreshComplete(); // call this to finish
				return;
			} else if (fragment.page == 1 && fragment.items.size() <= 0 || list.getMsgCount() == -1) {
				// A count of -1 while rows are still displayed clears them and deletes the cached
				// copy under cacheKey.
				if (list.getMsgCount() == -1 && fragment.items.size() > 0) {
					// 列表内容为空 且已经显示缓存信息
					fragment.items.clear();
					fragment.removeCache(fragment.cacheKey);

					// setup new list page data
					fragment.adapter.notifyDataSetChanged();
				}
				if (fragment.action == 0)
					fragment.setTitle(R.string.meeting_empty_mine);
				else if (fragment.action == 1)
					fragment.setTitle(R.string.meeting_empty_company);
			}

			// Failure and parse errors finish the refresh in their own branches.
			fragment.listView.onRefreshComplete(); // call this to finish
		}
	}
}
