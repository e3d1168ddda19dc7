/*
 * Base for list screens that merge locally queued tasks with server and cached pages in one
 * pull-to-refresh list. onCreateView wires the list, empty view, search box and navigation strip.
 * Subclasses then call loadListWithCache for the cached first page, parseNetworkList for a server
 * response, and prependLocal or trimRemoved to keep queued rows at the head. The fields
 * localCount, removeCount, msgCount and updateId carry state between these calls. localCount is
 * how many head rows came from the local task table, and msgCount is the total that decides
 * whether more pages can load.
 */
package cn.oa.android.app;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.api.parsers.json.AbstractParser;
import cn.oa.android.api.types.ApiDataType;
import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.ListInfo;
import cn.oa.android.app.background.BackTaskActivity;
import cn.oa.android.app.background.TaskSqlite;
import cn.oa.android.app.background.TaskUtils;
import cn.oa.android.app.widget.MyListScrollView;
import cn.oa.android.app.widget.MyListScrollView.OnNavigationItemClickListener;
import cn.oa.android.app.widget.xlistview.XListView;
import cn.oa.android.app.widget.xlistview.XListView.IXListViewListener;
import cn.oa.android.util.ACache;
import cn.oa.android.util.JSONUtils;

/**
 * ListFragment的基类
 */
public abstract class BaseListFragment extends BaseFragment implements
		AdapterView.OnItemClickListener,
		OnNavigationItemClickListener, IXListViewListener {

	public XListView listView;
	protected RelativeLayout emptyLayout;
	private RelativeLayout searchLayout;
	EditText searchEdit;
	private Button searchButton;
	private TextView titleView;
	private MyListScrollView navScrollView;
	/**
	 * Set once the empty layout is attached to the list, so setTitle, showEmptyState and
	 * onDataLoaded attach it at most once.
	 */
	private boolean emptyViewShown;
	private TaskSqlite taskDb;
	
	public String nowTime = "";
	public int msgCount = -1;

	private ACache cache;

	/**
	 * Number of rows at the head of the current list that came from the local task table;
	 * prependLocal assumes it matches the list it is given.
	 */
	private int localCount;
	/**
	 * Previous localCount, captured by parseNetworkList and used by trimRemoved to drop the old
	 * local rows from the head.
	 */
	private int removeCount;

	/**
	 * Update id of the latest non-empty local task group, or null when there was none; read by
	 * hasUpdateId.
	 */
	private String updateId;
	public boolean noMoreData;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_list, container, false);
		listView = (XListView) view.findViewById(R.id.list);
		listView.setXListViewListener(this);
		searchLayout = (RelativeLayout) view.findViewById(R.id.searchLayout);
		searchEdit = (EditText) view.findViewById(R.id.edit_search);

		searchButton = (Button) view.findViewById(R.id.button_more);
		emptyLayout = (RelativeLayout) view.findViewById(R.id.empty);
		titleView = (TextView) view.findViewById(R.id.empty_title);
		emptyLayout.setVisibility(View.GONE);
		listView.setOnItemClickListener(this);
		navScrollView = (MyListScrollView) view.findViewById(R.id.navigation);
		navScrollView.setOnNavigationItemClickListener(this);

		// Returning true consumes the touch, so the field receives it only through the explicit
		// onTouchEvent call made while input is switched off.
		searchEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 暂时关闭输入类型再处理触摸，避免弹出软键盘
				int inType = searchEdit.getInputType();
				searchEdit.setInputType(InputType.TYPE_NULL);
				searchEdit.onTouchEvent(event);
				searchEdit.setInputType(inType);
				return true;
			}

		});

		return view;
	}

	public final void setTitle(int id) {
		if (!emptyViewShown) {
			showEmptyView();
		}
		titleView.setText(getString(id));
	}

	public final void showEmptyState() {
		if (!emptyViewShown) {
			showEmptyView();
		}
		TextView textView = (TextView) emptyLayout.findViewById(R.id.empty_title);
		Drawable drawable = getActivity().getResources().getDrawable(R.drawable.no_data);
		textView.setText("");
		textView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
	}

	public static void hideNothing() {
	}

	/**
	 * Builds a key scoped to the current user and enterprise; user 7, enterprise 3, url "u", page
	 * size 20 and page 1 give "7-3--u-20-1".
	 */
	public final String buildCacheKey(String url, int pagesize, int curpage) {
		int userNo = app.getUserNo();
		int enno = app.getEnterpriseNo();
		StringBuilder builder = new StringBuilder();
		builder.append(userNo + "-" + enno + "-");
		builder.append("-");
		builder.append(url);
		builder.append("-").append(pagesize);
		builder.append("-").append(curpage);
		return builder.toString();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		taskDb = TaskSqlite.getInstance((activity.getApplicationContext()));
	}

	/**
	 * Only page 1 updates msgCount and nowTime. Load more is enabled when the total exceeds the
	 * rows shown and at least 10 rows are shown. msgCount 25 with size 20 enables it, while
	 * msgCount 20 with size 20, or any size below 10, disables it. Null data changes nothing.
	 */
	public final void onDataLoaded(Group<? extends ApiDataType> data, int size, int curpage) {
		if (data != null) {
			if (curpage == 1) {

				msgCount = data.getMsgCount();

				if (!emptyViewShown) {
					showEmptyView();
				}

				nowTime = data.getNowTime();

			}

			if (msgCount > size && size >= 10) {
				listView.setLoadMoreEnabled(true);

			} else {
				listView.setLoadMoreEnabled(false);

			}

		}
	}

	private void showEmptyView() {
		listView.setEmptyView(emptyLayout);
		emptyViewShown = true;
	}

	public final void setNavItems(String[] items) {
		navScrollView.setItems(items);
	}

	public final void hideNavigation() {
		navScrollView.setVisibility(View.GONE);
	}

	/**
	 * The result returns through onActivityResult with request code 0xc9.
	 */
	public final void openBackTasks() {
		Intent intent = new Intent(activity, BackTaskActivity.class);
		startActivityForResult(intent, 0xc9);
	}

	/**
	 * localCount is reset first, so a call without refresh reports no local rows. On refresh,
	 * queued local tasks come first, and the cached JSON rows are appended after them. With 2
	 * local rows and a cached page of 10 rows whose msgCount is 30, the result has 12 rows and
	 * msgCount 32. When nothing is cached, only the local rows are returned and msgCount is left
	 * unset.
	 */
	public final Group<ListInfo> loadListWithCache(String cacheKey, boolean refresh, int type) {
		if (cache == null) {
			cache = ACache.get(getActivity());
		}
		Group<ListInfo> localGroup;
		Group<ListInfo> allGroup = new Group<ListInfo>();
		localCount = 0;
		if (refresh) {
			localGroup = loadLocalList(type);
			if (localGroup != null && localGroup.size() > 0) {
				updateId = localGroup.getUpdateId();
				allGroup.addAll(localGroup);
				localCount = localGroup.size();
			} else {
				updateId = null;
			}
		}

		String string = cache.getAsString(cacheKey);
		if (TextUtils.isEmpty(string)) {
			return allGroup;
		}

		localGroup = TaskUtils.parserList(string, type);
		if (localGroup != null && localGroup.size() > 0) {
			allGroup.addAll(localGroup);
			allGroup.setMsgCount(localGroup.getMsgCount() + localCount);
			allGroup.setNowTime(localGroup.getNowTime());
		}
		return allGroup;
	}

	private Group<ListInfo> loadLocalList(int type) {
		return taskDb.queryTaskList(app.getUserNo(), app.getEnterpriseNo(), type);
	}

	/**
	 * Swaps the local rows at the head of allData for a fresh query and shifts msgCount by the
	 * difference. With localCount 2, msgCount 32 and one queued task now, two rows are removed
	 * (msgCount 30) and one is inserted (msgCount 31). localCount then becomes 1.
	 */
	protected final void prependLocal(int type, Group<ListInfo> allData) {
		Group<ListInfo> group = loadLocalList(type);
		int localSize = group == null ? 0 : group.size();
		if (localCount > 0) {
			for (int i = 0; i < localCount; i++) {
				allData.remove(0);
			}
			msgCount -= localCount;
		}

		if (localSize > 0) {
			updateId = group.getUpdateId();
			allData.addAll(0, group);
			msgCount += localSize;
		} else {
			updateId = null;
		}
		localCount = localSize;
	}

	/**
	 * Drops removeCount rows from the head, which removes the local rows counted before the last
	 * parseNetworkList.
	 */
	public final void trimRemoved(Group<ListInfo> allData) {
		if (removeCount > 0) {
			for (int i = 0; i < removeCount; i++) {
				allData.remove(0);
			}
		}
	}

	/**
	 * True only when updateId is non-empty and contains the decimal text of type anywhere within
	 * it.
	 */
	protected final boolean hasUpdateId(int type) {
		return !TextUtils.isEmpty(updateId) && updateId.contains(String.valueOf(type));
	}

	/**
	 * Moves the old localCount into removeCount before rebuilding, so a caller can trim stale
	 * local rows afterwards. Server rows follow any local rows, and the result's msgCount is the
	 * server count plus localCount. When the server sends no rows but local rows exist, noMoreData
	 * becomes true and a positive earlier msgCount replaces the server count. If the response does
	 * not parse, only local rows are returned and noMoreData keeps its old value.
	 */
	public final Group<ListInfo> parseNetworkList(boolean refresh, String response, int type) {
		Group<ListInfo> allData = new Group<ListInfo>();
		removeCount = localCount;
		localCount = 0;

		if (refresh) {
			Group<ListInfo> group = loadLocalList(type);
			if (group != null && group.size() > 0) {
				updateId = group.getUpdateId();
				allData.addAll(group);
				localCount = group.size();
			} else {
				updateId = null;
			}
		}
		Group<ListInfo> serverGroup = TaskUtils.parserList(response, type);
		if (serverGroup != null) {
			allData.addAll(serverGroup);

			if (serverGroup.size() <= 0 && localCount > 0) {
				if (msgCount > 0) {
					serverGroup.setMsgCount(msgCount);
				}
				noMoreData = true;
			} else {
				noMoreData = false;
			}
			allData.setMsgCount(serverGroup.getMsgCount() + localCount);
			allData.setNowTime(serverGroup.getNowTime());

		}
		return allData;
	}

	/**
	 * Returns null when nothing is stored under the key; otherwise parses the stored JSON with the
	 * given parser.
	 */
	public final ApiDataType loadCachedData(String cacheKey, AbstractParser<? extends ApiDataType> parser) {
		if (cache == null) {
			cache = ACache.get(getActivity());
		}
		String string = cache.getAsString(cacheKey);
		return TextUtils.isEmpty(string) ? null : JSONUtils.consumeList(parser, string);
	}

	public final void saveCache(String cacheKey, String json) {
		if (cache == null) {
			cache = ACache.get(getActivity());
		}
		cache.put(cacheKey, json);
	}

	/**
	 * Uses the cache created by an earlier load or save call.
	 */
	public final void removeCache(String cacheKey) {
		cache.remove(cacheKey);
	}

	public final void showSearch() {
		searchLayout.setVisibility(View.VISIBLE);

	}

	public final void hideSearch() {
		searchLayout.setVisibility(View.GONE);

	}

	public final EditText getSearchEdit() {
		return searchEdit;
	}
}
