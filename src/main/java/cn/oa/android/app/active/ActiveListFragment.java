/*
 * Shows the activity list for one tab. The "action" argument selects the user's own activities (0)
 * or all activities (1), and only 1 gets a category bar. onActivityCreated wires the adapter and
 * search, then loadLocalList shows any cached rows for the category before fetching from the
 * network. fetchPage stops any running request, then calls getMyActiveList with a single shared
 * ActiveListCallback, which fills items and adjusts page and loading. Refresh, category change and
 * child-screen results all go through fetchPage, while load-more advances page only while the
 * server total exceeds the rows held.
 */
package cn.oa.android.app.active;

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

public class ActiveListFragment extends BaseListFragment {

    MyListAdapter adapter;
    /**
     * 1-based page number. Refresh and category change reset it to 1, onLoadMore increments it,
     * and the callback decrements it after an error.
     */
    int page = 1;
    private int pageSize = 10;
    int unusedCount = 0;
    int action;//我的活动/全部活动
    int actionType = 0;//"活动类型 0我参与或发起 1全部
    int tabIndex = 0;//活动tab
    /**
     * The same Group instance is handed to the adapter and mutated by the callback, so clear and
     * addAll only show after notifyDataSetChanged.
     */
    Group<ListInfo> items;
    /**
     * Key for the cached first page, built from "active", action and the category index. The
     * callback saves and removes it.
     */
    String cacheKey;
    /**
     * Set while a page load or failure is pending; it keeps onLoadMore from stacking requests.
     */
    boolean loading;
    MyHttpHandler httpHandler;
    MySearchDialog searchDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        action = getArguments().getInt("action");
        // Requires an arguments Bundle; a missing "action" key reads as 0, which is the "my" list.
        actionType = action;
        items = new Group<ListInfo>();
    }

    private void loadLocalList(int tabIndex) {
        // Uses the index passed in, which may differ from the tabIndex field for the "my" list.
        cacheKey = buildCacheKey("active", action, tabIndex);
        final Group<ListInfo> localList = loadListWithCache(cacheKey, showEmptyView(), 5);
        if (localList != null && localList.size() > 0) {
            items.clear();
            items.addAll(localList);
            // Marks the batch as cached before onDataLoaded sees it, after its rows are already
            // copied into items.
            localList.setIsCache(1);
            onDataLoaded(localList, items.size(), 1);
            adapter.notifyDataSetChanged();
            // Selecting position 1 lands on the first data row, since list positions are offset by
            // one (see onItemClick).
            listView.setSelection(1);
        }
        // The network fetch happens whether or not the cache produced rows.
        fetchPage(nowTime);
    }

    private void fetchPage(String time) {
        // A request still running is stopped through e() and dropped before the new one starts.
        if (httpHandler != null && httpHandler.getStatus() == AsyncTask.Status.RUNNING) {
            httpHandler.e();
            httpHandler = null;
        }
        // The "my" list always sends category 0, and only the all list sends the chosen category.
        // For example, actionType 1 with tabIndex 3 sends 3 ("旅游").
        int tabIndexParam = (actionType == 0) ? 0 : tabIndex;
        httpHandler = app.getAfinalClient().getMyActiveList(app.getUserNo(), app.getEnterpriseNo(), page, pageSize, actionType, time, tabIndexParam, null, callback);
    }

    private EditText searchInput;

    final boolean showEmptyView() {
        // The empty view is used only for the "my" list on its first page.
        return (action == 0 && page == 1) ? true : false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        adapter = new ActiveListAdapter(this, activity, items, Skin.currentSkin);
        listView.setAdapter(adapter);

        this.showSearch();

        searchInput = getSearchEdit();
        searchDialog = new MySearchDialog(activity);

        searchInput.setOnClickListener(new ActiveSearchClickListener(this));

        // Starts on category 0 before the navigation bar is configured.
        loadLocalList(0);

        int t = 0;
        // Action 0 hides the bar, action 1 gets eight categories whose indexes become tabIndex,
        // and any other action gets setNavItems(null).
        if (action == 0) {
            t = 0; //完成隐藏
            hideNavigation();
        } else {
            t = 1;//需要设置菜单
        }
        if (t != 0) {
            if (action == 1) {
                setNavItems(new String[]{"全部", "娱乐", "体育", "旅游", "购物", "爬山", "公益", "其它"});
            } else {
                setNavItems(null);
            }
        }


        fetchPage(nowTime);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For request 201: result 99 only redraws, and 100 prepends local rows and redraws. Any
        // other code, including a cancel (0), prepends local rows and fetches again with an empty
        // time.
        switch (requestCode) {
            case 201: {
                if (resultCode == 99) {
                    adapter.notifyDataSetChanged();
                } else if (resultCode == 100) {
                    prependLocal(5, items);
                    adapter.notifyDataSetChanged();
                } else {
                    prependLocal(5, items);
                    fetchPage("");
                }

            }
            break;

            default:
                break;
        }
    }

    @Override
    public final void onPageSelected(int position)
    {
        // The position is ignored; this behaves like a pull refresh from page 1.
        page = 1;
        fetchPage("");

    }

    @Override
    public final void onRefresh() {
        page = 1;
        fetchPage("");

    }

    @Override
    public final void onLoadMore() {
        // Requests the next page only while the server total exceeds the rows held. For example,
        // msgCount 25 with 20 rows loads page 3.
        if (loading) {
            return;
        }
        if (msgCount > items.size()) {
            loading = true;
            page++;
            fetchPage("");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 and positions past the list are ignored. Task rows open the background task
        // screen, and rows with a pending update on the "my" first page show a toast. Other rows
        // start the detail screen with request code 199 on the host activity.
        if (position > 0 && position <= items.size()) {
            ListInfo info = items.get(position - 1);
            if (info.getIsTask()) {
                openBackTasks();
            } else if (showEmptyView() && hasUpdateId(info.getId())) {
                showShortToast("该列表项已提交给后台处理,暂不可以进入详情");
            } else {
                Intent intent = new Intent(activity, ActiveDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("ActiveID", info.getId());
                bundle.putInt("has_join", info.has_join);
                bundle.putInt("position", position - 1);
                bundle.putInt("intent_type", 1);
                intent.putExtras(bundle);
                activity.startActivityForResult(intent, 199);
                activity.overridePendingTransition(R.anim.detail_open_enter, R.anim.detail_open_exit);
            }
        }
    }

    @Override
    public final void onNavigationItemSelected(int index) {
        // Switching category disables load-more, empties the list, resets nowTime and page, and
        // stores the index only for the all list before reloading.
        listView.setLoadMoreEnabled(false);
        items.clear();
        adapter.notifyDataSetChanged();
        nowTime = "";
        page = 1;
        if (action == 1) {
            tabIndex = index;
        }
        loadLocalList(index);
    }

    /**
     * A single callback built with the fragment, so every fetch, from any path, reports into the
     * same state.
     */
    HttpCallBack callback = new ActiveListCallback(this);

}
