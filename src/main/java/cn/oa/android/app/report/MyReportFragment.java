/*
 * Shows a paged, pull-to-refresh list of work reports in one of three views set by the integer
 * "action" argument: 0 with my-reports and drafts tabs, 1 with all, read and unread tabs, and 2
 * with no tabs. Each load first fills the shared items group from a per-tab cache, then asks the
 * server, and callBack merges the reply into items. pageIndex, readFilter and reportType are set
 * by the tab and paging methods, and both requestList and callBack read them. In the drafts tab a
 * long press deletes a report through a background task.
 */
package cn.oa.android.app.report;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.error.ApiError;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.ListInfo;
import cn.oa.android.app.BaseListFragment;
import cn.oa.android.app.MainApp;
import cn.oa.android.app.R;
import cn.oa.android.app.common.BaseAdapterHelper;
import cn.oa.android.app.common.MyListAdapter;
import cn.oa.android.app.common.MySearchDialog;
import cn.oa.android.app.widget.MyDialog;
import cn.oa.android.app.widget.Skin;

import net.tsz.afinal.http.MyHttpHandler;

import java.io.IOException;

public class MyReportFragment extends BaseListFragment {

	/**
	 * A 1-based page number; tab changes and refreshes reset it to 1, load-more raises it, and a
	 * network error rolls it back.
	 */
	int pageIndex = 1;
	private int pageSize = 10;
	/**
	 * Changed only for action 1: empty for all, "read" or "unread".
	 */
	String readFilter = "";
	String reportType = "myreport";
	int action;
	private EditText searchInput;
	MySearchDialog searchDialog;
	Group<ListInfo> items;
	MyListAdapter adapter;
	MyHttpHandler httpHandler;
	int totalLoaded = 0;
	boolean loading;
	String cacheKey;
	ProgressDialog deleteDialog;
	int selectedPosition;
	/**
	 * Captured when the delete menu item is picked and read later by delReport after the user
	 * confirms.
	 */
	int deleteId;
	ListInfo deleteItem;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// getArguments() must not be null here, and a missing "action" reads as 0.
		action = getArguments().getInt("action");
		items = new Group<ListInfo>();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adapter = new MyListAdapter(activity, R.layout.list_item_work_report, items,
				Skin.listStyle) {

			@Override
			protected final void refresh() {
				// Any refresh from the adapter reloads page 1 over the network.
				onPageSelected(0);
			}

			@Override
			protected final void convert(BaseAdapterHelper helper,
					ListInfo report) {
				if (report == null) {
					showShortToast("数据解析失败,请稍后再试");
					return;
				}
				// For action 0, readstatus counts unread recipients: 0 shows all read, and 3 shows
				// "3 人未读".
				if (action == 0) {
					helper.setVisible(R.id.list_item_read_ico, true);// 已读未读
					helper.setVisible(R.id.list_item_statistics, true);// 已读未读数字
					if (report.readstatus == 0) {
						// 全部已读
						helper.setText(R.id.list_item_statistics, "全部已读");
						helper.setImageResource(R.id.list_item_read_ico,
								R.drawable.read);
					} else {
						helper.setText(R.id.list_item_statistics,
								report.readstatus + " 人未读");
						helper.setImageResource(R.id.list_item_read_ico,
								R.drawable.no_read);
					}
					if ("draft".equals(reportType)) {
						helper.getView(R.id.list_item_statistics).setVisibility(
								View.GONE);
						helper.setImageResource(R.id.list_item_read_ico,
								R.drawable.draft);
					}
				} else if (action == 1) {
					// For action 1, readstatus 1 gets a grey dot and any other value a green one.
					if (report.readstatus == 1) {
						helper.setImageResource(R.id.list_item_read_ico,
								R.drawable.grey_circle);
					} else {
						helper.setImageResource(R.id.list_item_read_ico,
								R.drawable.green_circle);
					}
					helper.getView(R.id.list_item_read_ico).setVisibility(
							View.VISIBLE);
				}
				String typename;
				// Type ids 1 to 5 map to daily, weekly, monthly, quarterly and yearly reports, and
				// any other id shows as other.
				switch (report.getTypeId()) {
				case 1:
					typename = "日报";
					break;
				case 2:
					typename = "周报";
					break;
				case 3:
					typename = "月报";
					break;
				case 4:
					typename = "季报";
					break;
				case 5:
					typename = "年报";
					break;
				default:
					typename = "其他";
					break;
				}
				helper.setText(R.id.list_item_report_type, "[" + typename + "]");

				// createtime must hold at least 16 characters, or substring throws. A report still
				// queued has none.
				helper.setText(R.id.list_item_report_title,
						report.createtime == null ? "" : report.createtime.substring(0, 16));
				helper.setSpannedText(R.id.list_item_report_info,
						Html.fromHtml(report.getTitle()));
			}

		};
		listView.setAdapter(adapter);
		showSearch();
		searchInput = getSearchEdit();
		searchDialog = new MySearchDialog(activity);
		searchInput.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchDialog.open("report", action, readFilter);
			}
		});

		String[] navs = null;
		// only the "all report" tab (action 2) has no navigation
		boolean isShowNav = action != 2;
		if (!isShowNav) {
			hideNavigation();
		} else {
			if (action == 1) {
				navs = new String[] { "全部", "已阅", "未阅" };
			}
			if (action == 0) {
				navs = new String[] { "我的汇报", "草稿箱" };
			}
		}
		setNavItems(navs);
		loadLocalList(0);
	}

	/**
	 * Shows the cached rows for the tab at optionPosition at once, then always asks the server, so
	 * the cache only fills the list until the reply arrives.
	 */
	private void loadLocalList(int optionPosition) {
		cacheKey = buildCacheKey("report", action, optionPosition);
		Group<ListInfo> localData = loadListWithCache(cacheKey, showEmptyView(),
				3);
		if (localData!= null && localData.size()>0) {
			items.clear();
			items.addAll(localData);
			localData.setIsCache(1);
			onDataLoaded(localData, items.size(), 1);
			adapter.notifyDataSetChanged();
			// Position 0 is not a row, so 1 selects the first report.
			listView.setSelection(1);
		}
		requestList(nowTime);
	}

	private void requestList(String nowTime) {
		// A handler that is still running is passed to e() and released, so only the newest
		// request is tracked.
		if (httpHandler != null
				&& httpHandler.getStatus() == net.tsz.afinal.core.AsyncTask.Status.RUNNING) {
			httpHandler.e();
			httpHandler = null;
		}
		httpHandler = app.getAfinalClient().getReportList(app.getUserNo(), app.getEnterpriseNo(), pageIndex, pageSize, nowTime, action,
				readFilter, reportType, null, callBack);
	}

	/**
	 * True only on page 1 of the my-reports tab of action 0. It is passed as a flag to the cache
	 * and parse helpers and gates the pending-item check in onItemClick.
	 */
	final boolean showEmptyView() {
		return action == 0 && "myreport".equals(reportType) && pageIndex == 1;
	}

	HttpCallBack callBack = new HttpCallBack() {
		// Never set to false in this code, so the progress view is dismissed on every finish and
		// result.
		boolean autoRefresh = true;

		@Override
		public final void onFinish() {
			if (autoRefresh) {
				dismissProgress();
			}
		}

		@Override
		public final void onFailure() {
			loading = true;
			// With no rows yet a progress view is tried, and if showProgress(0) returns false the
			// handler gets e().
			if (items.size() <= 0) {
				autoRefresh = true;
				if (!showProgress(0)) {
					httpHandler.e();
				}
			}
		}

		@Override
		public final void onResult(Object result, boolean networkError, String msg) {
			if(activity.isFinishing())return;
			loading = false;
			if (autoRefresh) {
				dismissProgress();
			}
			if (networkError) {
				// The next load-more then asks for the same page again: a failed page 3 leaves
				// pageIndex at 2, and load-more sends 3 once more.
				if (pageIndex > 1) pageIndex--;
				MyDialog
						.ShowDialog(activity, activity.findViewById(R.id.main_menu_ico), msg);
				listView.onRefreshComplete();
			} else {
				String json = (String) result;
				Group<ListInfo> list = parseNetworkList(showEmptyView(), json,
						3);
				if (list != null && list.size() > 0) {
					if (pageIndex == 1) {
						if (noMoreData) {
							// If the server count fits in this reply, for example 8 of 8, the list
							// is rebuilt; with more, trimRemoved runs on the old rows and the new
							// page goes on top.
							if (list.getMsgCount() <= list.size()) {
								items.clear();
							} else {
								trimRemoved(items);
							}
							items.addAll(0, list);
						} else {
							// Only this full first-page reload is written to the cache for the
							// current tab.
							saveCache(cacheKey, json);
							items.clear();
							items.addAll(list);
						}

					} else {
						items.addAll(list);
					}
					onDataLoaded(list, items.size(), pageIndex);
					adapter.notifyDataSetChanged();
				} else {
					if (list == null) {
						MyDialog.ShowDialog(activity, activity
								.findViewById(R.id.main_menu_ico), "数据解析失败");
						listView.onRefreshComplete();
						return;
					}
					// Read as (page 1 with no rows) or msgCount -1. A count of -1 clears the shown
					// rows and the cache, and then the title is reset for the action.
					if (pageIndex == 1 && items.size() <= 0 || list.getMsgCount() == -1) {
						if (list.getMsgCount() == -1 && items.size() > 0) {
							items.clear();
							removeCache(cacheKey);
							adapter.notifyDataSetChanged();
						}
						if (action == 0)
							setTitle(R.string.my_report);
						else if (action == 1)
							setTitle(R.string.other_report);
						else {
							setTitle(R.string.all_report);
						}
					}
				}

				listView.onRefreshComplete();
			}

		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int positionForListView, long id) {
		// Positions are offset by one because position 0 is not a row, so position 3 opens
		// items.get(2).
		if (positionForListView > 0
				&& positionForListView <= items.size()) {
			final ListInfo listinfo = items.get(positionForListView - 1);
			if (listinfo.getIsTask()) {
				openBackTasks();
				return;
			}
			// On page 1 of my reports, a row whose id has a pending update cannot be opened.
			if (showEmptyView() && hasUpdateId(listinfo.getId())) {
				showShortToast("该列表项已提交给后台处理,暂不可以进入详情");
				return;
			}
			if (action == 1) {
				// Only the row view turns grey here; listinfo.readstatus is left unchanged.
				if (listinfo.readstatus == 0) {
					// 已读
					final BaseAdapterHelper helper = (BaseAdapterHelper) view
							.getTag();
					helper.setImageResource(R.id.list_item_read_ico,
							R.drawable.grey_circle);
				}
			}

			Intent intent = new Intent(activity, ReportDetailActivity.class);
			Bundle arguments = new Bundle();
			arguments.putInt("reportid", listinfo.getId());
			arguments.putInt("type", listinfo.getTypeId());
			arguments.putString("fromdraft", "draft".equals(reportType) ? "isFromdraft"
					: "notIsFromdraft");
			arguments.putString("title", listinfo.getTitle());
			arguments.putString("username", listinfo.username);
			arguments.putString("starttime", listinfo.starttime);
			arguments.putString("endtime", listinfo.endtime);
			arguments.putString("createtime", listinfo.createtime);
			arguments.putInt("action", action);
			arguments.putInt("status", listinfo.getStatus());
			intent.putExtras(arguments);
			// Started on the host activity, so the result goes to the activity's onActivityResult
			// rather than straight to this fragment.
			activity.startActivityForResult(intent, 199);
			activity.overridePendingTransition(R.anim.i_slide_in_from_right,
					R.anim.i_slide_out_to_left);

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 201 is handled: result 99 just redraws, 100 puts local rows on top,
		// and any other result does that and also requests a fresh list.
		if (requestCode == 201) {
			if (resultCode == 99) {
				adapter.notifyDataSetChanged();
			} else if (resultCode == 100) {
				prependLocal(3, items);
				adapter.notifyDataSetChanged();
			} else {
				prependLocal(3, items);
				requestList("");
			}
		}
	}

	@Override
	public final void onNavigationItemSelected(int optionPosition) {
		listView.setLoadMoreEnabled(false);
		items.clear();
		adapter.notifyDataSetChanged();
		nowTime = "";
		pageIndex = 1;
		if (action == 1) {
			// Positions outside 0 to 2 leave readFilter unchanged.
			switch (optionPosition) {
			case 0:
				readFilter = "";
				break;
			case 1:
				readFilter = "read";
				break;
			case 2:
				readFilter = "unread";
				break;
			}
		}
		if (action == 0) {
			switch (optionPosition) {
			case 0:
				reportType = "myreport";
				break;
			case 1:
				reportType = "draft";
				break;
			}
		}
		// Long-press delete and the search dialog's draft flag are on only in the drafts tab.
		if ("draft".equals(reportType)) {
			registerForContextMenu(listView);
			searchDialog.setDraftFlag(reportType);
		} else {
			unregisterForContextMenu(listView);
			searchDialog.setDraftFlag("");
		}
		loadLocalList(optionPosition);
	}

	// 草稿箱长按删除
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = activity.getMenuInflater();
		inflater.inflate(R.menu.action_delete, menu);
	}
	
	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_delete:
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
					.getMenuInfo();
			selectedPosition = info.position;
			// position 0 is not a list item
			if (selectedPosition - 1 < 0)
				return true;// true:捕获事件
			// The row and id are saved now because the delete runs later, after the dialog is
			// confirmed.
			deleteItem = items.get(selectedPosition - 1);
			deleteId = deleteItem.getId();
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage("确认删除吗？").setTitle("提示");
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
			builder.setPositiveButton("删除",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							 // A new AsyncTask is made each time, since one instance can execute
							 // only once.
							 new delReport().execute();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
			break;
		default:
			return super.onContextItemSelected(item);
		}
		return true;
	}

	class delReport extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			MainApp app = (MainApp) activity.getApplication();
			ApiClient apiClient = app.getApiClient();
			try {
				apiClient.deleteItem(app.getUserNo(), app.getEnterpriseNo(),
						"report", String.valueOf(deleteId));
				return true;
			} catch (ApiError e) {
				e.printStackTrace();
			} catch (ApiException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (deleteDialog == null) {
				deleteDialog = new ProgressDialog(activity);
				deleteDialog.setMessage("数据删除中...");
				deleteDialog.setIndeterminate(true);
				deleteDialog.setCancelable(true);
			}
			deleteDialog.show();
		}

		@Override
		protected void onPostExecute(Boolean success) {
			super.onPostExecute(success);
			try {
				deleteDialog.dismiss();
			} catch (IllegalArgumentException e) {
				// 窗口不存在异常
			}
			if (success) {
				// Removes the row picked when the menu opened, even if the list changed meanwhile.
				items.remove(deleteItem);
				// When the last row is deleted, the cached JSON is removed too, so the next load
				// does not bring it back from the cache.
				if (items.size() <= 0){
					items.clear();
					removeCache(cacheKey);
				}
				adapter.notifyDataSetChanged();
				Toast.makeText(activity, "删除成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity, "删除失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}

	}

	@Override
	public final void onRefresh() {
		pageIndex = 1;
		requestList("");
	}

	@Override
	public final void onLoadMore() {
		// Skips while a request is marked loading or all msgCount rows are in. With msgCount 25
		// and 20 rows pageIndex goes from 2 to 3, but with 30 rows nothing happens.
		if (loading || msgCount <= items.size())
			return;
		pageIndex++;
		requestList("");
	}

	@Override
	public final void onPageSelected(int optionPosition) {
		// optionPosition is ignored, and the current tab always reloads from page 1.
		pageIndex = 1;
		requestList("");
	}
}
