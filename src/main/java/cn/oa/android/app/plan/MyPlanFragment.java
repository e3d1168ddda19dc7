/*
 * Shows a paged list of plans for the view chosen by the "action" argument (0, 1 and 2 are
 * handled), filling it first from a cached copy and then from the server, and lets drafts be
 * deleted by long press. loadLocalList reads the cache for the current filter and then calls
 * loadList, which starts a request whose answer comes back to httpCallBack. The callback merges
 * each page into the shared items group, saves or drops the cache, and refreshes the adapter.
 * page, statusFilter and listType go into every request, so they must be set before loadList runs.
 */
package cn.oa.android.app.plan;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.ListInfo;
import cn.oa.android.api.types.ResultInfo;
import cn.oa.android.app.BaseListFragment;
import cn.oa.android.app.R;
import cn.oa.android.app.common.BaseAdapterHelper;
import cn.oa.android.app.common.MyListAdapter;
import cn.oa.android.app.common.MySearchDialog;
import cn.oa.android.app.widget.MyDialog;
import cn.oa.android.app.widget.Skin;

import net.tsz.afinal.core.AsyncTask;
import net.tsz.afinal.http.MyHttpHandler;

public class MyPlanFragment extends BaseListFragment {
	/**
	 * Created once in onCreate and handed to the adapter, so it is only changed in place, and each
	 * change is followed by notifyDataSetChanged.
	 */
	Group<ListInfo> items;
	/**
	 * 1-based page sent with each request; refresh, tab changes and navigation reset it to 1.
	 */
	int page = 1;
	private int pageSize = 10;
	String cacheKey;
	int action;
	/**
	 * Set only for action 1: "", "read" or "unread".
	 */
	String statusFilter = "";
	/**
	 * Set only for action 0: "myplan" or "draft".
	 */
	String listType = "myplan";
	int loadMode = 0;

	MyListAdapter listAdapter;
	boolean loading;
	HttpCallBack httpCallBack = new HttpCallBack() {
		boolean dismissOnFinish = true;

		@Override
		public final void onFailure() {
		}

		@Override
		public final void onFinish() {
			if (dismissOnFinish) {
				dismissProgress();
			}
		}

		@Override
		public final void onStart() {
			loading = true;
			// The progress view appears only while the list is empty, so a refresh or load-more
			// over visible rows runs without it; if showProgress returns false, e() is called on
			// the handler.
			if (items.size() <= 0) {
				dismissOnFinish = true;
				if (!showProgress(0))
					httpHandler.e();
			}
		}

		@Override
		public final void onResult(Object response, boolean error, String info) {
			if (!activity.isFinishing()) {
				loading = false;
				if (dismissOnFinish) {
					dismissProgress();
				}
				if (error) {
					// A failed later page is rolled back, so the next load-more asks for it again:
					// page 3 fails, page becomes 2, and the next onLoadMore requests 3.
					if (page > 1) page--;
					MyDialog.ShowDialog(activity,
							activity.findViewById(R.id.relamain), info);
					listView.onRefreshComplete();
				} else {
					String msg = (String) response;
					Group<ListInfo> result = parseNetworkList(showEmptyView(),
							msg, 2);
					if (result != null && result.size() > 0) {
						if (page == 1) {
							// With noMoreData set, the fresh first page goes in front of the
							// existing rows. If the server count fits in this page (count 8, 8
							// rows), the old rows are cleared first; otherwise they go through
							// trimRemoved. Without it, the page replaces the rows and its raw text
							// is cached under cacheKey.
							if (noMoreData) {
								if (result.getMsgCount() <= result.size()) {
									items.clear();
								} else {
									trimRemoved(items);
								}
								items.addAll(0, result);
							} else {
								saveCache(cacheKey, msg);
								items.clear();
								items.addAll(result);
							}

						} else {
							items.addAll(result);
						}

						onDataLoaded(result, items.size(), page);

						listAdapter.notifyDataSetChanged();
					} else {
						// A null group is treated as a parse failure: the error dialog shows and
						// nothing else changes.
						if (result == null) {
							MyDialog.ShowDialog(activity,
									activity.findViewById(R.id.relamain),
									"数据解析失败");
							listView.onRefreshComplete();
							return;
						}
						// An empty result changes the title to the empty-list message for the
						// action, either on a first page with no rows shown or when the server
						// count is -1. A count of -1 with rows still shown also clears them and
						// the cache.
						if (page == 1 && items.size() <= 0
								|| result.getMsgCount() == -1) {
							if (result.getMsgCount() == -1
									&& items.size() > 0) {
								items.clear();
								removeCache(cacheKey);
								listAdapter.notifyDataSetChanged();
							}
							if (action == 0)
								setTitle(R.string.plan_noplan);
							else if (action == 1)
								setTitle(R.string.plan_noplan2);
							else
								setTitle(R.string.plan_noplan3);

						}
					}
					listView.onRefreshComplete();
				}
			}

		}
	};

	private EditText searchInput;
	MySearchDialog searchDialog;
	MyHttpHandler httpHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		action = getArguments().getInt("action");
		items = new Group<ListInfo>();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		listAdapter = new MyListAdapter(activity, R.layout.plan_item, items,
				Skin.listRowBackground) {
			@Override
			protected final void refresh() {
				// Reloads from page 1.
				onPageSelected(0);
			}

			@Override
			protected final void convert(BaseAdapterHelper helper, ListInfo item) {
				// Action 0 shows send status: readstatus 0 gives the all-read text and icons, any
				// other value the unread count ("3 人未读" for 3). Draft rows hide that text and use
				// the draft icon. Action 1 uses readstatus 1 for the read icon and any other value
				// for unread; action 2 shows no status.
				if (action == 0) {
					helper.getView(R.id.list_item_remind_iv).setVisibility(
							View.VISIBLE);
					helper.getView(R.id.list_item_read_status_tv)
							.setVisibility(View.VISIBLE);

					if (item.readstatus == 0) {
						helper.setText(R.id.list_item_read_status_tv, "全部已读");
						helper.setImageResource(
								R.id.list_item_read_status_img,
								R.drawable.status_read);
						helper.setImageResource(R.id.list_item_remind_iv,
								R.drawable.status_read1);
					} else {
						helper.setText(
								R.id.list_item_read_status_tv,
								item.readstatus + " 人未读");
						helper.setImageResource(
								R.id.list_item_read_status_img,
								R.drawable.status_unread);
						helper.setImageResource(R.id.list_item_remind_iv,
								R.drawable.unread_icon);

					}
					if ("draft".equals(listType)) {
						helper.getView(R.id.list_item_read_status_tv)
								.setVisibility(View.GONE);
						helper.setImageResource(R.id.list_item_remind_iv,
								R.drawable.draft_icon);
					}
				} else if (action == 1) {
					if (item.readstatus == 1)
						helper.setImageResource(R.id.list_item_remind_iv,
								R.drawable.os_ihave_read_icon);
					else
						helper.setImageResource(R.id.list_item_remind_iv,
								R.drawable.os_ihaveno_read_icon);
					helper.getView(R.id.list_item_remind_iv).setVisibility(
							View.VISIBLE);
				}
				String title;
				// Type ids 1 to 5 map to fixed labels; any other id gets the fallback label.
				if (item.getTypeId() == 1) {
					title = "日计划";
				} else if (item.getTypeId() == 2) {
					title = "周计划";
				} else if (item.getTypeId() == 3) {
					title = "月计划";
				} else if (item.getTypeId() == 4) {
					title = "季计划";
				} else if (item.getTypeId() == 5) {
					title = "年计划";
				} else {
					title = "其    他";
				}
				helper.setText(R.id.list_item_planlogtype, "[" + title + "]");
				// Keeps the first 16 characters and throws StringIndexOutOfBoundsException on a
				// shorter createtime. A plan still queued has none.
				helper.setText(R.id.list_item_plandate, item.createtime == null ? "" : item.createtime
						.substring(0, 16));

				helper.setText(R.id.list_item_desc, item.getTitle().toString());
			}

		};
		listView.setAdapter(listAdapter);

		showSearch();
		searchInput = getSearchEdit();
		searchDialog = new MySearchDialog(activity);

		searchInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchDialog.open("plan", action, statusFilter);
			}
		});
		confirmDialog = new MyDialog();

		String[] actionTitle = null;

		boolean hide = false;
		// Actions 0 and 1 get filter tabs; action 2 hides navigation. Any other action passes a
		// null title array.
		switch (action) {
		case 0:
		case 1:
			hide = true;
			break;

		case 2:
			hide = false;
			hideNavigation();
			break;
		}
		if (hide) {
			if (action == 1) {
				actionTitle = new String[] { "全部", "已阅", "未阅" };
			}
			if (action == 0)
				actionTitle = new String[] { "我的计划", "草稿箱" };
		}
		setNavItems(actionTitle);
		loadLocalList(0);
	}

	private void loadLocalList(int filterIndex) {
		// The key combines module, action and filter index, so every tab keeps its own cache.
		cacheKey = buildCacheKey("plan", action, filterIndex);
		Group<ListInfo> cache = loadListWithCache(cacheKey, showEmptyView(), 2);
		if (cache != null && cache.size() > 0) {
			items.clear();
			items.addAll(cache);
			cache.setIsCache(1);

			onDataLoaded(cache, items.size(), 1);

			listAdapter.notifyDataSetChanged();
			// Position 0 is not a data row (onItemClick subtracts one), so selection starts at the
			// first row.
			listView.setSelection(1);
		}
		// The first request passes nowTime; refreshes and paging pass an empty string.
		loadList(nowTime);
	}

	/**
	 * True only on the first page of the user's own non-draft plans (action 0); it goes to both
	 * parsers and blocks opening rows that have a pending update.
	 */
	final boolean showEmptyView() {
		return action == 0 && "myplan".equals(listType) && page == 1;
	}

	private void loadList(String longinType) {
		// If the previous handler's c() reports RUNNING, e() is called on it before the new
		// request is made, so only the newest handler is kept in the field.
		if (httpHandler != null
				&& httpHandler.c() == AsyncTask.Status.RUNNING) {
			httpHandler.e();
			httpHandler = null;
		}
		httpHandler = app.getAfinalClient().getPlanList(app.getUserNo(), app.getEnterpriseNo(), page,
				pageSize, longinType, action, statusFilter, listType, null,
				httpCallBack);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For request 201: result 99 only redraws, 100 runs prependLocal and redraws, and any
		// other result runs prependLocal and reloads.
		if (requestCode == 201) {
			if (resultCode == 99) {
				listAdapter.notifyDataSetChanged();
			} else if (resultCode == 100) {
				prependLocal(2, items);
				listAdapter.notifyDataSetChanged();
			} else {
				prependLocal(2, items);
				loadList("");
			}
		}
	}

	@Override
	public final void onRefresh() {
		page = 1;
		loadList("");
	}

	@Override
	public final void onPageSelected(int position) {
		page = 1;
		loadList("");
	}

	@Override
	public final void onLoadMore() {
		// Pages only when no request is pending and the server total exceeds the rows shown:
		// msgCount 25 with 20 rows requests page 3.
		if (loading == false && msgCount > items.size()) {
			page++;
			loadList("");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List position p maps to items[p-1]; position 0 and positions past the last row are
		// ignored.
		if (position > 0 && position <= items.size()) {
			ListInfo item = items.get(position - 1);
			if (item.getIsTask()) {
				openBackTasks();
				return;
			}
			if (showEmptyView() && hasUpdateId(item.getId())) {
				showShortToast("该列表项已提交给后台处理,暂不可以进入详情");
				return;
			}
			// Only the row's icon is switched to read; item.readstatus keeps its value.
			if (action == 1 && item.readstatus == 0) {
				BaseAdapterHelper tag = (BaseAdapterHelper) view.getTag();
				tag.setImageResource(R.id.list_item_remind_iv,
						R.drawable.os_ihave_read_icon);
			}

			Intent intent = new Intent(activity, PlanDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("planid", item.getId());
			boolean isFromdraft = "draft".equals(listType);
			bundle.putString("fromdraft", isFromdraft ? "isFromdraft"
					: "notIsFromdraft");
			bundle.putInt("type", item.getTypeId());
			bundle.putString("title", item.getTitle());
			bundle.putString("username", item.username);
			bundle.putString("starttime", item.starttime);
			bundle.putString("endtime", item.endtime);
			bundle.putString("createtime", item.createtime);
			bundle.putInt("action", action);
			bundle.putInt("status", item.getStatus());
			intent.putExtras(bundle);
			activity.startActivityForResult(intent, 199);
			activity.overridePendingTransition(R.anim.nail_next,
					R.anim.nail_out_next);

		}
	}

	@Override
	public final void onNavigationItemSelected(int pos) {
		// Rows, page and nowTime are reset before the filter changes, so the first request for the
		// new tab starts fresh.
		listView.setLoadMoreEnabled(false);
		items.clear();
		listAdapter.notifyDataSetChanged();
		nowTime = "";
		page = 1;
		if (action == 1) {
			// Positions 0 to 2 map to filters; any other position keeps the current one.
			switch (pos) {
			case 0:
				statusFilter = "";
				break;
			case 1:
				statusFilter = "read";
				break;
			case 2:
				statusFilter = "unread";
				break;
			}
		}
		if (action == 0) {
			switch (pos) {
			case 0:
				listType = "myplan";
				break;
			case 1:
				listType = "draft";
				break;
			}
		}
		// drafts can be deleted through the long-press menu
		if ("draft".equals(listType)) {
			registerForContextMenu(listView);
			searchDialog.setDraftFlag(listType);
		} else {
			searchDialog.setDraftFlag("");
			unregisterForContextMenu(listView);
		}
		// The tab position doubles as the filter index in the cache key.
		loadLocalList(pos);

	}

	int selectedPosition;
	private MyDialog confirmDialog;
	int deletePlanId;

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = activity.getMenuInflater();
		inflater.inflate(R.menu.menu_delete, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_delete:
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
					.getMenuInfo();
			selectedPosition = info.position;
			// Position 0 is not a data row.
			if (selectedPosition - 1 < 0) {
				return true;
			}
			ListInfo listInfo = items.get(selectedPosition - 1);
			// Kept in a field because the confirm callback reads it after the dialog closes.
			deletePlanId = listInfo.getId();
			confirmDialog.showConfirm(activity, "提示", "确定是否删除草稿？", "确定", "取消");
			confirmDialog
					.setOnConfirmListener(new MyDialog.OnComfirm_layListener() {

						@Override
						public final void onConfirm() {

							app.getAfinalClient().deleteSysRecord(
									app.getUserNo(),
									app.getEnterpriseNo(),
									"plan",
									String.valueOf(deletePlanId),
									new HttpCallBack() {
										@Override
										public final void onResult(Object result,
												boolean error, String info) {
											if (!activity.isFinishing()) {
												if (error || !((ResultInfo) result).isSuccess()) {
													Toast.makeText(activity,
															"删除失败，请稍后重试", Toast.LENGTH_SHORT)
															.show();
												} else {
													// Removes the row whose id matches the deleted
													// plan. The cache is dropped once the list is
													// empty.
													for (int i = 0; i < items.size(); i++) {
														if (items.get(i).getId() == deletePlanId) {
															items.remove(i);
															break;
														}
													}
													if (items.size() <= 0) {
														items.clear();
														removeCache(cacheKey);
													}
													Toast.makeText(activity,
															"删除成功", Toast.LENGTH_SHORT).show();
													// Reloads the current page so the server list
													// replaces the local removal.
													loadList("");
												}
											}
										}

										@Override
										public final void onStart() {
										}

										@Override
										public final void onFailure() {
										}
									});
						}
					});
			confirmDialog.setOnCancelListener(new MyDialog.OnCancle_layListener() {
				@Override
				public final void onCancel() {
				}
			});
			return true;
		default:
			return super.onContextItemSelected(item);
		}
	}
}
