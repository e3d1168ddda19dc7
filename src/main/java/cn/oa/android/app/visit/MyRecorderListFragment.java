/*
 * Shows a paged list of visit and service records for one action, read from the fragment
 * arguments, with tabs that choose a listType. loadLocalList first fills items from a cache keyed
 * by action and tab, then calls requestData, which asks the client for page `page` of pageSize
 * rows. The shared callback merges each response into items, caches some first-page responses and
 * notifies the adapter. The fields items, page, loading, listType and cacheKey are shared by the
 * callback, the list events (refresh, load more, tab change) and the item and context-menu
 * handlers. onActivityCreated builds the adapter that these handlers notify, so it runs before the
 * first loadLocalList.
 */
package cn.oa.android.app.visit;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.ContextMenu;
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
import cn.oa.android.app.colleague.ColleagueService;
import cn.oa.android.app.common.BaseAdapterHelper;
import cn.oa.android.app.common.MyListAdapter;
import cn.oa.android.app.common.MySearchDialog;
import cn.oa.android.app.widget.MyDialog;
import cn.oa.android.app.widget.MyListItemTitleTextView;
import cn.oa.android.app.widget.Skin;

import cn.oa.android.util.StringUtil;

import net.tsz.afinal.core.AsyncTask;
import net.tsz.afinal.http.MyHttpHandler;

public class MyRecorderListFragment extends BaseListFragment {
    private MyDialog confirmDialog;
    /**
     * Set from the "action" argument in onCreate. Actions 0, 1 and 2 get tabs and titles; any
     * other value hides navigation and search. Action 1 also switches row icons by status.
     */
    int action;
    MyListAdapter adapter;
    /**
     * Built in loadLocalList from action and tab index. First-page responses are saved under it,
     * and it is removed when the list becomes empty.
     */
    String cacheKey;
    ColleagueService colleagueService;

    /**
     * A single callback instance serves every list request, so its state carries over between
     * pages and tabs.
     */
    HttpCallBack callback = new HttpCallBack() {
        boolean firstLoad = true;

        @Override
        public void onFinish() {
            if (this.firstLoad) {
                MyRecorderListFragment.this.dismissProgress();
            }
        }

        @Override
        public void onFailure() {
            MyRecorderListFragment.this.loading = true;
            if (MyRecorderListFragment.this.items.size() <= 0) {
                this.firstLoad = true;
                if (!MyRecorderListFragment.this.showProgress(0)) {
                    MyRecorderListFragment.this.httpHandler.e();
                }
            }
        }

        @Override
        public void onResult(Object rawObject, boolean hasError, String errMsg) {
            // Responses that arrive after the activity has begun finishing are dropped, so no
            // dialog is shown on a closing window.
            if (!MyRecorderListFragment.this.activity.isFinishing()) {
                MyRecorderListFragment.this.loading = false;
                if (this.firstLoad) {
                    MyRecorderListFragment.this.dismissProgress();
                }
                if (hasError) {
                    // A failed page beyond the first is stepped back, so the next load-more asks
                    // for it again. Example: page 3 fails, page becomes 2, and the next onLoadMore
                    // raises it back to 3.
                    if (MyRecorderListFragment.this.page > 1) MyRecorderListFragment.this.page--;
                    MyDialog.ShowDialog(MyRecorderListFragment.this.activity,
                            MyRecorderListFragment.this.activity.findViewById(R.id.container), errMsg);
                    MyRecorderListFragment.this.listView.onRefreshComplete();
                } else {
                    String strResult = (String) rawObject;
                    Group<ListInfo> newList = MyRecorderListFragment.this.parseNetworkList(
                            MyRecorderListFragment.this.isDefaultView(), strResult, 7);
                    // A null group means the response could not be parsed: an error dialog is
                    // shown and the method returns early. An empty group only changes the list
                    // when the first page is empty or msgCount is -1.
                    if (newList == null || newList.size() <= 0) {
                        if (newList == null) {
                            MyDialog.ShowDialog(MyRecorderListFragment.this.activity,
                                    MyRecorderListFragment.this.activity.findViewById(R.id.container), "数据解析失败");
                            MyRecorderListFragment.this.listView.onRefreshComplete();
                            return;
                        } else if ((MyRecorderListFragment.this.page == 1 && MyRecorderListFragment.this.items
                                .size() <= 0) || newList.getMsgCount() == -1) {
                            // msgCount -1 with rows still held clears items and their cache, so
                            // rows left from an earlier load are not shown.
                            if (newList.getMsgCount() == -1 && MyRecorderListFragment.this.items.size() > 0) {
                                MyRecorderListFragment.this.items.clear();
                                MyRecorderListFragment.this.removeCache(MyRecorderListFragment.this.cacheKey);
                                MyRecorderListFragment.this.adapter.notifyDataSetChanged();
                            }
                            // The title is chosen by action; for any action above 2 it stays as it
                            // was.
                            if (MyRecorderListFragment.this.action == 0) {
                                MyRecorderListFragment.this.setTitle(R.string.visit_recoder_broadcast);
                            } else if (MyRecorderListFragment.this.action == 1) {
                                MyRecorderListFragment.this.setTitle(R.string.visit_recoder_out);
                            } else if (MyRecorderListFragment.this.action == 2) {
                                MyRecorderListFragment.this.setTitle(R.string.visit_recoder_message);
                            }
                        }
                    } else {
                        if (MyRecorderListFragment.this.page == 1) {
                            // On page 1 with noMoreData set, new rows go in front. If msgCount
                            // does not exceed the batch size, the old rows are dropped first;
                            // otherwise trimRemoved is applied to them. Example: msgCount 8 with
                            // 10 new rows clears items, while msgCount 25 with 10 new rows keeps
                            // the old rows after the new ones.
                            if (MyRecorderListFragment.this.noMoreData) {
                                if (newList.getMsgCount() <= newList.size()) {
                                    MyRecorderListFragment.this.items.clear();
                                } else {
                                    MyRecorderListFragment.this.trimRemoved(MyRecorderListFragment.this.items);
                                }
                                MyRecorderListFragment.this.items.addAll(0, newList);
                            } else {
                                // Otherwise page 1 replaces items entirely, and its raw string is
                                // cached for the next loadLocalList on this tab.
                                MyRecorderListFragment.this.saveCache(MyRecorderListFragment.this.cacheKey, strResult);
                                MyRecorderListFragment.this.items.clear();
                                MyRecorderListFragment.this.items.addAll(newList);
                            }
                        } else {
                            // Pages after the first are appended to the end.
                            MyRecorderListFragment.this.items.addAll(newList);
                        }
                        MyRecorderListFragment.this.onDataLoaded(newList, MyRecorderListFragment.this.items.size(),
                                MyRecorderListFragment.this.page);
                        MyRecorderListFragment.this.adapter.notifyDataSetChanged();
                    }
                    // Both the empty and the filled outcomes end the refresh here; the null case
                    // does this itself before returning.
                    MyRecorderListFragment.this.listView.onRefreshComplete();
                }
            }
        }
    };
    /**
     * onLoadMore does nothing while this is true; onResult clears it when a response arrives.
     */
    boolean loading;
    /**
     * One-based page index. Refresh, tab change and page selection reset it to 1, and onLoadMore
     * raises it by one.
     */
    int page = 1;
    private int pageSize = 10;
    int pendingCount = 0;

    MySearchDialog searchDialog;
    /**
     * Id and list-row position of the draft picked in the context menu. The confirm listener reads
     * them later, and the position is offset by one from items.
     */
    int selectedId;
    int selectedPosition;
    private EditText searchTrigger;

    MyHttpHandler httpHandler;
    EditText searchInput;
    String searchKeyword = null;
    /**
     * The adapter is built over this same group, so each change here needs notifyDataSetChanged
     * before the list shows it.
     */
    Group<ListInfo> items = null;
    /**
     * Filter sent with each request. Tab 0 maps to 2, tab 1 to 0, tab 2 to 1 and tab 3 to 3, and 3
     * marks the drafts tab.
     */
    int listType = 2;
    /**
     * Created on first use by the delete callback and reused for later deletes.
     */
    ProgressDialog progressDialog;

    /**
     * Cancelling the delete confirmation takes no action.
     */
    private class MyRecorderDialogCancelListener implements MyDialog.OnCancle_layListener {
        @Override
        public void onCancel() {
        }
    }

    /**
     * Sends a delete for selectedId. On success it removes the row at selectedPosition - 1 and
     * drops the cache once the list is empty, so an empty list is not restored from cache. The
     * removal is by index, so selectedPosition must still match that row when the response
     * arrives.
     */
    private class MyRecorderDialogComfirmListener implements MyDialog.OnComfirm_layListener {
        @Override
        public void onConfirm() {
            MyRecorderListFragment.this.app.getAfinalClient().deleteVisit(
                    MyRecorderListFragment.this.app.getUserNo(),
                    MyRecorderListFragment.this.app.getEnterpriseNo(),
                    MyRecorderListFragment.this.selectedId, new HttpCallBack() {
                        @Override
                        public void onFailure() {
                            if (MyRecorderListFragment.this.progressDialog == null) {
                                MyRecorderListFragment.this.progressDialog = new ProgressDialog(
                                        MyRecorderListFragment.this.activity);
                                MyRecorderListFragment.this.progressDialog.setMessage("数据删除中...");
                                MyRecorderListFragment.this.progressDialog.setIndeterminate(true);
                                MyRecorderListFragment.this.progressDialog.setCancelable(true);
                            }
                            MyRecorderListFragment.this.progressDialog.show();
                        }

                        @Override
                        public void onResult(Object rawObject, boolean hasError, String errMsg) {
                            if (!MyRecorderListFragment.this.activity.isFinishing()) {
                                // dismiss can throw IllegalArgumentException once the dialog's
                                // window is detached; that exception is swallowed so the result is
                                // still handled.
                                try {
                                    MyRecorderListFragment.this.progressDialog.dismiss();
                                } catch (IllegalArgumentException e) {
                                }
                                if (hasError) {
                                    MyDialog.ShowDialog(MyRecorderListFragment.this.activity,
                                            MyRecorderListFragment.this.activity.findViewById(R.id.container), errMsg);
                                } else if (((ResultInfo) rawObject).isSuccess()) {
                                    MyRecorderListFragment.this.items
                                            .remove(MyRecorderListFragment.this.selectedPosition - 1);
                                    if (MyRecorderListFragment.this.items.size() <= 0) {
                                        MyRecorderListFragment.this.items.clear();
                                        MyRecorderListFragment.this.removeCache(MyRecorderListFragment.this.cacheKey);
                                    }
                                    MyRecorderListFragment.this.adapter.notifyDataSetChanged();
                                    Toast.makeText(MyRecorderListFragment.this.activity, "删除成功", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(MyRecorderListFragment.this.activity, "删除失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires an "action" int in the fragment arguments. items is created here so that it
        // exists before the adapter wraps it in onActivityCreated.
        this.action = getArguments().getInt("action");
        this.items = new Group<>();
        this.colleagueService = new ColleagueService(this.activity);
        this.confirmDialog = new MyDialog();
    }

    /**
     * Shows cached rows for the chosen tab at once, then always asks the server with nowTime,
     * whether or not a cache hit occurred. setSelection(1) scrolls past row 0, which is not an
     * item.
     */
    private void loadLocalList(int navState) {
        this.cacheKey = buildCacheKey("recorder", this.action, navState);
        Group<ListInfo> cacheList = loadListWithCache(this.cacheKey, isDefaultView(), 7);
        if (cacheList != null && cacheList.size() > 0) {
            this.items.clear();
            this.items.addAll(cacheList);
            cacheList.setIsCache(1);
            onDataLoaded(cacheList, this.items.size(), 1);
            this.adapter.notifyDataSetChanged();
            this.listView.setSelection(1);
        }
        requestData(this.nowTime);
    }

    /**
     * Only one list request is kept. If the previous handler's c() returns RUNNING, e() is called
     * on it and it is replaced. page, pageSize, listType and action are read at call time, so
     * callers set page first; the keyword argument is passed as null.
     */
    void requestData(String recordTime) {
        if (this.httpHandler != null && this.httpHandler.c() == AsyncTask.Status.RUNNING) {
            this.httpHandler.e();
            this.httpHandler = null;
        }
        this.httpHandler = this.app.getAfinalClient().getMyVisitList(this.app.getUserNo(),
                this.app.getEnterpriseNo(), this.page, this.pageSize, recordTime, this.listType, null,
                this.action, this.callback);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only in the default view. Example: after load-more has reached page 2, page is
        // no longer 1 and onResume sends nothing.
        if (isDefaultView()) {
            onPageSelected(0);
        }
    }

    // First page of the unfiltered list of the default action
    final boolean isDefaultView() {
        return this.action == 0 && this.listType == 2 && this.page == 1;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters here: the adapter must exist before setNavItems and loadLocalList, because
        // loading notifies it.
        showSearch();
        this.searchTrigger = getSearchEdit();
        this.searchDialog = new MySearchDialog(this.activity);
        // Tapping the search edit opens the search dialog for this action and listType rather than
        // typing in place.
        this.searchTrigger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyRecorderListFragment.this.searchDialog.open("visit", MyRecorderListFragment.this.action, String
                        .valueOf(MyRecorderListFragment.this.listType));
            }
        });
        this.adapter = new MyListAdapter<ListInfo>(this.activity, R.layout.my_recoder_list_item, this.items, Skin.listRowBackground) {
            @Override
            protected final void refresh() {
                MyRecorderListFragment.this.onPageSelected(0);
            }

            @Override
            protected final void convert(BaseAdapterHelper adapterHelper, ListInfo item) {
                if (item == null) {
                    MyRecorderListFragment.this.showShortToast("出现未知错误，请稍后再试。");
                    return;
                }
                MyListItemTitleTextView title = (MyListItemTitleTextView) adapterHelper.getView(R.id
                        .my_record_list_item_title);
                if (title != null) {
                    // typeId 0 selects the visit label and picture; any other value selects the
                    // service ones.
                    title.setText(item.getTypeId() == 0 ? "[拜访]" : "[服务]");
                }
                adapterHelper.setImageResource(R.id.my_recode_list_item_picture, item.getTypeId() == 0 ? R.drawable.visit_record_icon : R.drawable.service_record_icon);
                // Under action 1, status 1 and status 0 replace the type picture; any other status
                // keeps it.
                if (MyRecorderListFragment.this.action == 1) {
                    if (item.getStatus() == 1) {
                        adapterHelper.setImageResource(R.id.my_recode_list_item_picture, R.drawable.visit_reviewed_icon);
                    } else if (item.getStatus() == 0) {
                        adapterHelper.setImageResource(R.id.my_recode_list_item_picture, R.drawable.visit_unreviewed_icon);
                    }
                }
                // The title is decoded twice. The first pass turns entities into markup and the
                // second renders that markup. Example: "&lt;b&gt;A&lt;/b&gt;" becomes "<b>A</b>",
                // then a bold A.
                adapterHelper.setSpannedText(R.id.my_recoder_item_name, Html.fromHtml(Html.fromHtml(item.getTitle())
                        .toString()));
                adapterHelper.setText(R.id.my_recoder_list_item_time, item.getTime() == null ? "" : StringUtil.deleteSecond(item.getTime()));
                // An unread count of exactly 1000 is its own case. It shows the colleague icon and
                // the visitor's name from ColleagueService, and leaves the text unset when that
                // name is empty. Drafts under action 0, zero unread and other counts follow.
                if (item.getUn_ReadNo() == 1000) {
                    adapterHelper.setImageResource(R.id.my_recoder_item_icon, R.drawable.colleague_record_icon);
                    String visitorName = MyRecorderListFragment.this.colleagueService.getUserName(item.getVisitUserNo(),
                            MyRecorderListFragment.this.app.getEnterpriseNo());
                    if (!TextUtils.isEmpty(visitorName)) {
                        adapterHelper.setText(R.id.my_recoder_item_position, visitorName);
                    }
                } else if (MyRecorderListFragment.this.action == 0 && MyRecorderListFragment.this.listType == 3) {
                    adapterHelper.setText(R.id.my_recoder_item_position, "草稿文件");
                    adapterHelper.setImageResource(R.id.my_recode_list_item_picture, R.drawable.draft_icon);
                } else if (item.getUn_ReadNo() == 0) {
                    adapterHelper.setText(R.id.my_recoder_item_position, "全部阅读");
                    adapterHelper.setImageResource(R.id.my_recoder_item_icon, R.drawable.read_status_icon);
                } else {
                    adapterHelper.setText(R.id.my_recoder_item_position, item.getUn_ReadNo() + "人未阅读");
                    adapterHelper.setImageResource(R.id.my_recoder_item_icon, R.drawable.read_status_icon);
                }
            }
        };
        this.listView.setAdapter(this.adapter);
        String[] tabs = null;
        // Action 0 gets a fourth drafts tab. Any other action beyond 2 hides navigation and search
        // and passes null tabs.
        if (this.action == 0) {
            tabs = new String[]{"全部", "拜访", "服务", "草稿箱"};
        } else if (this.action == 1) {
            tabs = new String[]{"全部", "拜访", "服务"};
        } else if (this.action == 2) {
            tabs = new String[]{"全部", "拜访", "服务"};
        } else {
            hideNavigation();
            hideSearch();
        }
        setNavItems(tabs);
        // Tab 0 (listType 2) is loaded first.
        loadLocalList(0);
    }

    @Override
    public final void onPageSelected(int pageIndex) {
        // pageIndex is ignored; any selection reloads the first page of the current tab.
        this.page = 1;
        requestData("");
    }

    @Override
    public final void onRefresh() {
        this.page = 1;
        requestData("");
    }

    @Override
    public final void onLoadMore() {
        // The next page is requested only when nothing is loading and msgCount exceeds the rows
        // held. Example: msgCount 23 with 20 items moves to the next page; msgCount 20 with 20
        // items sends nothing.
        if (!this.loading && this.msgCount > this.items.size()) {
            this.page++;
            requestData("");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row 0 is not an item, so item index is position - 1, and rows past the end of items are
        // ignored.
        if (position > 0 && position <= this.items.size()) {
            ListInfo info = this.items.get(position - 1);
            if (info.getIsTask()) {
                openBackTasks();
            } else if (!isDefaultView() || !hasUpdateId(info.getId())) {
                Intent intent = new Intent(this.activity, VisitDetailActivity.class);
                Bundle bundle = new Bundle();
                // Only action 5 adds isRun=false; both branches read the same item.
                if (this.action == 5) {
                    info = this.items.get(position - 1);
                    bundle.putBoolean("isRun", false);
                } else {
                    info = this.items.get(position - 1);
                }
                bundle.putInt("visitId", info.getId());
                bundle.putInt("visitType", info.getTypeId());
                bundle.putString("isDraft", this.listType == 3 ? "isFromDraft" : "notFromDraft");
                // isread is sent only for action 0 and is true only when nothing is unread.
                if (this.action == 0) {
                    if (info.getUn_ReadNo() == 0) {
                        bundle.putBoolean("isread", true);
                    } else {
                        bundle.putBoolean("isread", false);
                    }
                }
                if (this.action == 1) {
                    bundle.putInt("theType", 2);
                    // For an unreviewed row under action 1, the visible picture is switched to the
                    // reviewed icon at once through the helper stored in the row's tag.
                    if (info.getStatus() == 0) {
                        ((BaseAdapterHelper) view.getTag()).setImageResource(R.id
                                .my_recode_list_item_picture, R.drawable.visit_reviewed_icon);
                    }
                }
                if (this.action == 2) {
                    bundle.putInt("theType", 3);
                }
                intent.putExtras(bundle);
                // Details are started with request code 199.
                this.activity.startActivityForResult(intent, 199);
                this.activity.overridePendingTransition(R.anim.rightin, R.anim.leftout);
            } else {
                showShortToast("该列表项已提交给后台处理,暂不可以进入详情");
            }
        }
    }

    @Override
    public final void onNavigationItemSelected(int position) {
        // The old tab's rows are cleared and load-more is disabled before the new tab loads.
        this.listView.setLoadMoreEnabled(false);
        this.items.clear();
        this.adapter.notifyDataSetChanged();
        this.nowTime = "";
        this.page = 1;
        // Positions beyond 3 keep the previous listType.
        switch (position) {
            case 0:
                this.listType = 2;
                break;
            case 1:
                this.listType = 0;
                break;
            case 2:
                this.listType = 1;
                break;
            case 3:
                this.listType = 3;
                break;
        }
        // Only drafts can be deleted from the context menu
        if (this.listType == 3) {
            registerForContextMenu(this.listView);
        } else {
            unregisterForContextMenu(this.listView);
        }
        // The tab index also keys the cache, so each tab restores its own cached rows.
        loadLocalList(position);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        this.activity.getMenuInflater().inflate(R.menu.visit_draft_delete_context_menu, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.delete_draft:
                // The position counts list rows, so row 0 and the footer map to no item and are ignored.
                this.selectedPosition = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
                if (this.selectedPosition - 1 < 0 || this.selectedPosition > this.items.size()) {
                    return true;
                }
                // The id is captured now for the confirm listener.
                this.selectedId = this.items.get(this.selectedPosition - 1).getId();
                this.confirmDialog.showConfirm(this.activity, "提示", "确定是否删除草稿？", "确定", "取消");
                // New listeners are installed on each selection, so the confirmation acts on the
                // row chosen most recently.
                this.confirmDialog.setOnConfirmListener(new MyRecorderDialogComfirmListener());
                this.confirmDialog.setOnCancelListener(new MyRecorderDialogCancelListener());
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 201 is handled. Result 99 only redraws, 100 prepends local rows (type
        // 7) and redraws, and any other result also prepends them and re-requests the current
        // page.
        if (requestCode == 201) {
            if (resultCode == 99) {
                this.adapter.notifyDataSetChanged();
            } else if (resultCode == 100) {
                prependLocal(7, this.items);
                this.adapter.notifyDataSetChanged();
            } else {
                prependLocal(7, this.items);
                requestData("");
            }
        }
    }
}
