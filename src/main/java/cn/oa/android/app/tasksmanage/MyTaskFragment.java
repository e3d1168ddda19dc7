/*
 * Shows a paged, filterable list of tasks for one task type, read from the fragment's "action"
 * argument. Choosing a navigation tab sets the filter string, clears the shared tasks group, shows
 * any cached page for that tab and then requests page one. The shared callBack replaces, prepends
 * to or appends to that group, which the adapter draws row by row. Refresh and page selection go
 * back to page one, while load more moves to the next page. On the draft tab a context menu
 * deletes a draft in a background task after a confirm dialog.
 */
package cn.oa.android.app.tasksmanage;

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
import cn.oa.android.app.R;
import cn.oa.android.app.common.BaseAdapterHelper;
import cn.oa.android.app.common.MyListAdapter;
import cn.oa.android.app.common.MySearchDialog;
import cn.oa.android.app.widget.MyDialog;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.util.StringUtil;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import net.tsz.afinal.http.MyHttpHandler;

public class MyTaskFragment extends BaseListFragment {

	/**
	 * Backing list shared by the adapter, the network callback, item clicks and draft deletion; it
	 * is changed in place, so the adapter keeps the same reference.
	 */
	Group<ListInfo> tasks;
	/**
	 * Chooses the tab labels, the filter strings, the empty-list titles, and whether row titles
	 * carry executor names (any value other than 0).
	 */
	int taskType;
	/**
	 * One-based page sent with each request; tab changes, refresh and page selection reset it to
	 * 1, and a server message on a later page steps it back.
	 */
	int pageIndex = 1;
	private int pageSize = 10;
	/**
	 * Empty means no filter; "draft" also changes the row icons, enables the context menu and
	 * marks detail opens as coming from drafts.
	 */
	String filterStatus = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Requires arguments to be set on the fragment; without them getArguments returns null and
		// this call throws.
		taskType = getArguments().getInt("action");

		// Created here so the adapter built in onActivityCreated can wrap the same instance.
		tasks = new Group<ListInfo>();
	}

	MyListAdapter adapter;
	@SuppressWarnings("unchecked")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		adapter = new MyListAdapter(activity, R.layout.task_list_item, tasks,
				Skin.DEFAULT_STYLE) {

			@Override
			protected void convert(final BaseAdapterHelper helper,
					ListInfo item) {
				// Statuses 1 to 6 each set their own mix of visible views; for any other status
				// this branch changes none of them.
				final int status = item.getStatus();
				if (status == 1) {
					helper.setVisible(R.id.finishTV, false);
					helper.setVisible(R.id.progressPgBar, false);
					helper.setVisible(R.id.state_ivTask, true);
					helper.setVisible(R.id.ico_ivTask, true);
					helper.setText(R.id.state_ivTask, "未开始");
					helper.setImageResource(R.id.ico_ivTask, R.drawable.task_state_not_start);
				}
				else if (status == 2) {
					helper.setImageResource(R.id.img_newtask, R.drawable.notice_new_warning_icon);
					helper.setImageResource(R.id.ico_ivTask, R.drawable.task_in_progress_icon);
					helper.setVisible(R.id.ico_ivTask, true);

					// A status 2 task at 100 percent is labelled as awaiting acceptance, the same
					// text as status 3, but it keeps the in-progress icon.
					if (item.percentcomplete == 100) {
						// 整个任务已完成，等待验收
						helper.setVisible(R.id.finishTV, false);
						helper.setVisible(R.id.progressPgBar, false);
						helper.setVisible(R.id.state_ivTask, true);
						helper.setText(R.id.state_ivTask, "待验收");

					} else {
						
						// Reported percent is compared with the elapsed share of the schedule,
						// with all three times in epoch seconds; an unparseable date counts as 0.
						long start = toEpochSeconds(item.startdate);
						long end = toEpochSeconds(item.finishdate);
						// The current time is formatted and then parsed again, so it goes through
						// the same pattern and time zone as the task dates.
						long now = toEpochSeconds(new SimpleDateFormat (
				                "yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance(Locale.CHINA).getTime()));
						
						final int completeness;
						// A zero-length schedule that has not started counts as 0 percent. If it
						// has started, now >= end catches it, so the division only runs when end
						// differs from start. Example: start 1000, end 2000, now 1500 gives 50.
						if (end == start && now < start) {
							completeness = 0;
						} else if (now >= end) {
							completeness = 100;
						} else {
							completeness = (int) ((now - start) * 100 / (end- start));
						}
						helper.setNumberProgress(R.id.finishTV, item.percentcomplete);
						// On or ahead of schedule shows the progress bar; behind schedule shows
						// the number instead. Example: 40 reported against 50 elapsed shows
						// finishTV.
						if (item.percentcomplete >= completeness) {
							helper.setVisible(R.id.finishTV, false);
							helper.setVisible(R.id.progressPgBar, true);
							helper.setProgress(R.id.progressPgBar, item.percentcomplete);
						} else {

							helper.setVisible(R.id.finishTV, true);
							helper.setVisible(R.id.progressPgBar, false);
							helper.setNumberProgress(R.id.finishTV, item.percentcomplete);
						}

						helper.setVisible(R.id.state_ivTask, false);
						helper.setVisible(R.id.img_newtask, false);
					}

				} else if (status == 3) {// 3：等待验收

					helper.setVisible(R.id.finishTV, false);
					helper.setVisible(R.id.progressPgBar, false);
					helper.setVisible(R.id.state_ivTask, true);
					helper.setVisible(R.id.ico_ivTask, true);
					helper.setText(R.id.state_ivTask, "待验收");
					helper.setImageResource(R.id.ico_ivTask, R.drawable.task_state_not_finish);
				} else if (status == 4) {// 4：已完成
					helper.setVisible(R.id.finishTV, false);
					helper.setVisible(R.id.progressPgBar, false);
					helper.setVisible(R.id.state_ivTask, true);
					helper.setVisible(R.id.ico_ivTask, true);
					helper.setText(R.id.state_ivTask, "已完成");
					helper.setImageResource(R.id.ico_ivTask, R.drawable.task_state_finished);
				} else if (status == 5) {// 5：验收不通过
					helper.setVisible(R.id.finishTV, false);
					helper.setVisible(R.id.progressPgBar, false);
					helper.setVisible(R.id.state_ivTask, true);
					helper.setVisible(R.id.ico_ivTask, true);
					helper.setText(R.id.state_ivTask, "验收不通过");
					helper.setImageResource(R.id.ico_ivTask, R.drawable.task_state_not_finish);

				} else if (status == 6) {// 6：暂停
					helper.setVisible(R.id.finishTV, false);
					helper.setVisible(R.id.progressPgBar, false);
					helper.setVisible(R.id.state_ivTask, true);
					helper.setVisible(R.id.img_newtask, true);
					helper.setText(R.id.state_ivTask, "暂    停");
					helper.setImageResource(R.id.img_newtask, R.drawable.task_type_temp_stop );

				}

				// Runs after the status branch, so on the draft tab every row shows the write icon
				// and hides its status text, whatever its status.
				if ("draft".equals(filterStatus)) {// 草稿箱
					helper.setVisible(R.id.ico_ivTask, true);
					helper.setVisible(R.id.state_ivTask, false);
					helper.setImageResource(R.id.ico_ivTask, R.drawable.taskadd_list_write);
				}

				// Keeps the "yyyy-MM-dd HH:mm" prefix of the creation time; a string shorter than
				// 16 characters throws here.
				helper.setText(R.id.task_pub_time, item.createtime.substring(0, 16));

				// Title prefix: "[无执行人]" when there are no executors, the single name when there
				// is one, otherwise the first name plus "等N人", where N is the size
				// StringUtil.subreadStringUsers returns for the whole string.
				if (taskType != 0) {
					String joinUsers = item.joinusers;
					if (("".equals(joinUsers) || joinUsers == null)) {
						helper.setText(R.id.tv_item_taskTitle,
								"[无执行人]"
										+ "-"
										+ Html.fromHtml(item.taskname)
												.toString());
					} else {
						int index = joinUsers.indexOf(",");
						String usersText;
						if (index >= 0) {
							usersText = joinUsers.substring(0, joinUsers.indexOf(",")) + "等"
									+ StringUtil.subreadStringUsers(joinUsers, 0).size() + "人";
						} else {
							usersText = joinUsers;
						}
						helper.setText(R.id.tv_item_taskTitle,
								usersText
										+ "-"
										+ Html.fromHtml(item.taskname)
												.toString());

					}
				} else {
					helper.setText(R.id.tv_item_taskTitle, Html.fromHtml(item.taskname)
							.toString());
				}
			}

			@Override
			protected void refresh() {
				// A refresh requested by the adapter reloads from page one.
				onPageSelected(0);
			}

		};
	     // 定制搜索
		showSearch();
		searchEditText = getSearchEdit();
		searchDialog = new MySearchDialog(activity);
		searchEditText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes the current type and filter so a search covers the tab being shown.
				searchDialog.open("task", taskType,filterStatus);
			}
		});
		listView.setAdapter(adapter);
		
		confirmDialog = new MyDialog();
		
		// Label positions map to filter strings in onNavigationItemSelected, so both lists must
		// change together.
		String[] items;
		if (taskType == 0) {
			items = new String[]{"全部", "未完成", "已完成","逾期未完成"};
		} else if (taskType == 1) {
			items = new String[]{"全部", "待验", "已验", "草稿箱"};
		}else if (taskType == 3){
			items = new String[]{"全部", "未完成", "已完成","逾期未完成"};
		} else {
			items = new String[]{"全部", "未完成", "已完成"};
		}
		setNavItems(items);
		// Starts on tab 0 with no filter.
		loadLocalList(0);

	}

	// 相应的缓存key
	String cacheKey;

	/**
	 * Shows cached rows at once, then asks the network. cacheKey is kept in a field because the
	 * callback later saves or removes the cache under it, so it always refers to the most recently
	 * chosen tab.
	 */
	private void loadLocalList(int position) {
		cacheKey = buildCacheKey("task", taskType, position);

		// The limit of 10 matches pageSize.
		Group<ListInfo> data = loadListWithCache(cacheKey, showEmptyView(), 10);

		if (data != null && data.size() > 0) {
			tasks.clear();
			tasks.addAll(data);

			// The cached group is flagged before onDataLoaded reports it as page 1.
			data.setIsCache(1);
			onDataLoaded(data, tasks.size(), 1);
			adapter.notifyDataSetChanged();
			listView.setSelection(1);
		}

		// The keyword is nowTime, which tab changes set to empty; refresh, page selection and load
		// more pass an empty string instead.
		requestTasks(nowTime);
	}

	MySearchDialog searchDialog;
	MyHttpHandler requestHandler;

	private void requestTasks(String keyword) {

		// 任务搜索条件：
		// tasktype 任务类型
		// status 任务状态
		// pagesize 分页大小
		// pagitem 第几页

		if (requestHandler != null
				&& requestHandler.c() == net.tsz.afinal.core.AsyncTask.Status.RUNNING) {
			requestHandler.e();
            requestHandler = null;
		}
		
		// pageIndex and filterStatus are read at this moment, so callers must update them before
		// calling; the reply arrives in callBack.
		requestHandler = app.getAfinalClient().getTaskList(taskType,
				app.getUserNo(), app.getEnterpriseNo(),
				(pageIndex), pageSize, keyword,filterStatus,
				null, callBack);
	}

	// 待验列表、无筛选且为第一页
	final boolean showEmptyView() {
		// True only for type 1, no filter, page one. It is passed to cache loading and parsing,
		// and it also decides whether item clicks check for pending updates.
		return taskType == 1 && "".equals(filterStatus) && pageIndex == 1;
	}

	boolean loading;
	HttpCallBack callBack = new HttpCallBack() {

		// Progress is dismissed only while this is true. It starts true and failures with an empty
		// list set it true again; nothing here sets it false.
		boolean firstLoad = true; // 是否第一次加载

		@Override
		public void onFailure() {
			// Setting loading on failure blocks onLoadMore until the next result clears it.
			loading = true;
			if (tasks.size() <= 0) {
				 firstLoad = true;
				if (!showProgress(0))
					requestHandler.e();
			}
		}

		@Override
		public void onResult(Object result, boolean isNetWorkData, String msg) {

			// Results that arrive after the activity has begun finishing are dropped.
			if (activity.isFinishing())
				return;
			loading = false;

			if (firstLoad) {
				dismissProgress();
			}

			// When isNetWorkData is true, msg is shown in a dialog and the list is left
			// unchanged.
			if (isNetWorkData) {
				// Undoes the increment from onLoadMore, so the next load more asks for the same
				// page again.
				if (pageIndex > 1) pageIndex--;
				MyDialog.ShowDialog(activity, activity.findViewById(R.id.titleLayout), msg);
				listView.onRefreshComplete();
			} else {
				String json = (String) result;

				// A null result is handled below as a parse failure; an empty group falls through
				// to the title handling.
				Group<ListInfo> newData = parseNetworkList(showEmptyView(),
						json, 10);
				if (newData != null && newData.size() > 0) {
					if (pageIndex == 1) {
						// When noMoreData is set on page one, the list is replaced if the server
						// total fits in this reply. Otherwise trimRemoved prunes the old rows and
						// the new ones go to the front. In the normal case the JSON is cached
						// under the current key and replaces the list.
						if (noMoreData) { // 无更多加载数据
							if (newData.getMsgCount() <= newData.size()) {
								tasks.clear();
							} else {
								trimRemoved(tasks);
							}
							tasks.addAll(0, newData);
						} else {
							saveCache(cacheKey, json);
							tasks.clear();
							tasks.addAll(newData);
						}
					} else {
						// Pages after the first are appended.
						tasks.addAll(newData);
					}
					onDataLoaded(newData, tasks.size(), pageIndex);
					adapter.notifyDataSetChanged();
				} else {
					if (newData == null) {
						MyDialog.ShowDialog(activity, activity.findViewById(R.id.titleLayout), "数据解析失败");
						listView.onRefreshComplete();
						return;
					}
					// Because && binds tighter than ||, this is (page one with an empty list) or a
					// count of -1. A -1 count with rows present clears both the rows and the cache
					// before the title is set.
					if (pageIndex == 1 && tasks.size() <= 0
							|| newData.getMsgCount() == -1) {
						if (newData.getMsgCount() == -1 && tasks.size() > 0) {
							tasks.clear();
							removeCache(cacheKey);
							adapter.notifyDataSetChanged();
						}
					
						if (taskType == 0) {
							setTitle(R.string.type_allTask);
						} else if (taskType == 1) {
                               if ("draft".equals(filterStatus)) {
                            	   setTitle(R.string.type_draftTask);
			                 } else {
			                	 setTitle(R.string.type_verifyTask);
			                 }
                        } else {
						setTitle(R.string.type_sentTask);
						}

					}
				}
				listView.onRefreshComplete();
			}

		}

		@Override
		public void onFinish() {
			if (firstLoad) {
				dismissProgress();
			}
		}
	};
	
	/**
	 * Parses a "yyyy-MM-dd HH:mm:ss" string and keeps the first 10 digits of the millisecond value
	 * as seconds; for example, 1400000000123 gives 1400000000. A value shorter than 10 digits is
	 * returned unchanged, and a parse failure returns 0.
	 */
	static long toEpochSeconds(String date) {
		String millis = "0";
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date parsed = format.parse( date);
			millis = String.valueOf(parsed.getTime());
			if (millis.length() < 10)
				return Long.parseLong(millis);
			else{
         		millis=millis.substring(0, 10);//时间秒：millis+"000"
				}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return Long.parseLong(millis);
	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		requestTasks("");
	}

	@Override
	public void onPageSelected(int position) {
		pageIndex = 1;
		requestTasks("");
	}

	@Override
	public void onLoadMore() {
		// Loads more only when no request is marked loading and msgCount is greater than the rows
		// already loaded.
		if (!loading && msgCount > tasks.size()) {
			// 下一页
			pageIndex++;
			requestTasks("");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions are offset by one from tasks, so position 0 maps to no row.
		if (position > 0 && position <= tasks.size()) {
			ListInfo info = tasks.get(position - 1);
			// Rows flagged as tasks open background tasks instead of a detail screen.
			if (info.getIsTask()) {
				openBackTasks();
			} else {
				// On the default type 1 view, rows with an update still pending cannot be opened.
				if (showEmptyView() && hasUpdateId(info.getId()) ){
					showShortToast("该列表项已提交给后台处理,暂不可以进入详情");
					return;
				}
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("taskid", info.getId());
				if("draft".equals(filterStatus)){
					bundle.putString("fromdraft", "isFromdraft");
				}else{
					bundle.putString("fromdraft", "notIsFromdraft");
				}
				
				bundle.putInt("modelId", info.getId());
				bundle.putString("type", "me");

				intent.putExtras(bundle);
				intent.setClass(activity, TaskDetailActivity.class);
				activity.startActivityForResult(intent, 99);
				activity.overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		}
	}
	private EditText searchEditText;
	@Override
	public void onNavigationItemSelected(int position) {
		// Load more is disabled, the rows are cleared and page and keyword are reset before the
		// new filter is chosen, so no earlier rows mix with the new tab.
		listView.setLoadMoreEnabled(false);
       
		tasks.clear();
		adapter.notifyDataSetChanged();
		nowTime = "";
		pageIndex = 1;
		// Types 0 and 3 share one mapping. For type 1, a position above 3 leaves filterStatus as
		// it was.
		if (taskType == 0) {
			if (position == 0) {
				filterStatus = "";
			} else if (position == 1) {// 未完成
                filterStatus = "notcomplete";
            } else if (position == 2) {
				filterStatus = "complete";
			} else {// 逾期未完成
				filterStatus = "timeout_notcomplete";
			}
		} else if ( taskType == 1 ) {
			if (position == 0) {
				filterStatus = "";
			} else if (position == 1) {
				filterStatus = "uncheck";
			} else if (position == 2) {
				filterStatus = "check";
			} else if (position == 3) {
				filterStatus = "draft";
			}

		}else if (taskType == 3){
			if (position == 0) {
				filterStatus = "";
			} else if (position == 1) {// 未完成
                filterStatus = "notcomplete";
            } else if (position == 2) {
				filterStatus = "complete";
			} else {// 逾期未完成
				filterStatus = "timeout_notcomplete";
			}
		} else {
			if (position == 0) {
				filterStatus = "";
			} else if (position == 1) {
                filterStatus = "notcomplete";
            } else {
				filterStatus = "complete";
			}
		}
		// The delete context menu exists only on the draft tab.
		if ("draft".equals(filterStatus)) {
			registerForContextMenu(listView);
		} else {
			unregisterForContextMenu(listView);
		}
		loadLocalList(position);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = activity.getMenuInflater();
		inflater.inflate(R.menu.task_draft_menu, menu);
	}

	int currentTab = 0;
	private MyDialog confirmDialog;
	int deletePosition;
	int deleteTaskId;

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.deleteTaskDraft:
			// The position is stored with the task id in fields because the confirm listener and
			// delTask read them later; like item clicks, it is offset by one.
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
					.getMenuInfo();
			deletePosition = info.position;
			if (deletePosition - 1 >= 0 && deletePosition - 1 < tasks.size()) {
				// 删除草稿
				deleteTaskId = tasks.get(deletePosition - 1).getId();
				confirmDialog.showConfirm(activity, "提示", "确定是否删除草稿？", "确定",
						"取消");
				confirmDialog
						.setOnConfirmListener(new MyDialog.OnComfirm_layListener() {

							@Override
							public void onConfirm() {
								// Runs the delete off the UI thread; onPostExecute removes the row
								// at the position stored earlier.
								new delTask().execute();

							}
						});
				confirmDialog.setOnCancelListener(new MyDialog.OnCancle_layListener() {
					@Override
					public void onCancel() {

					}
				});
			}
			return true;
		}
		return super.onContextItemSelected(item);
	}

	class delTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object... params) {
			return deleteTask();
		}

		@Override
		protected void onPostExecute(Object result) {
			// Removing the last row also drops the cache for the current key, so the empty tab is
			// not refilled from stale data.
			Boolean deleted = (Boolean) result;
			super.onPostExecute(deleted);
			if (deleted) {
				tasks.remove(deletePosition - 1);
				if (tasks.size() <= 0) {
					tasks.clear();
					removeCache(cacheKey);
				}
				adapter.notifyDataSetChanged();
				Toast.makeText(activity, "删除成功", Toast.LENGTH_SHORT).show();

			} else {
				Toast.makeText(activity, "删除失败，请稍后重试",Toast.LENGTH_SHORT).show();
			}
		}

		/**
		 * Returns true only when client.deleteTask returns normally; ApiError, ApiException and
		 * IOException all give false.
		 */
		private Boolean deleteTask() {
			ApiClient client = app.getApiClient();
			try {
				client.deleteTask(app.getUserNo(), app.getEnterpriseNo(),deleteTaskId);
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
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 201 is handled here. Result 99 just redraws, result 100 prepends up to
		// 10 local rows, and any other result prepends and then refetches.
		if (requestCode == 201) {
			if (resultCode == 99) {
				adapter.notifyDataSetChanged();
			} else if (resultCode == 100) {
				prependLocal(10, tasks);
				adapter.notifyDataSetChanged();
			} else {
				prependLocal(10, tasks);
				requestTasks("");
			}
		}
	}


}
