/*
 * Lists today's agenda items of several kinds, such as visits, meetings, approvals, tasks,
 * schedules and activities, and opens the matching detail screen when an item is tapped.
 * loadSchedules asks for the schedule list with today's date as both bounds. parseData turns the
 * returned JSON string into a Group of ScheduleInfo, which MyAdapter displays. Selecting the page
 * triggers a load that counts as a "new page" only while the adapter is empty, and that flag
 * controls the progress dialog. Pull-to-refresh reloads with the flag off. Both the row icon and
 * the click target are chosen by the item's idType string.
 */
package cn.oa.android.app.schedule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oa.android.api.AfinalClient;
import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.ScheduleInfo;
import cn.oa.android.app.BaseListFragment;
import cn.oa.android.app.R;
import cn.oa.android.app.active.ActiveDetailActivity;
import cn.oa.android.app.cases.CasesDetailActivity;
import cn.oa.android.app.meeting.MeetingDetailsActivity;
import cn.oa.android.app.tasksmanage.TaskDetailActivity;
import cn.oa.android.app.tasksmanage.TasksActivity;
import cn.oa.android.app.visit.VisitDetailActivity;
import cn.oa.android.app.widget.MyDialog;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示今日日程
 * */
public class TodayScheduleFragment extends BaseListFragment {
    private boolean autoRefresh = true;
    MyAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        hideNavigation();
        // The adapter exists only from here on, so an onPageSelected call before this passes false
        // and the callback would hit a null adapter on success.
        adapter = new MyAdapter(this, activity);
        listView.setAdapter(adapter);
    }

    @Override
    public final void onNavigationItemSelected(int id) {
    }

    @Override
    public final void onPageSelected(int page) {
        // newPage is true only when the adapter exists and has no rows: a first load with 0 rows
        // passes true, and a later selection with rows passes false but still reloads.
        loadSchedules(adapter != null && adapter.getCount() <= 0);
    }

    private void loadSchedules(final boolean newPage) {
        AfinalClient client = app.getAfinalClient();
        // The same date string is used as both start and end, which limits the list to a single
        // day.
        String dateStr = StringUtil.getNowTimeByDF5();
        client.getScheduleList(app.getUserNo(), app.getEnterpriseNo(), dateStr, dateStr, new HttpCallBack() {
            @Override
            public void onResult(Object result, boolean isError, String errorMsg) {
                if (TodayScheduleFragment.this.activity.isFinishing())
                    return;
                //如果是新页面下拉刷新时，此处有Dialog
                if (newPage) {
                    // The progress dialog is dismissed only for new-page loads; refresh loads rely
                    // on the list's own refresh indicator.
                    dismissProgress();
                }
                if (isError) {
                    // The error dialog is shown only while the fragment is attached, but the
                    // refresh indicator is stopped in either case.
                    if (isAdded()) {
                        MyDialog.ShowDialog(TodayScheduleFragment.this.activity,
                                TodayScheduleFragment.this.activity.findViewById(R.id.layout_main), errorMsg);
                    }
                    listView.onRefreshComplete();
                } else {
                    if (result != null) {
                        Group<ScheduleInfo> group = null;
                        try {
                            // The result is treated as a raw JSON string; a parse failure leaves
                            // group null, which falls into the empty branch below.
                            group = parseData((String) result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (group != null && group.size() > 0) {
                            adapter.setItems(group);
                            hideNothing();
                        } else {//如果日程为空或者解析失败，显示“今日暂无日程”
                            // Replaces the rows with an empty group rather than keeping stale
                            // ones, then shows the no-schedule-today title.
                            adapter.setItems(new Group<ScheduleInfo>());
                            setTitle(R.string.no_schedule_today);
                        }
                        // On success, the refresh indicator is stopped only when the result is
                        // non-null.
                        listView.onRefreshComplete();
                    }
                }
            }

            @Override
            public void onFailure() {
                if (newPage) {
                    // Called with no result; for new-page loads it shows the progress dialog.
                    showProgress(0);
                }
            }
        });
    }

    class MyAdapter extends BaseAdapter {
        LayoutInflater inflater;
        /**
         * Never null: it starts as an empty group and is replaced as a whole by setItems.
         */
        private Group<ScheduleInfo> items;
        final TodayScheduleFragment fragment;

        public MyAdapter(TodayScheduleFragment todayScheduleFragment, Context context) {
            this.fragment = todayScheduleFragment;
            inflater = LayoutInflater.from(context);
            items = new Group<ScheduleInfo>();
        }

        /**
         * Keeps the given group by reference and notifies the list so the rows are rebuilt.
         */
        public final void setItems(Group<ScheduleInfo> newItems) {
            this.items = newItems;
            this.notifyDataSetChanged();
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
            // Row position serves as the id, so ids change whenever setItems swaps the data.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Caches the row's child views in the row tag so recycled rows skip findViewById.
            class ViewHolder {
                TextView titleView;
                TextView addressView;
                TextView timeView;
                ImageView iconView;

                private final MyAdapter adapter;

                ViewHolder(MyAdapter owner) {
                    adapter = owner;
                }
            }
            ViewHolder holder = null;
            // A new row is inflated with no parent; a recycled row gets its holder back from the
            // tag set here.
            if (convertView == null) {
                holder = new ViewHolder(this);
                convertView = inflater.inflate(R.layout.item_schedule_layout, null);
                holder.addressView = (TextView) convertView.findViewById(R.id.schedule_address);
                holder.timeView = (TextView) convertView.findViewById(R.id.schedule_time);
                holder.titleView = (TextView) convertView.findViewById(R.id.schedule_title);
                holder.iconView = (ImageView) convertView.findViewById(R.id.type_icon);
                convertView.setBackgroundResource(Skin.listRowBackground);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ScheduleInfo schedule = items.get(position);
            holder.titleView.setText(schedule.getTitle());
            // Removes the first 5 and last 3 characters, e.g. "yyyy-MM-dd HH:mm:ss" becomes "MM-dd
            // HH:mm". Only the start time is checked, so the end time must be a non-null string of
            // the same form.
            if (!TextUtils.isEmpty(schedule.getStarttime())) {
                String start = schedule.getStarttime().substring(5);
                String startText = start.substring(0, start.length() - 3);// 去掉最后三个字符:00
                String end = schedule.getEndtime().substring(5);
                String endText = end.substring(0, end.length() - 3);
                holder.timeView.setVisibility(View.VISIBLE);
                holder.timeView.setText(startText + "至" + endText);
            } else {
                holder.timeView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(schedule.getAddress())) {
                holder.addressView.setVisibility(View.VISIBLE);
                holder.addressView.setText(schedule.getAddress());
            } else {
                holder.addressView.setVisibility(View.GONE);
            }
            // Icons are matched by idType; a type not listed leaves the ImageView showing whatever
            // image it already had.
            if ("Visit".equals(schedule.getIdType())) {
                holder.iconView.setImageResource(R.drawable.day_visit);
            }
            if ("Meeting".equals(schedule.getIdType())) {
                holder.iconView.setImageResource(R.drawable.day_meeting);
            }
            if ("Workflow".equals(schedule.getIdType())) {
                holder.iconView.setImageResource(R.drawable.day_aporo);
            }
            if ("Task".equals(schedule.getIdType())) {
                holder.iconView.setImageResource(R.drawable.day_task);
            }
            if ("Schedule".equals(schedule.getIdType())) {
                holder.iconView.setImageResource(R.drawable.day_schedule);
            }
            if ("Activity".equals(schedule.getIdType())) {
                holder.iconView.setImageResource(R.drawable.day_active);
            }
            // The synthetic accept-task entry uses the same icon as ordinary tasks.
            if ("acceptTask".equals(schedule.getIdType())) {
                holder.iconView.setImageResource(R.drawable.day_task);
            }
            if ("Process".equals(schedule.getIdType())) {
                holder.iconView.setImageResource(R.drawable.day_sun);
            }

            return convertView;
        }

    }

    /**
     * Reads only contents[0]. A synthetic accept-task entry is placed first when checkcount is
     * positive, followed by one ScheduleInfo per element of "item". Any missing required key
     * throws JSONException to the caller.
     */
    public static Group<ScheduleInfo> parseData(String json) throws JSONException {
        Group<ScheduleInfo> schedules = new Group<ScheduleInfo>();
        JSONObject root = new JSONObject(json);
        JSONArray contentArray = root.getJSONArray("contents");
        JSONObject contentObj = contentArray.getJSONObject(0);
        if (contentObj.has("checkcount")) {
            int checkcount = contentObj.getInt("checkcount");
            // For example, checkcount 3 gives the title "[任务]3个任务待验收"; this entry has no id, times
            // or address.
            if (checkcount > 0) {
                ScheduleInfo scheduleInfo = new ScheduleInfo();
                scheduleInfo.setTitle("[任务]" + "" + checkcount + "个任务待验收");
                scheduleInfo.setIdType("acceptTask");
                schedules.add(scheduleInfo);
            }
        }
        JSONArray jArray = contentObj.getJSONArray("item");
        for (int i = 0; i < jArray.length(); i++) {
            JSONObject obj = jArray.getJSONObject(i);
            ScheduleInfo si = new ScheduleInfo();
            String idType = obj.getString("idtype");
            // The id key depends on the type: Schedule items use "todayid", all others use "id".
            // Only Schedule and Workflow titles get a bracketed prefix.
            if ("Schedule".equals(idType)) {// 行程
                si.setId(obj.getInt("todayid"));
                si.setTitle("[" + "日程" + "]" + obj.getString("title"));
            } else if ("Workflow".equals(idType)) {// 审批
                si.setId(obj.getInt("id"));
                si.setTitle("[" + "审批" + "]" + obj.getString("title"));
            } else {
                si.setId(obj.getInt("id"));
                si.setTitle(obj.getString("title"));
            }
            si.setIdType(idType);
            // All five fields are read with getString, so each must be present in every item.
            si.setTime(obj.getString("createtime"));
            si.setStarttime(obj.getString("startdate"));
            si.setEndtime(obj.getString("finishdate"));
            si.setAddress(obj.getString("address"));
            schedules.add(si);
        }
        return schedules;
    }

    @Override
    public final void onLoadMore() {
    }

    @Override
    public final void onRefresh() {
        loadSchedules(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ScheduleInfo schedule = (ScheduleInfo) parent.getItemAtPosition(position);
        Intent intent = new Intent();
        // Each type sets its own target screen and its own extra key: visitId, id, taskid,
        // scheduleid, ActiveID or page.
        if ("Visit".equals(schedule.getIdType())) {// 面谈
            intent.setClass(activity, VisitDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("visitId", schedule.getId());
            // A title containing "服务" marks a service record and is passed as visitType 1; all
            // other visits pass 0.
            if (schedule.getTitle().indexOf("服务") >= 0) {// 服务记录
                bundle.putInt("visitType", 1);
            } else {
                bundle.putInt("visitType", 0);
            }
            intent.putExtras(bundle);
        }
        if ("Meeting".equals(schedule.getIdType())) {
            // 会议
            intent.setClass(activity, MeetingDetailsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("id", schedule.getId());
            System.out.println("info" + schedule.getId());
            intent.putExtras(bundle);
        }
        if ("Workflow".equals(schedule.getIdType())) {
            // 行政审批
            intent.setClass(activity, CasesDetailActivity.class);
            intent.putExtra("id", schedule.getId());
        }
        if ("Task".equals(schedule.getIdType())) {// 任务
            intent.setClass(activity, TaskDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("taskid", schedule.getId());
            intent.putExtras(bundle);
        }
        if ("Schedule".equals(schedule.getIdType())) {// 日程
            intent.setClass(activity, ScheduleDetailActivity.class);
            intent.putExtra("scheduleid", schedule.getId());
        }
        if ("Activity".equals(schedule.getIdType())) {// 活动
            intent.setClass(activity, ActiveDetailActivity.class);
            intent.putExtra("ActiveID", schedule.getId());
        }
        if ("acceptTask".equals(schedule.getIdType())) {// 验收任务
            // Passing page 1 opens the task screen on its pending-acceptance tab.
            intent.setClass(activity, TasksActivity.class);//进入任务管理页面，默认展示待验收
            intent.putExtra("page", 1);
        }
        if ("Process".equals(schedule.getIdType())) {// 流程签呈
            intent.setClass(activity, CasesDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("id", schedule.getId());
            intent.putExtras(bundle);
        }
        // For an idType that matches no branch, the intent has no target, so startActivity throws
        // and the toast is shown instead.
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            showShortToast("暂时无法跳转，请进入相关模块查看");
            e.printStackTrace();
        }
        // The transition is applied even when starting the activity failed.
        activity.overridePendingTransition(R.anim.right, R.anim.center);
    }

}
