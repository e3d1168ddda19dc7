/*
 * Paged, filterable meeting list for one action value taken from the fragment arguments. Rows are
 * shown through the MeetingListFragment$3 adapter and filled by the MeetingListFragment$1
 * callback. Each navigation choice first shows cached rows for that action and index, then
 * loadPage requests the current page from the network. page, filter, loading and items are shared
 * with the callback, which advances or rolls them back as responses arrive. Refresh, navigation
 * and page selection reset to page 1, while load-more advances page only while msgCount exceeds
 * the rows held.
 */
package cn.oa.android.app.meeting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.ListInfo;
import cn.oa.android.app.BaseListFragment;
import cn.oa.android.app.R;
import cn.oa.android.app.common.MyListAdapter;
import cn.oa.android.app.common.MySearchDialog;
import cn.oa.android.app.widget.Skin;

import net.tsz.afinal.core.AsyncTask;
import net.tsz.afinal.http.MyHttpHandler;

public class MeetingListFragment extends BaseListFragment {
	MySearchDialog searchDialog;
	/**
	 * Read from the "action" argument; 0 and 1 choose different navigation labels, filter mappings
	 * and empty-state titles.
	 */
	int action;
	/**
	 * Cleared and refilled in place and passed to the adapter in onActivityCreated; each change is
	 * followed by notifyDataSetChanged.
	 */
	Group<ListInfo> items;
	MyListAdapter adapter;
	private EditText searchView;
	/**
	 * Set true by onLoadMore and by the callback's onFailure, and set false by onResult; while
	 * true, load-more does nothing.
	 */
	boolean loading;
	String cacheKey;
	MyHttpHandler httpHandler;
	/**
	 * 1-based page number sent with each request; the callback decrements it when a later page
	 * fails.
	 */
	int page = 1;
	private int pageSize = 10;
	String filter = "all";
	int mode = 0;
	private String sortKey = "all";
	/**
	 * A single callback instance serves every request, so its firstLoad flag carries over between
	 * loads.
	 */
	HttpCallBack callback = new MeetingListFragment$1(this);

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		action = getArguments().getInt("action");
		items = new Group<ListInfo>();
	}

	/**
	 * Shows any cached rows for the key built from action and the navigation index, then always
	 * requests the current page with nowTime.
	 */
	private void loadLocalList(int select) {
		cacheKey = buildCacheKey("meeting", action, select);
		Group<ListInfo> local = loadListWithCache(cacheKey, showEmptyView(), 6);
		if (local != null && local.size() > 0) {
			items.clear();
			items.addAll(local);
			local.setIsCache(1);
			onDataLoaded(local, items.size(), 1);
			adapter.notifyDataSetChanged();
			// Position 1 is the first data row, matching onItemClick's position-1 indexing.
			listView.setSelection(1);
		}
		loadPage(nowTime);
	}

	/**
	 * True only for action 0, filter "all" and page 1; it is passed to the parse helpers and gates
	 * the pending-update check in onItemClick.
	 */
	final boolean showEmptyView() {
		return action == 0 && "all".equals(filter) && page == 1;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adapter = new MeetingListFragment$3(this, activity, items, Skin.listRowBackground);
		listView.setAdapter(adapter);
		this.showSearch();
		searchView = this.getSearchEdit();
		searchDialog = new MySearchDialog(activity);
		searchView.setOnClickListener(new MeetingListFragment$2(this));
		// This local array shadows the items field, so setNavItems receives the navigation labels,
		// not the rows.
		String[] items = null;
		if (action == 0) {
			items = new String[] { "全部", "未开始", "进行中", "已结束", "我主持的", "我创建的", "邀请我的" };
		} else if (action == 1) {
			items = new String[] { "全部", "未开始", "进行中", "已结束" };
		}
		setNavItems(items);
		loadLocalList(0);
	}

	private void loadPage(String nowTime) {
		// If the previous handler's c() reports RUNNING, e() is called on it and it is dropped, so
		// only the newest request's handler is kept.
		if (httpHandler != null && httpHandler.c() == AsyncTask.Status.RUNNING) {
			httpHandler.e();
			httpHandler = null;
		}
		httpHandler = app.getAfinalClient().getMeetingList(app.getUserNo(),
				app.getEnterpriseNo(), page, pageSize, sortKey, nowTime, filter,
				action, null, callback);
	}

	@Override
	public void onActivityResult(final int request, final int result, final Intent intent) {
		super.onActivityResult(request, result, intent);
		// For request 201, result 99 only redraws, 100 prepends local rows, and any other result
		// prepends local rows and reloads from the network.
		if (request == 201) {
			if (result == 99) {
				adapter.notifyDataSetChanged();
			} else if (result == 100) {
				prependLocal(6, items);
				adapter.notifyDataSetChanged();
			} else {
				prependLocal(6, items);
				loadPage("");
			}
		}
	}

	@Override
	public final void onRefresh() {
		page = 1;
		loadPage("");
	}

	@Override
	public final void onPageSelected(int num) {
		page = 1;
		loadPage("");
	}

	@Override
	public final void onLoadMore() {
		// Last page check
		if (!loading && (msgCount > items.size())) {
			loading = true;
			page++;
			loadPage("");
		}
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, int position, final long id) {
		// Position 0 and positions past the last row are ignored; position p maps to items[p-1].
		if (position <= 0 || position > items.size())
			return;
		ListInfo info = items.get(position-1);
		if(info.getIsTask()) {
			openBackTasks();
			return;
		}
		else if (showEmptyView() && hasUpdateId(info.getId())) {
			showShortToast("该列表项已提交给后台处理,暂不可以进入详情");
			return;
		} else {
			final Intent intent = new Intent(activity, MeetingDetailsActivity.class);
			final Bundle params = new Bundle();
			params.putInt("id", info.getId());
			params.putString("name", info.getTitle());
			// The date keeps its first 10 characters, and the start and end times keep characters
			// 11 to 15, giving "date start-end".
			String central = info.getTime(), startTime = info.startdate, endTime = info.endtime;
			if (central != null && central.length() > 11)
				central = central.substring(0, 10);
			if (startTime != null && startTime.length() > 11)
				startTime = startTime.substring(11, 16);
			if (endTime != null && endTime.length() > 11)
				endTime = endTime.substring(11, 16);
			params.putString("time", central + " " + startTime + "-" + endTime);
			params.putString("address", info.meetingaddress);
			params.putString("host", info.hostname);
			params.putString("joiners", info.joinusers);
			params.putString("remark", info.remark);
			params.putInt("status", info.getStatus());
			intent.putExtras(params);
			// The detail screen is started through the host activity with request code 99.
			activity.startActivityForResult(intent, 99);
			activity.overridePendingTransition(R.anim.detail_open_enter, R.anim.detail_open_exit);
		}
	}

	@Override
	public final void onNavigationItemSelected(int select) {
		// Load-more is disabled and rows, nowTime and page are reset before the new filter is
		// chosen.
		listView.setLoadMoreEnabled(false);
		items.clear();
		adapter.notifyDataSetChanged();
		nowTime = "";
		page = 1;
		// An index with no mapping (above 6 for action 0, above 3 for action 1) leaves filter
		// unchanged.
		if (action == 0) {
			if (select == 0) {// 全部（all）
				filter = "all";
			} else if (select == 1) {// 未开始（start）
				filter = "start";
			} else if (select == 2) {// 进行中（starting）
				filter = "starting";
			} else if (select == 3) {// 已结束（started）
				filter = "started";
			} else if (select == 4) {// 我主持的（my_presenter）
				filter = "my_presenter";
			} else if (select == 5) {// 我创建的（my_create）
				filter = "my_create";
			} else if (select == 6) {// 邀请我的（invite_me）
				filter = "invite_me";
			}
		} else if (action == 1) {
			if (select == 0) {// 全部（all）
				filter = "all";
			} else if (select == 1) {// 未开始（start）
				filter = "start";
			} else if (select == 2) {// 进行中（starting）
				filter = "starting";
			} else if (select == 3) {// 已结束（started）
				filter = "started";
			}
		}
		// select also goes into the cache key, so each navigation index has its own cached list.
		loadLocalList(select);
	}
}
