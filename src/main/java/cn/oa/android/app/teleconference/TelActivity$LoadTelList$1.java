/*
 * Callback for a teleconference-list request. It runs only while the activity is not finishing: it
 * parses the response, replaces the list on page 1 or appends to it on later pages, sets the
 * load-more footer and empty view, and ends the refresh animation. On page 1 it also caches the
 * raw response.
 */
package cn.oa.android.app.teleconference;

import android.view.View;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.parsers.json.TelParser;
import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.TelInfo;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.MyDialog;
import cn.oa.android.util.JSONUtils;

class TelActivity$LoadTelList$1 extends HttpCallBack
{
	final TelActivity$LoadTelList owner;

	TelActivity$LoadTelList$1(TelActivity$LoadTelList owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onResult(Object responseObj, boolean error, String errorMsg)
	{
		// A response that arrives after the activity has begun finishing is dropped, so no views
		// or fields are touched.
		if (!owner.owner.isFinishing()) {
			owner.owner.dismissProgress();
			// On error, result keeps its earlier value, which is null for a freshly built loader,
			// so the list below stays as it was.
			if (error) {
				MyDialog.ShowDialog(owner.owner,
						owner.owner.findViewById(R.id.page_root), errorMsg);
			} else {
				String response = (String) responseObj;
				owner.result = (Group<TelInfo>) JSONUtils.consumeList(
						new TelParser(), response);
				// msgCount is taken as the server's total item count. Only page 1 renews nowTime
				// and the cache, so later pages reuse page 1's nowTime.
				if (owner.result.size() > 0) {
					owner.owner.msgCount = owner.result.getMsgCount();
					if (owner.pageType == 1) {
						owner.owner.nowTime = owner.result.getNowTime();
						owner.owner.cache.put(owner.owner.cacheKey, response);
					}
				}
			}

			if (owner.result != null && owner.result.size() > 0) {
				// Page 1 replaces the list and later pages append. An empty page adds nothing, but
				// pageNo has already been incremented by the caller.
				if (owner.pageType == 1) {
					owner.owner.teleInfos.clear();
				}

				owner.owner.teleInfos.addAll(owner.result);

				// 判断是否还有更多数据
				if (owner.owner.msgCount > owner.owner.teleInfos.size()) {
					owner.owner.listView.setFooterEnabled(true);
				} else {
					owner.owner.listView.setFooterEnabled(false);
				}
				owner.owner.adapter.notifyDataSetChanged();
			}

			// The empty view is shown only when page 1 leaves the list empty. An empty later page
			// leaves it unchanged.
			if (owner.pageType == 1 && owner.owner.teleInfos.size() <= 0) {
				owner.owner.emptyView.setVisibility(View.VISIBLE);
			} else if (owner.owner.teleInfos.size() > 0) {
				owner.owner.emptyView.setVisibility(View.GONE);
			}
			owner.owner.listView.refreshComplete();
		}
	}

	@Override
	public final void onFailure()
	{
		owner.owner.showProgress(0);
	}
}
