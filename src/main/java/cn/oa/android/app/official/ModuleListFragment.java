/*
 * Shows a paged list of module entries, first from a local cache and then from the server, and
 * lets the user switch the shown category through a popup menu. loadLocalList fills items from the
 * cache and starts a MyListTask; onRefresh and onLoadMore start further tasks for the current
 * page. Each task fetches one page off the main thread, then merges it into items, drops it if the
 * tab changed meanwhile, or shows an error. The shared fields page, typeId, rootId, cacheKey and
 * loading tie the tasks, the popup listener and the adapter together.
 */
package cn.oa.android.app.official;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.error.ApiError;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.api.parsers.json.OfficalParser;
import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.OfficalInfo;
import cn.oa.android.app.BaseFragment;
import cn.oa.android.app.BaseListFragment;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.MyDialog;
import cn.oa.android.app.widget.PopupMenu;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.util.JSONUtils;
import cn.oa.android.util.StringUtil;

import java.io.IOException;

/**
 * List screen whose rows are backed by the shared items group, which the adapter reads directly.
 */
public class ModuleListFragment extends BaseListFragment {

	ModuleAdapter adapter;
	Group<OfficalInfo> items;
	/**
	 * True while a MyListTask is between onPreExecute and onPostExecute; onLoadMore checks it so
	 * only one extra page is requested at a time.
	 */
	boolean loading;
	/**
	 * Id of the currently selected category; a task whose tabId no longer matches this is ignored
	 * on return.
	 */
	int typeId;
	private int actionType;
	String cacheKey;
	int rootId;

	/**
	 * One-based page sent to the server; each page holds pageSize entries.
	 */
	int page = 1;// Page number
	int pageSize = 10;
	final class ViewHolder {
		TextView timeView;
		TextView statusView;
		TextView titleView;
	}

	public static BaseFragment newInstance(int id, String typeName, int rootId) {
		ModuleListFragment fragment = new ModuleListFragment();

		Bundle args = new Bundle();
		args.putInt("action", id);
		args.putInt("rootId", rootId);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		actionType = getArguments().getInt("action");
		rootId = getArguments().getInt("rootId");
		items = new Group<OfficalInfo>();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		adapter = new ModuleAdapter(activity);
		listView.setAdapter(adapter);
		hideNavigation();
		loadLocalList(0);
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	/**
	 * 是否可见
	 */
	boolean hintVisible = false;

	/*
	 * popupMenu选中回调
	 */
	PopupMenu.OnFileItemClickListener popupListener = new PopupMenu.OnFileItemClickListener() {
		@Override
		public final void onItemSelected(int selectedId, int rootId) {
			// Switching category clears the list and resets paging and the filter so the new
			// category starts again at page 1.
			listView.setLoadMoreEnabled(false);
			items.clear();
			adapter.notifyDataSetChanged();
			nowTime = "";
			page = 1;
			typeId = selectedId;
			ModuleListFragment.this.rootId = rootId;
			loadLocalList(selectedId);
		}
	};

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			hintVisible = true;
			((OfficialActivity) activity).popupMenu.setOnFileItemClickListener(popupListener);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public final void onPageSelected(int position) {

	}

	/**
	 * Shows cached rows at once, marked with setIsCache(1), then always starts a network task with
	 * the nowTime filter to replace them.
	 */
	public final void loadLocalList(int id) {
		// The cache key combines actionType and the category id, so each category on each action
		// keeps its own cached first page.
		cacheKey = buildCacheKey("moduleList", actionType, id);
		Group<OfficalInfo> group = (Group<OfficalInfo>) loadCachedData(cacheKey,
				new OfficalParser());
		if (group != null && group.size() > 0) {
			items.clear();
			items.addAll(group);
			group.setIsCache(1);
			onDataLoaded(group, items.size(), 1);
			adapter.notifyDataSetChanged();
			listView.setSelection(1);
		}
		new MyListTask(nowTime, id).execute();
	}

	@Override
	public final void onRefresh() {
		page = 1;
		new MyListTask(typeId).execute();
	}

	@Override
	public final void onLoadMore() {
		// More pages are only requested when the server total exceeds what is loaded; with
		// msgCount 25 and 20 items, page goes from 2 to 3.
		if (!loading && msgCount > items.size()) {
			page++;
			new MyListTask(typeId).execute();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Click positions run one ahead of items, so position 1 opens items.get(0), in line with
		// the setSelection(1) calls.
		OfficalInfo info = items.get(position - 1);

		Intent intent = new Intent(activity, OfficialDetailActivity.class);
		intent.putExtra("officalInfo", info);

		// Opens the detail screen with request code 199 for the chosen entry.
		activity.startActivityForResult(intent, 199);
		activity.overridePendingTransition(R.anim.push_right_in,
				R.anim.push_left_out);
	}

	class ModuleAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public ModuleAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;

			// Row views are reused: a new row is inflated and its TextViews cached in a ViewHolder
			// tag, while a recycled row reuses its tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.rmoa_list_item,
						null);

				holder = new ViewHolder();
				holder.timeView = (TextView) convertView
						.findViewById(R.id.item_time2);
				holder.statusView = (TextView) convertView
						.findViewById(R.id.item_status);
				holder.titleView = (TextView) convertView
						.findViewById(R.id.item_title2);

				convertView.setBackgroundResource(Skin.listItemBackground);

				// 关联数据到UI
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			OfficalInfo item = items.get(position);

			// An empty creation time leaves the previous text in place on a recycled row.
			if (!TextUtils.isEmpty(item.getCreateTime())) {
				holder.timeView.setText(StringUtil.listTime(item.getCreateTime()));
			}
			holder.titleView.setText(item.getTitle());
			holder.statusView.setText(item.getStatus());

			return convertView;
		}
	}

	@Override
	public final void onNavigationItemSelected(int position) {

	}

	class MyListTask extends AsyncTask<Object, Object, Object> {
		private String filter = "";
		/**
		 * Set to 3 when the fetch fails with an IOException, which selects the network message in
		 * onPostExecute.
		 */
		private int type; // 3错误
		private int tabId;

		public MyListTask(int id) {
			tabId = id;
		}

		public MyListTask(String filter, int id) {
			this.filter = filter;
			tabId = id;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// When rows are already shown, no progress indicator is used for this task.
			if (items.size() > 0)
				hintVisible = false;

			// If showProgress(0) returns false, the task is cancelled before fetching and the
			// pull-to-refresh state is closed.
			if (hintVisible && !showProgress(0)) {
				cancel(true);
				listView.onRefreshComplete();
				return;
			}

			loading = true;
		}

		@Override
		protected Object doInBackground(Object... params) {
			return fetchList();
		}

		@Override
		protected void onPostExecute(Object result) {
			Group<OfficalInfo> newItems = (Group<OfficalInfo>) result;

			if (activity.isFinishing())
				return;

			if (hintVisible) {
				dismissProgress();
			}

			loading = false;
			// 如果TAB 切换，那么忽略此次返回
			if (typeId != tabId) {

			} else if (newItems != null && newItems.size() > 0) {

				// A first page replaces the list; later pages are appended after the existing
				// rows.
				if (page == 1) {
					items.clear();
				}
				items.addAll(newItems);

				onDataLoaded(newItems, items.size(), page);

				adapter.notifyDataSetChanged();

			} else if (newItems == null) {

				listView.onRefreshComplete();
				// Undoes the page increment from onLoadMore so the next attempt asks for the same
				// page again.
				if (page > 1)
					page--;

				if (type == 3 && isAdded()) {
					MyDialog.ShowDialog(activity,
							activity.findViewById(R.id.navigation_root),
							getString(R.string.network_not_good));
					return;
				}

				MyDialog.ShowDialog(activity,
						activity.findViewById(R.id.navigation_root), "加载失败"

				);
				return;
			}
			// 返回空数据时
			else if (page == 1 && items.size() <= 0
					|| newItems.getMsgCount() == -1) {

				// A msgCount of -1 means the shown rows and their cache entry are discarded.
				if (newItems.getMsgCount() == -1 && items.size() > 0) {
					items.clear();
					removeCache(cacheKey);
					adapter.notifyDataSetChanged();
				}

				setTitle(R.string.not_exist_info);
			}

			if (page == 1 && items.size() > 0)
				listView.setSelection(1);

			listView.onRefreshComplete();

		}

		private Group<OfficalInfo> fetchList() {
			ApiClient client = app.getApiClient();
			try {
				String json = client.getModuleList( app.getUserNo(), app.getEnterpriseNo(), rootId, page, pageSize, filter);

				Group<OfficalInfo> newItems = (Group<OfficalInfo>) JSONUtils.consumeList(new OfficalParser(),json);

				// Only a non-empty first page for the still-selected category is cached, as the
				// raw JSON, so loadLocalList can rebuild it later.
				if (newItems.size() > 0 && page == 1 && tabId == typeId) {
					saveCache(cacheKey, json);
				}

				return newItems;
			} catch (ApiError e) {
				e.printStackTrace();
			} catch (ApiException e) {
				e.printStackTrace();
			} catch (IOException e) {
				type = 3;
				e.printStackTrace();
			}

			// A null result tells onPostExecute the request failed.
			return null;
		}

	}


}
