/*
 * Shows a paged, pull-to-refresh list of news items. With action 0 the tabs filter by read state,
 * and with action 1 they show the user's published, scheduled and draft items. Choosing a tab sets
 * filterType, clears the list and calls loadLocalList, which shows that tab's cached first page
 * and then requests fresh data. The shared callback merges each response into items according to
 * pageNo and the inherited noMoreData flag. Tapping an item opens NewsDetailActivity, and in the
 * draft tab a long-press menu deletes a draft through the delNews background task.
 */
package cn.oa.android.app.news;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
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
import cn.oa.android.util.StringUtil;

import net.tsz.afinal.core.AsyncTask.Status;
import net.tsz.afinal.http.MyHttpHandler;

import java.io.IOException;

public class NewListFragment extends BaseListFragment {
	/**
	 * Read from the fragment arguments; navigation items and filter names exist only for 0 and 1.
	 */
	int action;
	/**
	 * A 1-based page number sent to the server. It is reset to 1 on refresh, tab change and page
	 * selection, incremented by onLoadMore, and decremented again when a later page fails.
	 */
	int pageNo = 1;
	private int pageSize = 10;

	/**
	 * Backs the adapter; list position p maps to items[p - 1], because position 0 is not an item.
	 */
	Group<ListInfo> items;
	MyListAdapter adapter;

	MyHttpHandler httpHandler;
	/**
	 * Set false on every result and true on failure; onLoadMore does nothing while it is true.
	 */
	boolean loading;
	MySearchDialog searchDialog;

	private EditText searchView;

	private MyDialog dialog;

	/**
	 * Key of the current tab's first-page cache; it is built in loadLocalList and reused by the
	 * callback and by draft deletion.
	 */
	String cacheKey;

	int fetchCount = 0;

	/*
	 * action 为 0 时: all 全部, read 已读, unread 未读
	 * action 为 1 时: mypublish 全部, released 定时发送, draft 草稿箱
	 */
	String filterType = "mypublish";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		action = getArguments().getInt("action");
		items = new Group<ListInfo>();
	}

	/**
	 * 读取缓存并发起请求
	 * 
	 * @param page
	 *            导航项位置
	 */
	private void loadLocalList(int page) {
		// The page argument is the tab position, so each tab gets its own key; for example, action
		// 1 with the draft tab (2) differs from its other two tabs.
		cacheKey = buildCacheKey("newLists", action, page);
		Group<ListInfo> list = loadListWithCache(cacheKey, showEmptyView(), 1);
		// The request below runs whether or not a cache was found, so an empty tab is still filled
		// from the server.
		if (list != null && list.size() > 0) {
			items.clear();
			items.addAll(list);
			list.setIsCache(1);
			onDataLoaded(list, items.size(), 1);
			adapter.notifyDataSetChanged();
			// Position 1 is the first item, since items start at list position 1.
			listView.setSelection(1);
		}
		// 发起请求
		requestList(nowTime);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adapter = new MyListAdapter(activity, R.layout.item_list_news, items, Skin.listItemBg) {
			@Override
			protected void refresh() {
				// Goes back to page 1 and requests the current tab again with an empty time.
				NewListFragment.this.onPageSelected(0);
			}

			@Override
			protected void convert(BaseAdapterHelper helper, ListInfo item) {
				// The icon shows read state, and in the draft tab the draft icon always replaces
				// it.
				helper.setImageResource(R.id.iv_type, item.getIs_Read() ? R.drawable.news_list_reader_item : R.drawable.news_list_item);
				if ("draft".equals(filterType)) {
					helper.setImageResource(R.id.iv_type, R.drawable.draft_item);
				}
				// A title that is blank after HTML decoding and trimming shows a placeholder
				// instead.
				if ("".equals(Html.fromHtml(item.getTitle()).toString().trim())) {
					helper.setText(R.id.tv_title, "无标题");
				} else {
					helper.setText(R.id.tv_title, Html.fromHtml(item.getTitle()).toString());
				}
				String cont = "";
				if (item.getContent() != null) {
					// Content is decoded twice, so escaped markup such as "&lt;b&gt;x" becomes
					// "<b>x" and then "x".
					cont = Html.fromHtml(Html.fromHtml(item.getContent()).toString()).toString();
				}
				if ("".equals(cont.trim())) {
					helper.setText(R.id.tv_content, "无主题");
				} else {
					helper.setText(R.id.tv_content, cont);
				}
				// The time is formatted only when present; otherwise tv_time is not set here.
				if (!TextUtils.isEmpty(item.getTime())) {
					helper.setText(R.id.tv_time, StringUtil.listTime(item.getTime()));
				}
			}
		};
		listView.setAdapter(adapter);
		dialog = new MyDialog();
		showSearch();
		searchView = getSearchEdit();

		searchDialog = new MySearchDialog(activity);
		searchView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchDialog.open("news", action, filterType);

			}
		});

		/**
		 * action 为 1: 全部/定时发送/草稿箱; action 为 0: 全部/已读/未读
		 */
		String[] publishedNavItems = null;
		if (action == 1) {
			publishedNavItems = new String[] { "全部", "定时发送", "草稿箱" };
		}
		String[] defaultNavItems = null;
		if (action == 0) {
			defaultNavItems = new String[] { "全部", "已读", "未读" };
		}
		// For actions 0 and 1 exactly one array is non-null; any other action passes null.
		setNavItems(defaultNavItems != null ? defaultNavItems : publishedNavItems);
		loadLocalList(0);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	final boolean showEmptyView() {
		// True only for the first page of action 1's mypublish tab. It is passed to cache loading
		// and parsing, and it also blocks opening items that hasUpdateId reports.
		return action == 1 && "mypublish".equals(filterType) && pageNo == 1;
	}

	/**
	 * 加载列表
	 * */
	private void requestList(String time) {
		// 取消正在进行的请求
		if (httpHandler != null && httpHandler.c() == Status.RUNNING) {
			httpHandler.e();
			httpHandler = null;
		}
		// The handler is kept so that the next call can check it before starting another request.
		httpHandler = app.getAfinalClient().getNewsList(app.getUserNo(), app.getEnterpriseNo(), pageNo, pageSize, action, filterType, time, null, callback);
	}

	HttpCallBack callback = new HttpCallBack() {
		// Starts true, and onFailure sets it true again when the list is empty; onFinish and
		// onResult dismiss the progress dialog while it holds.
		private boolean firstLoad = true;

		@Override
		public void onFinish() {
			if (firstLoad) {
				dismissProgress();
			}
		};

		@Override
		public void onFailure() {
			loading = true;
			if (items.size() <= 0) {
				firstLoad = true;
				// A progress dialog is shown only while the list is empty; if showProgress(0)
				// returns false, e() is called on the running handler.
				if (!showProgress(0)) {
					httpHandler.e();
				}
			}
		}

		@Override
		public void onResult(Object result, boolean isError, String msg) {
			// Responses that arrive after the activity starts finishing are dropped.
			if (activity.isFinishing()) {
				return;
			}
			loading = false;
			String str = null;
			if (firstLoad) {
				dismissProgress();
			}
			if (isError) {// 失败
				// A failed later page rolls pageNo back so the next load more asks for the same
				// page; for example, a failure on page 3 leaves pageNo at 2.
				if (pageNo > 1) pageNo--;
				MyDialog.ShowDialog(activity, activity.findViewById(R.id.news_head), msg);
			} else {// 成功
				str = (String) result;
				Group<ListInfo> group = parseNetworkList(showEmptyView(), str, 1);
				if (group != null && group.size() > 0) {// 数据加载成功，有数据
					if (pageNo == 1) {
						// 无更多数据, 且是刷新操作,
						if (noMoreData) {
							// On a refresh with noMoreData set, a msgCount no larger than the
							// received group replaces the whole list. Otherwise trimRemoved prunes
							// items and the new group goes in front of the rows that remain.
							if (group.getMsgCount() <= group.size()) {
								items.clear();
							} else {
								trimRemoved(items);
							}
							items.addAll(0, group);
						} else {
							// 保存第一页的缓存
							saveCache(cacheKey, str);
							// Only first pages fetched without noMoreData are cached, as the raw
							// response string under the current tab's key.
							items.clear();
							items.addAll(group);
						}
					} else {
						// Later pages are appended to what is already shown.
						items.addAll(group);
					}
					onDataLoaded(group, items.size(), pageNo);
					adapter.notifyDataSetChanged();
				} else {
					if (group == null) {
						MyDialog.ShowDialog(activity, activity.findViewById(R.id.news_head), "数据解析失败");
						listView.onRefreshComplete();
						return;
					}
					// An empty result updates the title only for an empty first page or when
					// msgCount is -1; a -1 with rows on screen also clears the list and its cache.
					if ((pageNo == 1 && items.size() <= 0) || group.getMsgCount() == -1) {
						if (group.getMsgCount() == -1 && items.size() > 0) {
							items.clear();
							removeCache(cacheKey);
							adapter.notifyDataSetChanged();
						}
						setTitle(R.string.title_news_list);
						if ("draft".equals(filterType)) {
							setTitle(R.string.title_news_list2);
						}
					}
				}
			}
			// Every response that is not dropped reaches this line, except a null parse, which
			// completes the refresh itself before returning.
			listView.onRefreshComplete();
		}
	};

	@Override
	public void onPageSelected(int position) {
		pageNo = 1;
		requestList("");
	}

	@Override
	public void onRefresh() {
		pageNo = 1;
		requestList("");
	}

	@Override
	public void onLoadMore() {
		// Loads the next page only when loading is false and msgCount exceeds the rows held; for
		// example, msgCount 25 with 20 items requests page 3.
		if (!loading && msgCount > items.size()) {
			pageNo++;
			requestList("");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 and positions past the list are ignored; position 1 opens items[0].
		if (position <= 0 || position > items.size()) {
			return;
		}
		final ListInfo item = items.get(position - 1);
		// Task rows open the background task list instead of a detail page.
		if (item.getIsTask()) {
			openBackTasks();
		} else if (showEmptyView() && hasUpdateId(item.getId())) {
			showShortToast("该列表项已提交给后台处理,暂不可以进入详情");
		} else {

			if (!"draft".equals(filterType)) {
				if (!item.getIs_Read()) {
					// The row is marked read in place, with its icon changed through the view's
					// helper tag, before the detail screen opens.
					BaseAdapterHelper h = (BaseAdapterHelper) view.getTag();
					h.setImageResource(R.id.iv_type, R.drawable.news_list_reader_item);
					item.setIs_Read(true);
				}
			}

			Bundle bundle = new Bundle();
			bundle.putInt("newsid", item.getId());

			if ("draft".equals(filterType)) {
				// fromdraft tells the detail screen whether the item came from the draft tab.
				bundle.putString("fromdraft", "isFromdraft");
			} else {
				bundle.putString("fromdraft", "notIsFromdraft");
			}

			Intent newsdetailIntent = new Intent(activity, NewsDetailActivity.class);
			newsdetailIntent.putExtras(bundle);
			activity.startActivityForResult(newsdetailIntent, 100);
			activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 201 is handled here: 99 just redraws, 100 adds local items with
		// prependLocal, and any other code does that and also requests the list again.
		if (requestCode == 201) {

			if (resultCode == 99) {
				adapter.notifyDataSetChanged();
			} else if (resultCode == 100) {
				prependLocal(1, items);
				adapter.notifyDataSetChanged();
			} else {
				prependLocal(1, items);
				requestList("");
			}
		}
	}

	@Override
	public void onNavigationItemSelected(int position) {
		// Load more is switched off and the list emptied first, so the previous tab's rows are not
		// shown while the new one loads.
		listView.setLoadMoreEnabled(false);
		items.clear();
		adapter.notifyDataSetChanged();
		// With nowTime cleared, the request from loadLocalList goes out with an empty time.
		nowTime = "";
		pageNo = 1;
		if (action == 0) {
			switch (position) {
			case 0:
				filterType = "all";
				break;
			case 1:
				filterType = "read";
				break;
			case 2:
				filterType = "unread";
				break;
			}
		}
		if (action == 1) {
			switch (position) {
			case 0:
				filterType = "mypublish";
				break;
			case 1:
				filterType = "released";
				break;
			case 2:
				filterType = "draft";
				break;
			}
		}
		// The long-press delete menu is registered only in the draft tab.
		if ("draft".equals(filterType)) {
			registerForContextMenu(listView);
		} else {
			unregisterForContextMenu(listView);
		}
		loadLocalList(position);
	}

	int menuPosition;

	/**
	 * 草稿箱长按菜单
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = activity.getMenuInflater();
		inflater.inflate(R.menu.new_longclick, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		case R.id.mydraftbox_longdelete:
			AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			menuPosition = menuInfo.position;
			// Position 0 is not an item, so that selection is consumed without action.
			if ((menuPosition - 1) < 0) {
				handled = true;
				break;
			}
			// The id and menuPosition are kept in fields because the background deletion reads the
			// id later and the success path removes the row at menuPosition - 1.
			deleteNewsId = items.get(menuPosition - 1).getId();
			dialog.showConfirm(activity, "提示", "确定是否删除草稿？", "确定", "取消");
			dialog.setOnConfirmListener(new MyDialog.OnComfirm_layListener() {

				@Override
				public void onConfirm() {
					new delNews().execute();
				}
			});
			dialog.setOnCancelListener(new MyDialog.OnCancle_layListener() {
				@Override
				public void onCancel() {
				}
			});
			handled = true;
			break;
		default:
			handled = super.onContextItemSelected(item);
		}
		return handled;
	}

	int deleteNewsId;

	ProgressDialog deleteProgress;

	class delNews extends AsyncTask<Object, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Object... params) {
			return deleteNews();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// An IllegalArgumentException from dismiss is ignored so that the result is still
			// applied.
			try {
				deleteProgress.dismiss();
			} catch (IllegalArgumentException e) {
			}
			if (result) {
				items.remove(menuPosition - 1);
				// Deleting the last draft also drops this tab's cached first page.
				if (items.size() <= 0) {
					items.clear();
					removeCache(cacheKey);
				}
				adapter.notifyDataSetChanged();
				Toast.makeText(activity, "删除成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity, "删除失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}

		}

		private Boolean deleteNews() {
			boolean isOk = false;
			// Any ApiError, ApiException or IOException from deleteItem leaves isOk false, and
			// onPostExecute then reports a failed deletion.
			MainApp app = (MainApp) activity.getApplication();
			ApiClient apiClient = app.getApiClient();
			try {
				apiClient.deleteItem(app.getUserNo(), app.getEnterpriseNo(), "new", String.valueOf(deleteNewsId));
				isOk = true;
			} catch (ApiError e) {
				e.printStackTrace();
			} catch (ApiException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();

			}
			return isOk;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is created once and reused for later deletions, and the user can cancel
			// it.
			if (deleteProgress == null) {
				deleteProgress = new ProgressDialog(activity);
				deleteProgress.setMessage("数据删除中...");
				deleteProgress.setIndeterminate(true);
				deleteProgress.setCancelable(true);
			}
			deleteProgress.show();
		}
	}

}
