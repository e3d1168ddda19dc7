/*
 * Shows a paged, filterable list of customer records fetched from the server. onActivityCreated
 * builds the adapter and the four navigation items, then calls loadData, which shows cached rows
 * first and always starts a network request through loadPage. Every reload path (navigation
 * change, refresh, load-more, the adapter's refresh, returning from another screen) ends in
 * loadPage, which reads the shared pageIndex, pageSize, type, statusFilter and keyword fields. The
 * single callback merges each response into list: page 1 replaces or prepends, later pages append,
 * and an error steps pageIndex back. The adapter must exist before loadData runs, because loadData
 * notifies it.
 */
package cn.oa.android.app.customer;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.types.Archives$Contact;
import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.ListInfo;
import cn.oa.android.app.BaseListFragment;
import cn.oa.android.app.R;
import cn.oa.android.app.common.BaseAdapterHelper;
import cn.oa.android.app.common.MyListAdapter;
import cn.oa.android.app.common.MySearchDialog;
import cn.oa.android.app.widget.MyDialog;
import cn.oa.android.app.widget.Skin;

import net.tsz.afinal.core.AsyncTask;
import net.tsz.afinal.http.MyHttpHandler;

import java.util.ArrayList;

/**
 * 客户列表
 */
public class CustomerListFragment extends BaseListFragment {
    MyHttpHandler httpHandler;
    Group<ListInfo> list;
    MyListAdapter adapter;
    int pageIndex = 1;
    private int pageSize = 10;
    int type;
    boolean loading;
    String cacheKey;
    MySearchDialog searchDialog;
    private int action;
    int filterMode = 0;
    private EditText searchText;
    int statusFilter = -1;
    String keyword = null;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        // getArguments() must not be null here or this throws; type copies action and is sent to
        // the server as the list type.
        action = b.getInt("action");
        type = action;
        list = new Group<ListInfo>();
    }

    /**
     * The cache key joins "customer", action and the navigation page, so each tab and filter pair
     * has its own cache entry.
     */
    private void loadData(int navPage) {
        cacheKey = buildCacheKey("customer", action, navPage);
        Group<ListInfo> cached = loadListWithCache(cacheKey, isDefaultQuery(), 8);
        if (cached != null && cached.size() > 0) {
            list.clear();
            list.addAll(cached);
            cached.setIsCache(1);
            onDataLoaded(cached, list.size(), 1);
            adapter.notifyDataSetChanged();
            // Position 1 is the first data row; onItemClick also treats position 0 as a non-data
            // row.
            listView.setSelection(1);
        }
        // The request runs even when cached rows were shown, so the cached view is then replaced
        // by fresh data.
        loadPage("", null);
    }

    /**
     * True only for the unfiltered first page of action 0; it is passed to the cache and parse
     * helpers and gates the hasUpdateId check in onItemClick.
     */
    final boolean isDefaultQuery() {
        return this.action == 0 && this.statusFilter == -1
                && this.pageIndex == 1;
    }

    /**
     * Every caller passes an empty uid; nameLike is the current keyword or null.
     */
    final void loadPage(String uid, String nameLike) {
        // A handler still reported RUNNING gets e() called on it and is dropped before the new
        // request replaces it.
        if (httpHandler != null
                && httpHandler.c() == AsyncTask.Status.RUNNING) {
            httpHandler.e();
            httpHandler = null;
        }
        httpHandler = app.getAfinalClient().getCustomerList(app.getUserNo(),
                app.getEnterpriseNo(), uid, this.pageIndex, this.pageSize,
                this.type, nameLike, this.statusFilter, callback);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.showSearch();
        searchText = this.getSearchEdit();
        searchDialog = new MySearchDialog(activity);

        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status filter is passed as text, so the default -1 becomes "-1".
                searchDialog.open("customer", type,
                        statusFilter + "");
            }
        });

        adapter = new MyListAdapter(activity, R.layout.inflate_todo_list_item,
                list, Skin.listRowBackground) {
            @Override
            protected final void refresh() {
                // Reloads page 1 through onPageSelected(0), which also clears keyword.
                onPageSelected(0);
            }

            @Override
            protected void convert(BaseAdapterHelper helper, ListInfo item) {
                // Status 0 and 1 pick their own icons; any other value falls through to the third
                // icon.
                if (item.getStatus() == 0) {
                    helper.setImageResource(R.id.workflow_list_item_leftImage, R.drawable.yiqian_icon);
                } else if (item.getStatus() == 1) {
                    helper.setImageResource(R.id.workflow_list_item_leftImage, R.drawable.qianshou_icon);
                } else {
                    helper.setImageResource(R.id.workflow_list_item_leftImage, R.drawable.liushi_icon);
                }
                helper.setText(R.id.workflow_list_item_tv_title, item.getTitle());
                String linkman = "";
                // Only the first contact is shown; with null or empty contacts the label is
                // followed by an empty name.
                ArrayList<Archives$Contact> contacts = item.mContacts;
                if(contacts != null && contacts.size() > 0){
                    Archives$Contact cont = contacts.get(0);
                    linkman = cont.name;
                }
                helper.setText(R.id.workflow_list_item_tv_status, getString(R.string.linkman) + ":" + Html.fromHtml(linkman).toString());
            }

        };
        listView.setAdapter(adapter);
        // Item positions 0 to 3 map to statusFilter -1, 0, 1 and 2 in onNavigationItemSelected.
        setNavItems(new String[] { "全部", "潜在客户", "正式客户", "历史客户" });

        loadData(0);
    }

    @Override
    public final void onPageSelected(int p) {
        // The list is not cleared here; the page-1 branch of the callback replaces or merges rows
        // when the response arrives.
        pageIndex = 1;
        keyword = null;
        loadPage("", keyword);
    }

    @Override
    public final void onRefresh() {
        pageIndex = 1;
        keyword = null;
        loadPage("", keyword);
    }

    @Override
    public final void onLoadMore() {
        // loading is set in onFailure and cleared in onResult, so load-more waits until a response
        // arrives.
        if (loading)
            return;
        // msgCount is the total the server reported; with msgCount 23 and 23 rows already listed,
        // no further page is requested.
        if (msgCount <= list.size()) {
            return;
        }
        pageIndex++;
        loadPage("", keyword);
    }

    HttpCallBack callback = new HttpCallBack() {
        // Starts true, so the first onFinish dismisses the progress indicator.
        boolean progressShown = true;

        @Override
        public final void onFinish() {
            if (progressShown)
                dismissProgress();
        }

        @Override
        public final void onFailure() {
            // With rows already listed, no progress indicator is shown; with none, e() is called
            // on the handler when showProgress(0) returns false.
            loading = true;
            if (list.size() <= 0) {
                progressShown = true;
                if (!showProgress(0)) {
                    httpHandler.e();
                }
            }
        }

        @Override
        public final void onResult(Object data, boolean error, String errorMsg) {
            // Skips all view updates once the host activity is closing.
            if (activity.isFinishing())
                return;
            loading = false;
            if (progressShown)
                dismissProgress();
            if (error) {
                // Undoes the increment from onLoadMore so the next load-more asks for the same
                // page again; page 1 stays 1.
                if (pageIndex > 1)
                    pageIndex--;
                MyDialog.ShowDialog(activity,
                        activity.findViewById(R.id.content_main), errorMsg);
                listView.onRefreshComplete();
            } else {
                String jsonStr = (String) data;
                Group<ListInfo> newList = parseNetworkList(isDefaultQuery(),
                        jsonStr, 8);
                if (newList != null && newList.size() > 0) {
                    // Example on page 1 with noMoreData set: a response with msgCount 5 and 5 rows
                    // replaces the list, while msgCount 40 with 10 rows calls trimRemoved and then
                    // puts the new rows in front. Without noMoreData the raw JSON is cached and
                    // the list is replaced.
                    if (pageIndex == 1) {
                        if (noMoreData) {
                            if (newList.getMsgCount() <= newList.size()) {
                                list.clear();
                            } else {
                                trimRemoved(list);
                            }
                            list.addAll(0, newList);
                        } else {
                            saveCache(cacheKey, jsonStr);
                            list.clear();
                            list.addAll(newList);
                        }
                    } else {
                        // Later pages are appended after the rows already shown.
                        list.addAll(newList);
                    }
                    onDataLoaded(newList,list.size(),pageIndex);
                    adapter.notifyDataSetChanged();
                } else if (newList == null) {
                    MyDialog.ShowDialog(activity,
                             activity.findViewById(R.id.content_main), "数据解析失败");
                    listView.onRefreshComplete();
                    return ;
                }else if((pageIndex == 1 && list.size() <= 0)
                        || newList.getMsgCount() == -1){
                    if(newList.getMsgCount() == -1
                            && list.size() > 0){
                        list.clear();
                        removeCache(cacheKey);
                        adapter.notifyDataSetChanged();
                    }
                    // type 0 gets the customer empty message; any other type gets the history
                    // empty message.
                    if (type == 0) {
                        setTitle(R.string.no_customer_msg);
                    } else {
                        setTitle(R.string.no_history_msg);
                    }
                }
                
                // During a keyword search a non-empty result hides the empty indicator; an empty
                // one sets the nothing-visible title only for type 0.
                if(keyword != null){
                    if(newList != null && newList.size() > 0){
                        hideNothing();
                    } else {
                        if (type == 0) {
                            setTitle(R.string.nothing_visible);
                        }
                    }
                }
                listView.onRefreshComplete();

            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The first list position is not a data row, so clicking position 1 opens list.get(0).
        position--;
        if (position < 0)
            return;
        if (position >= 0 && position < list.size()) {
            ListInfo item = list.get(position);
            if (item.getIsTask()) {
                openBackTasks();
            } else {
                // Items waiting on background processing are blocked only in the default query.
                if (isDefaultQuery() && this.hasUpdateId(item.getId())) {
                    showShortToast("该列表项已提交给后台处理,暂不可以进入详情");
                } else {
                    if(!item.canviewinfo){
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                        alertDialog.setMessage("您无本客户详细资料的查看权限！若有需要，请与《客户》的应用管理员联系修改您的查看权限");
                        alertDialog.setPositiveButton("知道了", null);
                        alertDialog.show();
                        
                    } else {
                        int archivesId = item.getId();
                        // 进入客户详情tab activity
                        Intent intent = new Intent(activity, CustomerDetailTabActivity.class);
                        intent.putExtra("archivesId", archivesId);
                        intent.putExtra("which", 1);
                        intent.putExtra("action", this.action);
                        // The activity receives the result; CustomerTabActivity acts on request
                        // code 100.
                        activity.startActivityForResult(intent,
                                100);
                        activity.overridePendingTransition(R.anim.start_in,
                                R.anim.start_out);
                    }
                }
            }
        }
    }

    @Override
    public final void onNavigationItemSelected(int page) {
        // Clears the rows and disables load-more before the new filter's data arrives.
        listView.setLoadMoreEnabled(false);
        list.clear();
        adapter.notifyDataSetChanged();
        nowTime = "";
        pageIndex = 1;
        keyword = null;
        // Both action branches use the same mapping; any other action, or a page above 3, leaves
        // statusFilter unchanged.
        if (this.action == 0) {
            switch (page) {
                case 0:
                    this.statusFilter = -1;
                    break;
                case 1:
                    this.statusFilter = 0;
                    break;
                case 2:
                    this.statusFilter = 1;
                    break;
                case 3:
                    this.statusFilter = 2;
                    break;
            }
        } else if (this.action == 1) {
            switch (page) {
                case 0:
                    this.statusFilter = -1;
                    break;
                case 1:
                    this.statusFilter = 0;
                    break;
                case 2:
                    this.statusFilter = 1;
                    break;
                case 3:
                    this.statusFilter = 2;
                    break;
            }
        }   
        loadData(page);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 201 is handled: result 99 only redraws, 100 prepends locally stored
        // rows, and any other result prepends them and re-fetches the current page with no
        // keyword.
        if (requestCode == 201) {
            if (resultCode == 99) {
                adapter.notifyDataSetChanged();
            } else if (resultCode == 100) {
                prependLocal(8, list);
                adapter.notifyDataSetChanged();
            } else {
                prependLocal(8, list);
                loadPage("", null);
            }
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        // Every edit restarts at page 1, using the text as the keyword or null once the field is
        // empty.
        @Override
        public void afterTextChanged(Editable s) {
            pageIndex = 1;
            if (s.toString().length() > 0) {
                keyword = s.toString();

                loadPage("", keyword);
            } else {
                keyword = null;
                loadPage("", keyword);
            }

        }
    };
}
