/*
 * Shows one private-message box as a paged, cached list. Its mode comes from the "action"
 * argument: 0 draws inbox rows with read state, reply counts and read/unread filter tabs; 1 and 2
 * hide the tabs; 2 also offers a delete context menu. Each load first fills the list from the
 * cache entry for the box and tab, then requestList asks the server for the current page with the
 * current filter. The shared callBack merges each response into the single list the adapter draws,
 * and writes a fresh first page back to the cache. Paging state lives in page, loading and filter,
 * which refresh, tab change and load-more each set before requesting.
 */
package cn.oa.android.app.pms;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.EditText;
import android.widget.Toast;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.ListInfo;
import cn.oa.android.api.types.ResultInfo;
import cn.oa.android.app.BaseListFragment;
import cn.oa.android.app.FlowLayout;
import cn.oa.android.app.R;
import cn.oa.android.app.common.BaseAdapterHelper;
import cn.oa.android.app.common.MyListAdapter;
import cn.oa.android.app.common.MySearchDialog;
import cn.oa.android.app.widget.MyDialog;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.util.StringUtil;
import cn.oa.android.util.ViewUtil;

import net.tsz.afinal.core.AsyncTask;
import net.tsz.afinal.http.MyHttpHandler;

public class PmsListFragment extends BaseListFragment{

    /**
     * Cleared when any response arrives and set in onFailure; onLoadMore refuses to add a page
     * while it is true.
     */
    boolean loading;

    Group<ListInfo> list;
    MyListAdapter adapter;

    int action;

    /**
     * Current 1-based page. Refresh, page selection and tab change reset it to 1, onLoadMore
     * raises it, and a cancelled response lowers it again.
     */
    int page = 1;
    private int pageSize = 10;

    int defaultTab = 0;
    /**
     * Server-side filter sent with every request and handed to the search dialog; "" means no
     * filter. Only actions 0 and 1 change it on tab selection.
     */
    String filter = "";

    MySearchDialog searchDialog;
    private EditText searchView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the fragment to have been created with arguments holding "action"; every later
        // branch keys off this value.
        action = this.getArguments().getInt("action");
        // Created once and never replaced: the adapter, the list callback and the delete callback
        // all change this same instance in place.
        list = new Group<ListInfo>();
    }

    MyHttpHandler httpHandler;
    /**
     * Set by loadLocalList and read later by saveCache and removeCache in the callbacks, so a
     * response is stored under the key of the tab loaded last.
     */
    String cacheKey;

    private void loadLocalList(int currentTab) {
        // The key combines box and tab index, so each filter tab of a box keeps its own cached
        // copy.
        cacheKey = buildCacheKey("pms", action, currentTab);

        final Group<ListInfo> cache = loadListWithCache(cacheKey, showEmptyView(), 9);
        // Cached rows are shown only when the cache holds any; the network request below runs
        // either way.
        if (cache != null && cache.size() > 0) {
            list.clear();
            list.addAll(cache);
            cache.setIsCache(1);
            onDataLoaded(cache, list.size(), 1);
            adapter.notifyDataSetChanged();
            // Position 0 is the list header (onItemClick subtracts 1), so position 1 is the first
            // data row.
            listView.setSelection(1);
        }

        // nowTime is sent as the start time; onNavigationItemSelected resets it to "" before
        // calling this.
        requestList(nowTime);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new MyListAdapter(activity, R.layout.list_item_pms, list, Skin.listStyle) {
            @Override
            protected void refresh() {
                // Restarts from page 1, since onPageSelected ignores its position.
                onPageSelected(0);
            }

            @Override
            protected void convert(BaseAdapterHelper helper, final ListInfo item) {

                // Inbox rows get the group-send prefix, read-state icon and reply counter; outbox
                // and draft rows share one plain style.
                if (action == 0) {
                    // An ismoresend of 0 prefixes the title with the group-send marker.
                    // Html.fromHtml reduces titles to plain text.
                    if (item.ismoresend == 0) {
                        helper.setText(R.id.itemSubject, "[群发]" + Html.fromHtml(item.getTitle()).toString());
                    } else {
                        helper.setText(R.id.itemSubject, Html.fromHtml(item.getTitle()).toString());
                    }
                    helper.setImageResource(R.id.itemIcon, item.is_read == 0 ? R.drawable.ic_mail_envelope_unread : R.drawable.ic_mail_envelope_read);

                    // The counter is hidden in the else branch so that a reused row view does not
                    // keep a count from another item.
                    if (item.replay > 0) {
                        helper.setText(R.id.itemDate, item.getTime().substring(5, 10));
                        helper.getView(R.id.replay_count).setVisibility(View.VISIBLE);
                        helper.setText(R.id.replay_count, item.replay + "条新回复");
                    } else {
                        helper.getView(R.id.replay_count).setVisibility(View.GONE);
                    }
                } else if (action == 1) {
                    helper.setText(R.id.itemSubject, Html.fromHtml(item.getTitle()).toString());
                    helper.getView(R.id.replay_count).setVisibility(View.GONE);
                    helper.setImageResource(R.id.itemIcon, R.drawable.ic_mail_envelope);
                } else {
                    helper.setText(R.id.itemSubject, Html.fromHtml(item.getTitle()).toString());
                    helper.getView(R.id.replay_count).setVisibility(View.GONE);
                    helper.setImageResource(R.id.itemIcon, R.drawable.ic_mail_envelope);
                }

                // Written after the branches above, so it replaces any date set there; a null time
                // gives an empty date.
                helper.setText(R.id.itemDate, item.getTime() == null ? "" : StringUtil.listTime(item.getTime()));

                String itemContent = item.getContent();
                // Null or empty content clears the summary instead of leaving the text of a
                // previous row.
                if (itemContent == null || itemContent.equals("")) {
                    helper.setText(R.id.itemSum, "");
                } else {
                    helper.setText(R.id.itemSum, Html.fromHtml(itemContent).toString());
                }

                // Any value other than exactly "" shows the icon, null included, because
                // "".equals(null) is false.
                if (!("").equals(item.getmAttachments())) {
                    helper.getView(R.id.item_attachment).setVisibility(View.VISIBLE);
                    helper.setImageResource(R.id.item_attachment, R.drawable.ico_common_attachment);
                } else {
                    helper.getView(R.id.item_attachment).setVisibility(View.GONE);
                }

                FlowLayout fl = (FlowLayout) helper.getView(R.id.mFlowlayout);
                if (("").equals(item.getmLabels()) || item.getmLabels() == null) {
                    fl.setVisibility(View.GONE);
                } else {
                    fl.setVisibility(View.VISIBLE);
                    // Old label views are removed before refilling, since the layout may come from
                    // another item.
                    fl.removeAllViews();
                    ViewUtil.setListLabelLay(activity, "pms", item, fl);
                }
            }
        };

        showSearch();
        searchView = getSearchEdit();
        searchDialog = new MySearchDialog(activity);
        searchView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is opened with the box type, the box number and the active filter.
                searchDialog.open("pms", action, filter);
            }
        });

        listView.setAdapter(adapter);
        confirmDialog = new MyDialog();
        boolean showNav = true;
        switch (action) {
            case 0:
                break;
            case 1:
                hideNavigation();
                showNav = false;
                break;
            case 2:
                hideNavigation();
                // Only the drafts box registers the context menu, so deletion is offered nowhere
                // else.
                registerForContextMenu(listView);
                showNav = false;
                break;
        }
        if (showNav) {
            setNavItems(new String[] { "全部", "已读", "未读" });
        }
        // Tab 0 is loaded first; for boxes 1 and 2 it is the only tab, as their navigation is
        // hidden.
        loadLocalList(0);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    final boolean showEmptyView() {
        // True only for the outbox on its first page; it is passed to both the cache and network
        // parsers.
        return action == 1 && page == 1;
    }

    private void requestList(String startTime) {
        // If the previous handler reports RUNNING, e() is called on it and the reference is
        // dropped before the new request replaces it.
        if (httpHandler != null && httpHandler.c() == AsyncTask.Status.RUNNING) {
            httpHandler.e();
            httpHandler = null;
        }
        // Sends page and pageSize, e.g. page 3 with size 10, plus start time, filter and box; the
        // reply is delivered to callBack.
        httpHandler = app.getAfinalClient().getPmsList(app.getUserNo(), app.getEnterpriseNo(),
                page, pageSize, startTime, filter, action, null, callBack);
    }

    @Override
    public final void onPageSelected(int position) {
        page = 1;
        requestList("");
    }

    @Override
    public final void onRefresh() {
        page = 1;
        requestList("");
    }

    @Override
    public final void onLoadMore() {
        // A page is added only while no request is pending and msgCount is larger than the rows
        // held; e.g. msgCount 25 with 20 rows moves page from 2 to 3.
        if (!loading && msgCount > list.size()) {
            page += 1;
            requestList("");
        }
    }

    HttpCallBack callBack = new HttpCallBack() {

        // Starts true, so onFinish and onResult dismiss the progress dialog.
        boolean firstLoad = true;

        @Override
        public final void onFinish() {
            if (firstLoad)
                dismissProgress();
        }

        @Override
        public final void onFailure() {
            loading = true;
            if (list.size() <= 0) {
                firstLoad = true;
                // Progress is shown only when no rows are visible; a false result from
                // showProgress leads to e() on the running handler.
                boolean canceled = !showProgress(0);
                if (canceled) {
                    httpHandler.e();
                }
            }
        }

        @Override
        public final void onResult(Object response, boolean canceled, String error) {
            // Touches no views once the activity is finishing.
            if (activity.isFinishing()) {
                return;
            }
            loading = false;
            if (firstLoad)
                dismissProgress();

            if (canceled) {
                // Undoes the step taken by onLoadMore, so a failed page 3 leaves page at 2 and the
                // next load-more asks for 3 again.
                if (page > 1) page--;
                MyDialog.ShowDialog(activity, activity.findViewById(R.id.header), error);
                listView.onRefreshComplete();
            } else {
                String responseText = (String) response;

                // A null group means the text could not be parsed; an empty group is a valid reply
                // and takes the last branch.
                final Group<ListInfo> group = parseNetworkList(showEmptyView(),
                        responseText, 9);
                if (group != null && group.size() > 0) {
                    if (page == 1) {
                        // When noMoreData is set, new first-page rows are placed at the front. If
                        // the server's count is no larger than the rows returned, e.g. 8 of 8, the
                        // old rows are dropped first; otherwise trimRemoved prunes them.
                        if (noMoreData) {
                            if (group.getMsgCount() <= group.size()) {
                                list.clear();
                            } else {
                                trimRemoved(list);
                            }
                            list.addAll(0, group);
                        } else {
                            // A first page is written to the cache only on this path, and then
                            // replaces the whole list.
                            saveCache(cacheKey, responseText);
                            list.clear();
                            list.addAll(group);
                        }
                    } else {
                        // Later pages are appended after the rows already held.
                        list.addAll(group);
                    }

                    onDataLoaded(group, list.size(), page);
                    adapter.notifyDataSetChanged();
                } else if (group == null) {
                    MyDialog.ShowDialog(activity, activity.findViewById(R.id.header), "数据解析失败");
                    listView.onRefreshComplete();
                    return;
                } else {
                    // An empty reply shows the box's empty title on a first load with nothing
                    // shown, or whenever msgCount is -1. In the latter case any held rows and
                    // their cache are removed.
                    if ((page == 1 && list.size() <= 0) || group.getMsgCount() == -1) {
                        if (group.getMsgCount() == -1 && list.size() > 0) {
                            list.clear();
                            removeCache(cacheKey);
                            adapter.notifyDataSetChanged();
                        }
                        if (action == 0) {
                            setTitle(R.string.no_msg);
                        } else if (action == 1) {
                            setTitle(R.string.pms_no_outbox_now);
                        } else if (action == 2) {
                            setTitle(R.string.pms_no_draftbox_now);
                        }
                    }
                }
                listView.onRefreshComplete();
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Rejects the header at 0 and any position past the data rows.
        if (position <= 0 || position > list.size()) {
            return;
        }

        Intent intent = new Intent(activity, PmsDetailActivity.class);
        ListInfo info = list.get(position - 1);
        // Task rows open background tasks instead of a message detail.
        if (info.getIsTask()) {
            openBackTasks();
        } else {
            // Marks an unread inbox row read locally and counts it in the activity. The row's
            // views are updated through its tag, with no full adapter refresh.
            if (action == 0 && info.is_read == 0) {
                info.is_read = 1;
                ((PmsMessagesActivity) activity).markChanged();

                BaseAdapterHelper helper = (BaseAdapterHelper) view.getTag();
                helper.setImageResource(R.id.itemIcon, R.drawable.ic_mail_envelope_read);
                helper.getView(R.id.replay_count).setVisibility(View.GONE);
            }
            Bundle bundle = new Bundle();
            bundle.putInt("id", info.getId());
            bundle.putInt("action", action);
            intent.putExtras(bundle);

            activity.startActivityForResult(intent, 199);
            activity.overridePendingTransition(R.anim.rigth_to_left_in, R.anim.rigth_to_left_out);
        }
    }

    @Override
    public final void onNavigationItemSelected(int position) {
        // Load-more is turned off and the old tab's rows are cleared before the reload, so they
        // never show under the new filter.
        listView.setLoadMoreEnabled(false);
        list.clear();
        adapter.notifyDataSetChanged();
        nowTime = "";
        page = 1;
        // Tab positions 0, 1 and 2 map to "", "read" and "unread" for boxes 0 and 1; box 2 keeps
        // its filter.
        if (action == 0) {
            switch (position) {
                case 0:
                    filter = "";
                    break;
                case 1:
                    filter = "read";
                    break;
                case 2:
                    filter = "unread";
                    break;
            }
        } else if (action == 1) {
            switch (position) {
                case 0:
                    filter = "";
                    break;
                case 1:
                    filter = "read";
                    break;
                case 2:
                    filter = "unread";
                    break;
            }
        }
        // The position becomes part of the cache key, giving each tab separate cached data.
        loadLocalList(position);
    }

    /**
     * These hold the row picked in the context menu, header-adjusted by 1. The delete callback
     * removes that row itself, wherever it stands when the response arrives.
     */
    int selectedPosition, deleteId;
    private MyDialog confirmDialog;

    @Override
    public void onCreateContextMenu(android.view.ContextMenu menu, View v,
            android.view.ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater MI = activity.getMenuInflater();
        MI.inflate(R.menu.pms_context, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.context_delete:
                selectedPosition = ((AdapterContextMenuInfo) item.getMenuInfo()).position;
                // Position 0 is the header, so the menu does nothing there.
                if (selectedPosition - 1 < 0) {
                    return true;
                }
                // Captured as final so the callback can remove the same object after the server
                // confirms.
                final ListInfo selectedInfo = list.get(selectedPosition - 1);
                deleteId = selectedInfo.getId();
                confirmDialog.showConfirm(activity, "提示", "确定是否删除草稿？", "确定", "取消");
                confirmDialog.setOnConfirmListener(new MyDialog.OnComfirm_layListener() {
                    public void onConfirm() {
                        app.getAfinalClient().deleteSysRecord(app.getUserNo(),
                                app.getEnterpriseNo(), "pms",
                                String.valueOf(deleteId), new HttpCallBack() {

                                    @Override
                                    public void onResult(Object response, boolean canceled, String error) {
                                        if (activity.isFinishing()) {
                                            return;
                                        }
                                        dismissProgress();
                                        if (canceled) {
                                            MyDialog.ShowDialog(activity,
                                                    activity.findViewById(R.id.header), error);
                                        } else {
                                            ResultInfo delInfo = (ResultInfo) response;
                                            if (delInfo.isSuccess()) {
                                                list.remove(selectedInfo);
                                                // When the last row is removed, the cached page for
                                                // this tab is dropped as well.
                                                if (list.size() <= 0) {
                                                    list.clear();
                                                    removeCache(cacheKey);
                                                }
                                                adapter.notifyDataSetChanged();
                                                Toast.makeText(activity, R.string.del_pms_succ, Toast.LENGTH_SHORT)
                                                        .show();
                                            } else {
                                                Toast.makeText(activity, R.string.del_pms_error, Toast.LENGTH_SHORT)
                                                        .show();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure() {
                                        // Progress is shown only while rows remain visible.
                                        if (list.size() > 0)
                                            showProgress(0);
                                    }

                                });
                    }
                });
                confirmDialog.setOnCancelListener(new MyDialog.OnCancle_layListener() {

                    public void onCancel() {
                    }
                });
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Result 99 only redraws, result 100 prepends locally stored rows, and any other result
        // prepends them and then re-requests the current page.
        if (requestCode == 201) {
            if (resultCode == 99) {
                adapter.notifyDataSetChanged();
            } else if (resultCode == 100) {
                prependLocal(9, list);
                adapter.notifyDataSetChanged();
            } else {
                prependLocal(9, list);
                adapter.notifyDataSetChanged();
                requestList("");
            }
        }
    }

}
