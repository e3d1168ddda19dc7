/*
 * Receives the results of ActiveListFragment's list requests and writes straight into the
 * fragment's shared state: items, page, loading, adapter and listView. A good first page either
 * replaces the list and caches the JSON, or, when noMoreData is set, merges new rows at the top.
 * Later pages are appended. Errors roll page back and show a dialog. An empty result can clear the
 * list and its cache and set a "nothing here" title. onFinish and onResult dismiss the progress
 * view only while showLoading is true.
 */
package cn.oa.android.app.active;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.ListInfo;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.MyDialog;

class ActiveListCallback extends HttpCallBack {
    final ActiveListFragment fragment;
    /**
     * Decides whether finishing a request dismisses the progress view. It starts true and
     * onFailure sets it true again.
     */
    boolean showLoading = true;

    ActiveListCallback(ActiveListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFinish() {
        if (showLoading) {
            fragment.dismissProgress();
        }
    }

    @Override
    public final void onFailure() {
        // Setting loading makes onLoadMore return early until a later onResult clears it.
        fragment.loading = true;
        // Only with an empty list does it try the full progress view; if showProgress(0) returns
        // false, the running handler's e() is called.
        if (fragment.items.size() <= 0) {
            showLoading = true;
            if (!fragment.showProgress(0)) {
                fragment.httpHandler.e();
            }

        }
    }

    @Override
    public final void onResult(Object data, boolean isError, String msg) {
        // A result that arrives after the activity began finishing is dropped without touching any
        // state.
        if (fragment.activity.isFinishing())
            return;
        fragment.loading = false;
        if (showLoading) fragment.dismissProgress();
        if (isError) {
            // Rolls the page back so the next load-more asks for the same page again. For example,
            // page 3 fails, becomes 2, and the next onLoadMore requests 3 again. Page 1 is never
            // decremented.
            if (fragment.page > 1) fragment.page--;
            MyDialog.ShowDialog(fragment.activity, fragment.activity.findViewById(R.id.text), msg);
            fragment.listView.onRefreshComplete();
        } else {
            String json = (String) data;
            Group<ListInfo> networkList = fragment.parseNetworkList(fragment.showEmptyView(), json, 5);
            if (networkList != null && networkList.size() > 0) {
                if (fragment.page == 1) {
                    // When the server total is at most the batch size, the old rows are cleared.
                    // For example, msgCount 8 with 10 rows returned means the batch is the whole
                    // list. Otherwise trimRemoved prunes the old rows, and the new batch goes in
                    // at the top either way.
                    if (fragment.noMoreData)//补在顶部
                    {
                        if (networkList.getMsgCount() <= networkList.size()) {
                            fragment.items.clear();
                        } else {
                            fragment.trimRemoved(fragment.items);
                        }

                        //追加
                        fragment.items.addAll(0, networkList);

                    } else {
                        // Only this plain page-1 path saves the raw JSON, under the key that
                        // loadLocalList built for the current tab.
                        fragment.saveCache(fragment.cacheKey, json);
                        fragment.items.clear();
                        fragment.items.addAll(networkList);
                    }
                } else {
                    //追加
                    fragment.items.addAll(networkList);
                }
                // Receives the new batch, the total row count after merging, and the page number.
                fragment.onDataLoaded(networkList, fragment.items.size(), fragment.page);

                fragment.adapter.notifyDataSetChanged();

            } else {
                // null means parsing failed. The refresh is completed before the return.
                if (networkList == null) {
                    MyDialog.ShowDialog(fragment.activity, fragment.activity.findViewById(R.id.text), "数据解析失败");
                    fragment.listView.onRefreshComplete();
                    return;
                }


                // Reached with an empty but parsed batch. Page 1 with no rows, or a msgCount of
                // -1, sets a "none" title chosen by actionType. msgCount -1 also wipes existing
                // rows and the cache. An empty page 2 with msgCount 0 changes nothing.
                if ((fragment.page == 1 && fragment.items.size() <= 0)
                        || networkList.getMsgCount() == -1) {
                    if (networkList.getMsgCount() == -1 && fragment.items.size() > 0) {
                        fragment.items.clear();
                        fragment.removeCache(fragment.cacheKey);
                        fragment.adapter.notifyDataSetChanged();
                    }
                    if (fragment.actionType == 0) {
                        fragment.setTitle(R.string.nonsend);
                    } else if (fragment.actionType == 1) {
                        fragment.setTitle(R.string.nonjoin);
                    }
                }

            }
            // Ends the pull-to-refresh for both parsed outcomes, while the parse-failure branch
            // above completes it itself before returning.
            fragment.listView.onRefreshComplete();


        }
    }

}
