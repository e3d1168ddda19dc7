/*
 * Handles the reply to the paged message-list request made by requestMessages. When cancel is true
 * it shows the server's error text in a dialog. Otherwise it parses the JSON into cachedGroup, and
 * a non-empty page updates msgCount, is cached when it is page 1, replaces or extends messages and
 * refreshes the list footer. An empty page, or a msgCount of -1, can clear the list and its cache
 * or show the empty layout. It reads and writes the activity's fields directly, including
 * pageIndex, which callers set before each request.
 */
package cn.oa.android.app;

import android.view.View;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.parsers.json.MessageParser;
import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.MessageInfo;
import cn.oa.android.app.widget.MyDialog;
import cn.oa.android.util.JSONUtils;

	class SystemMessagesActivity$1 extends HttpCallBack {
		final SystemMessagesActivity activity;
		/**
		 * Set true at construction and again on a failure while the list is empty; while it is
		 * true, onFinish and onResult dismiss the progress indicator.
		 */
		boolean loadingFirst;

		SystemMessagesActivity$1(SystemMessagesActivity activity) {
			super();
			
			this.activity = activity;
			loadingFirst = true;
		}
		
		public void onFinish() {
			if (loadingFirst) {
				activity.dismissProgress();
			}
		}
		
		public void onFailure() {
			// Setting loading here stops $4 from requesting another page until a result clears the
			// flag.
			activity.loading = true;
			// 列表为空,显示加载条
			if (activity.messages.size() <= 0) {
				loadingFirst = true;
				if (!activity.showProgress(0)) {
					activity.httpHandler.e();
				}
			}
		}
		
		@SuppressWarnings("unchecked")
		public void onResult(Object result, boolean cancel, String errorMsg) {
			// Nothing is touched once the activity is finishing, not even refreshComplete on the
			// list.
			if (!activity.isFinishing()) {
				
				activity.loading = false;
				
				// 刷新进度退出

				if (loadingFirst) {
					activity.dismissProgress();
				}
				if (cancel) {
					// 返回错误信息
					MyDialog.ShowDialog(activity, activity.findViewById(R.id.titlebar), errorMsg);
				} else {
					String json = (String) result;
					// cachedGroup holds only the latest page, while messages accumulates every
					// page shown.
					activity.cachedGroup = (Group<MessageInfo>) JSONUtils.consumeList(
							new MessageParser(), json);
					if (activity.cachedGroup.size() > 0) {
						activity.msgCount = activity.cachedGroup.getMsgCount();
					}
					// Only page 1 is written to the cache, under the key built in loadMessages.
					if (activity.cachedGroup.size() > 0 && activity.pageIndex == 1) {
						activity.saveCache(activity.cacheKey, json);
					}
					// 填充列表
					if (activity.cachedGroup != null && activity.cachedGroup.size() > 0) {
						activity.emptyLayout.setVisibility(View.GONE);
						// Page 1 replaces the list (refresh, filter or tab change) and later pages
						// append; with pageSize 10, page 2 adds its 10 items to the 10 already
						// shown, giving 20.
						if (activity.pageIndex == 1) {
							activity.messages.clear();
						}

						if (activity.readState==0) {
							activity.messages.addAll(activity.cachedGroup);
						}else{
							activity.messages.addAll(activity.cachedGroup);
						}

						// The total shown count is passed, so the footer stays enabled only while
						// msgCount exceeds it.
						activity.updateListState(activity.cachedGroup, activity.messages.size(), activity.pageIndex);
						activity.adapter.notifyDataSetChanged();
					} else {
						// Reached on an empty page. If msgCount is -1 and items are still shown,
						// they and the cached page are dropped; otherwise the empty layout is
						// shown with the none_messages text.
						if (activity.pageIndex == 1 && activity.messages.size() <= 0
								|| activity.cachedGroup.getMsgCount() == -1) {
							if (activity.cachedGroup.getMsgCount() == -1 && activity.messages.size() > 0) {
								activity.messages.clear();
								activity.removeCache(activity.cacheKey);
								activity.adapter.notifyDataSetChanged();
							} else {
								if (activity.pageIndex == 1 && activity.messages.size() <= 0
										|| activity.cachedGroup.getMsgCount() == -1) {
									if (activity.cachedGroup.getMsgCount() == -1
											&& activity.messages.size() > 0) {
										activity.messages.clear();
										activity.removeCache(activity.cacheKey);
										activity.adapter.notifyDataSetChanged();
									}
									activity.emptyLayout.setVisibility(View.VISIBLE);
									activity.emptyText.setText(activity.getString(R.string.none_messages));
								}
							}
						}
					}
				}
				
				// refreshComplete runs for error and success results alike, ending the refresh
				// state started by setRefreshing or onRefresh.
				activity.listView.refreshComplete();
			}
		}
	}
