/*
 * Fragment that lists cases in one of two modes chosen by the "action" argument. Action 1 lists
 * the user's own cases filtered by a numeric status, and any other action lists to-do cases
 * filtered by statusType and handleResult. Once the activity exists it builds the adapter and nav
 * items, shows any cached list for the selected nav item, then requests page pageNo; the shared
 * callback merges the result into caseList. Refresh, nav change and page selection reset pageNo to
 * 1, and load-more raises it while fewer items are held than msgCount.
 */
package cn.oa.android.app.cases;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import cn.oa.android.api.AfinalClient;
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

/**
 * 公文管理 我发件的和我经办的
 * 
 */
public class MyCasesFragment extends BaseListFragment {


	private EditText searchEditText;
	int action;
	int pageNo=1;
	private int pageSize=10;
	
	int statusFilter=0;
	String statusType="all", handleResult="";
	/**
	 * Created once in onCreate and then only changed in place. The adapter and callback hold this
	 * same object, so they see changes after notifyDataSetChanged.
	 */
	Group<ListInfo> caseList;
	
	MyListAdapter adapter;
	boolean loading;//正在加载列表
	String cacheKey;
	MyHttpHandler httpHandler;
	MySearchDialog searchDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		action=getArguments().getInt("action");
		caseList = new Group<ListInfo>();
	};

	/**
	 * The cache key is built from "case", action and the nav index. Cached items are shown first
	 * and marked as cache, then a network request follows with nowTime.
	 */
	private void loadLocalList(int selectNav) {
		cacheKey = buildCacheKey("case", action, selectNav);
		Group<ListInfo> list = loadListWithCache(cacheKey, showEmptyView(),
				11);
		if (list != null && list.size() > 0) {
			caseList.clear();
			caseList.addAll(list);
			list.setIsCache(1);
			onDataLoaded(list, caseList.size(), 1);
			adapter.notifyDataSetChanged();
			// List position 0 is not a case (onItemClick subtracts one), so selection 1 points at
			// the first item.
			listView.setSelection(1);
		}

		requestList(nowTime);
	}

	/**
	 * Only action 1 with the "全部" filter (statusFilter 0) gets the empty view; the flag is passed
	 * to list parsing.
	 */
	final boolean showEmptyView() {
		return action == 1 && statusFilter == 0;
	}

	private void requestList(String nowTime) {
		// A handler that is still running has e() called on it and is dropped before the new
		// request replaces it.
		if (httpHandler != null
				&& httpHandler.c() == AsyncTask.Status.RUNNING) {
			httpHandler.e();
			httpHandler = null;
		}
		AfinalClient client = app.getAfinalClient();
		if (action == 1) {
			httpHandler = client.getCaseList(app.getUserNo(), app.getEnterpriseNo(), pageNo,
					pageSize, nowTime,
					statusFilter, null, callBack);
		} else {
			httpHandler = client.getTodoCaseList(app.getUserNo(), app.getEnterpriseNo(), pageNo,
					pageSize, nowTime,
					statusType,handleResult,null, callBack);
		}
	}

	/**
	 * Built at field initialization, so the callback exists before the first request is sent.
	 */
	HttpCallBack callBack = new MyCasesFragment$1(this);

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Needs the caseList made in onCreate; the adapter shares that list object.
		adapter = new MyCasesFragment$3(this, activity, caseList, Skin.listStyle);
		showSearch();
		searchEditText= getSearchEdit();
		searchDialog = new MySearchDialog(activity);
		searchEditText.setOnClickListener(new MyCasesFragment$2(this));
		
		listView.setAdapter(adapter);
		setNavItems(action == 1 ? new String[] { "全部", "待审批",
				"审批中", "不通过", "通过", "已撤销" } : new String[] { "全部", "待审批", "通过",
				"不通过" });
		loadLocalList(0);
	}

	@Override
	public void onRefresh() {
		pageNo = 1;
		requestList("");
	}

	@Override
	public void onLoadMore() {
		// Loads more only when no request is loading and the server's total exceeds the items
		// held. For example, msgCount 25 with 20 items held (two pages of 10) moves pageNo from 2
		// to 3.
		if (!loading && msgCount > caseList.size()) {
			pageNo++;
			requestList("");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position p maps to caseList index p-1; position 0 and positions past the list end are
		// ignored.
		if (position > 0 && position <= caseList.size()) {
			ListInfo info = caseList.get(position - 1);
			if (info.getIsTask()) {
				openBackTasks();
			} else {
				Intent intent = new Intent(activity, CasesDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("id", info.getId());
				bundle.putInt("action", action);
				intent.putExtras(bundle);
				activity.startActivityForResult(intent, 199);
				activity.overridePendingTransition(R.anim.right_slide_in,
								R.anim.hold);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For request 201, result 99 only redraws, 100 puts local items of type 11 in front, and
		// any other code does that and then requests the list again.
		if (requestCode == 201) {
			if (resultCode == 99)
				adapter.notifyDataSetChanged();
			else if (resultCode == 100) {
				prependLocal(11, caseList);
				adapter.notifyDataSetChanged();
			} else {
				prependLocal(11, caseList);
				requestList("");
			}
		}
	}

	@Override
	public void onPageSelected(int position) {
		pageNo = 1;
		requestList("");
	}

	@Override
	public void onNavigationItemSelected(int position) {
		// A nav change empties the list, disables load-more, and resets nowTime and the page
		// before loading that tab.
		listView.setLoadMoreEnabled(false);
		caseList.clear();
		adapter.notifyDataSetChanged();
		nowTime = "";
		pageNo = 1;
		// Action 1 uses the nav position directly as statusFilter. Otherwise 0 means all, 1 means
		// tobehandled, 2 means hashandled with success, and 3 or more means hashandled with
		// reject, matching the four nav labels.
		if (action == 1) {
			statusFilter = position;
		} else {
			handleResult = "";
			if(position == 0){
				statusType="all";
			}else {
				if(position == 1){
					statusType="tobehandled";
				}else {
					statusType="hashandled";
					if(position == 2){
						handleResult = "success";
					}else {
						handleResult = "reject";
					}
				}
			}
		}
		loadLocalList(position);
	}
}
