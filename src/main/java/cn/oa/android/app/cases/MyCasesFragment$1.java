/*
 * Callback shared by every list request of MyCasesFragment. It turns the server response into
 * ListInfo items and merges them into the fragment's caseList according to pageNo, then refreshes
 * the adapter and the pull-to-refresh list. It reads and writes fragment fields directly (loading,
 * pageNo, caseList, httpHandler), so the adapter and list view must exist before any response
 * arrives.
 */
package cn.oa.android.app.cases;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.ListInfo;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.MyDialog;

class MyCasesFragment$1 extends HttpCallBack {
	final MyCasesFragment fragment;
	/**
	 * Starts true and is set true again only in onFailure when nothing is listed; no shown code
	 * sets it false, so progress is dismissed on every finish and result.
	 */
	boolean firstLoad = true;

	MyCasesFragment$1(MyCasesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFinish() {
		if (firstLoad) {
			fragment.dismissProgress();
		}
	}

	@Override
	public void onFailure() {
		fragment.loading = true;
		if (fragment.caseList.size() <= 0) {
			firstLoad = true;
			// When showProgress(0) returns false, e() is called on the current request handler.
			if (!fragment.showProgress(0)) {
				fragment.httpHandler.e();
			}
		}
	}

	@Override
	public void onResult(Object result, boolean isError, String msg) {
		// The response is dropped once the host activity is finishing, before any view is touched.
		if (fragment.activity.isFinishing())
			return;
		fragment.loading = false;
		if (firstLoad)
			fragment.dismissProgress();
		if (isError) {
			// After an error on a later page, pageNo steps back so the next load-more asks for the
			// same page again; page 1 stays at 1.
			if (fragment.pageNo > 1) fragment.pageNo--;
			MyDialog.ShowDialog(fragment.activity, fragment.activity
					.findViewById(R.id.main), msg);
		} else {
			Group<ListInfo> list = null;
			String data = (String) result;
			list = fragment.parseNetworkList(fragment.showEmptyView(), data,
					11);
			if (list != null && list.size() > 0) {
				if (fragment.pageNo == 1) {
					// On page 1 with noMoreData, a message count no larger than the items returned
					// replaces the list. Otherwise trimRemoved runs on the old list and the new
					// items go in front. Without noMoreData, the raw response is cached under
					// cacheKey and replaces the list.
					if (fragment.noMoreData) {
						if(list.getMsgCount()<=list.size()){
							fragment.caseList.clear();
						}else{
							fragment.trimRemoved(fragment.caseList);
						}
						fragment.caseList.addAll(0, list);
					} else {
						fragment.saveCache(fragment.cacheKey, data);
						fragment.caseList.clear();
						fragment.caseList
								.addAll(list);
					}
				} else {
					fragment.caseList.addAll(list);
				}
				fragment.onDataLoaded(list, fragment.caseList.size(), fragment.pageNo);
				fragment.adapter.notifyDataSetChanged();
			} else if (list == null) {
				MyDialog.ShowDialog(fragment.activity, fragment.activity
						.findViewById(R.id.main), "数据解析失败");
				fragment.listView.onRefreshComplete();
				return;
			} else if (fragment.pageNo == 1 && fragment.caseList.size() <= 0
					|| list.getMsgCount() == -1) {// 数据返回为空
				if (list.getMsgCount() == -1
						&& fragment.caseList.size() > 0) {
					fragment.caseList.clear();
					fragment.removeCache(fragment.cacheKey);
					fragment.adapter.notifyDataSetChanged();
				}
				// The title follows the mode, action 1 or action 2; any other action leaves it
				// unchanged.
				if(fragment.action == 1){
					fragment.setTitle(R.string.my_case_send);
				}else if(fragment.action == 2){
					fragment.setTitle(R.string.my_case_buy);
				}
			}
		}

		fragment.listView.onRefreshComplete();
	}
}
