/*
 * Shows a paged list of SMS records fetched from the server, first filling it from a cached
 * page-one response and then requesting fresh data. Requests go out through the app's client with
 * one shared callback class; each response is parsed into SmsInfo items that are merged into
 * smsList, which the inner adapter renders. The fields page, loading and clearPending are shared
 * between the request and the callback, so refresh resets to page 1, load-more moves one page at a
 * time, and only the first page-1 response replaces earlier rows. When action is 1, every load
 * sends a second request whose results join the same list.
 */
package cn.oa.android.app.sms;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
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
import cn.oa.android.api.parsers.json.SmsParser;
import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.SmsInfo;
import cn.oa.android.app.BaseListFragment;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.MyDialog;
import cn.oa.android.util.JSONUtils;

/**
 * 短信 --> 已经发送 和已经收到列表展示
 */
public class SmsListFragment extends BaseListFragment {

	/**
	 * One-based page number sent with each request; it is reset to 1 by refresh and navigation and
	 * raised by load-more.
	 */
	int page = 1;
	private int pageSize = 10;
	/**
	 * Sent only with the second request made when action is 1; nothing here assigns it, so it
	 * keeps its default of 0.
	 */
	private int type;
	String cacheKey;
	Group<SmsInfo> smsList;
	private boolean loading;
	/**
	 * Set when a page-1 load starts and cleared by the first non-empty response, so the old rows
	 * are dropped only once per load.
	 */
	private boolean clearPending;
	Group<SmsInfo> loadedList;
	MyAdapter adapter;

	/**
	 * Read from the fragment arguments, so the fragment must be created with an "action" int; it
	 * selects the cache key and whether the second request is sent.
	 */
	private int action;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		action = getArguments().getInt("action");
		smsList = new Group<SmsInfo>();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		hideNavigation();

		adapter = new MyAdapter(activity);
		listView.setDivider(getActivity().getResources().getDrawable(
				R.drawable.oa_list_divide_shape));
		listView.setDividerHeight(getActivity().getResources()
				.getDimensionPixelSize(R.dimen.listview_divide_height));
		int padding = getActivity().getResources().getDimensionPixelSize(
				R.dimen.listview_padding);
		listView.setPadding(padding, 0, padding, 0);
		listView.setAdapter(adapter);

		cacheKey = buildCacheKey("sms", action, 0);
		// Cached rows are shown at once and flagged as cache; the network load below still runs
		// and replaces them when its page-1 response arrives.
		Group<SmsInfo> list = (Group<SmsInfo>) loadCachedData(cacheKey, new SmsParser());
		if (list != null && list.size() > 0) {
			this.smsList.clear();
			this.smsList.addAll(list);
			list.setIsCache(1);
			this.onDataLoaded(list, smsList.size(), 1);
			adapter.notifyDataSetChanged();
			// Position 1 is used because list positions are offset by one relative to smsList, as
			// onItemClick also assumes.
			listView.setSelection(1);
		}

		this.loadSmsList(nowTime);
	}

	static final class ViewHolder {
		TextView message;
		TextView day;
		TextView month;
		TextView year;
		TextView unreadLabel;
		ImageView unreadIcon;
		TextView statusText;
		ImageView icon;
	}

	public class MyAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private Context context;

		public MyAdapter(Context con) {
			context = con;
			inflater = LayoutInflater.from(con);
		}

		@Override
		public int getCount() {
			// An empty list gives 0 rows.
			return smsList.size() > 0 ? smsList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return smsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.msg_tip_item, null);
				holder.message = (TextView) convertView.findViewById(R.id.message);
				holder.day = (TextView) convertView.findViewById(R.id.day);
				holder.month = (TextView) convertView.findViewById(R.id.month);
				holder.year = (TextView) convertView.findViewById(R.id.year);
				holder.unreadLabel = (TextView) convertView
						.findViewById(R.id.unread_label);
				holder.statusText = (TextView) convertView
						.findViewById(R.id.status_text);
				holder.unreadIcon = (ImageView) convertView
						.findViewById(R.id.unread_icon);
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				// The holder is stored on the row view so recycled rows skip the findViewById
				// lookups.
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			SmsInfo sms = smsList.get(position);
			holder.message.setText(Html.fromHtml(sms.getSmsMessegeInfo()));
			String status = sms.getStatus();
			// Status "0" hides the date views and shows the unread marker with a prompt to open
			// the details; any other status, including null, shows the date and the recipient.
			if ("0".equals(status)) {
				holder.day.setVisibility(View.GONE);
				holder.month.setVisibility(View.GONE);
				holder.year.setVisibility(View.GONE);
				holder.unreadLabel.setVisibility(View.VISIBLE);
				holder.unreadIcon.setVisibility(View.VISIBLE);
				holder.message.setTextColor(0xff525252);
				holder.statusText.setText("请进入详情进行发送");
			} else {
				holder.message.setTextColor(0xffa5a5a5);
				holder.day.setVisibility(View.VISIBLE);
				holder.month.setVisibility(View.VISIBLE);
				holder.year.setVisibility(View.VISIBLE);
				holder.unreadLabel.setVisibility(View.GONE);
				holder.unreadIcon.setVisibility(View.GONE);
				holder.statusText.setText("收信人: " + sms.getUserdata());
			}
			// 时间--日、月信息
			holder.day.setText(getTime(sms.getmMessegeTime(), 0));
			holder.month.setText(getTime(sms.getmMessegeTime(), 1) + "月");
			return convertView;
		}
	}

	/**
	 * 截取日期中的两位数字
	 * 
	 * @param time 形如 yyyy-MM-dd 的时间
	 * @param part 0 取日, 其他取月
	 * @return 两位数字, time 为空时返回空串
	 */
	static String getTime(String time, int part) {
		if (TextUtils.isEmpty(time)) {
			return "";
		} else {
			int index;
			if (part == 0) {
				index = time.indexOf("-", 5);
			} else {
				index = time.indexOf("-");
			}
			return time.substring(index + 1, index + 3);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is ignored and position n maps to smsList index n-1, so clicking position 1
		// opens the first record.
		if (position > 0 && position <= smsList.size()) {
			SmsInfo sms = smsList.get(position - 1);
			Intent intent = new Intent(activity, SmsDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("smsid", sms.getId());
			intent.putExtras(bundle);
			activity.startActivityForResult(intent, 2);
			activity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
		}
	}

	private void loadSmsList(String when) {
		AfinalClient client = app.getAfinalClient();
		// clearPending is set before the request goes out, so the callback knows whether this load
		// should replace the list.
		clearPending = page == 1;
		client.getSmsList(app.getUserNo(), app.getEnterpriseNo(), page, pageSize, when, new LoadSmsListHttpCallBack());
		if (action == 1) {
			client.getMySmsList(app.getUserNo(), app.getEnterpriseNo(), page, pageSize, when, type, new LoadSmsListHttpCallBack());
		}
	}

	@Override
	public final void onRefresh() {
		page = 1;
		loadSmsList(nowTime);
	}

	@Override
	public final void onLoadMore() {
		// The loading flag blocks overlapping load-more calls, and msgCount from the last response
		// stops paging once every record has been fetched.
		if (!loading && msgCount > smsList.size()) {
			loading = true;
			page++;
			loadSmsList(nowTime);
		}
	}

	@Override
	public final void onNavigationItemSelected(int index) {
		page = 1;
		loadSmsList(nowTime);
	}

	public final void onSelectionChanged(int position) {
	}

	private class LoadSmsListHttpCallBack extends HttpCallBack {

		@Override
		public final void onResult(Object result, boolean isError, String errmsg) {
			// This is reset on every response, error or not, so load-more can run again.
			loading = false;
			if (!activity.isFinishing()) {
				dismissProgress();
				if (isError) {
					// With action 1 the page's other request may have loaded, so it is not stepped back.
					if (page > 1 && action != 1) page--;
					MyDialog.ShowDialog(activity, activity.findViewById(R.id.top_panel), errmsg);
					listView.onRefreshComplete();
				} else {
					String json = (String) result;
					loadedList = null;
					if (json != null) {
						loadedList = (Group<SmsInfo>) JSONUtils.consumeList(
								new SmsParser(), json);
					}
					// Only a non-empty first page is cached, matching the page-1 key read on
					// start-up.
					if (loadedList != null && loadedList.size() > 0 && page == 1) {
						saveCache(cacheKey, json);
					}
					if (loadedList != null && loadedList.size() > 0) {
						msgCount = loadedList.getMsgCount();
					}
					listView.onRefreshComplete();
					if (loadedList != null && loadedList.size() > 0) {
						// The first page 1 response replaces the list; other responses append to it.
						if (page == 1 && clearPending) {
							smsList.clear();
							clearPending = false;
						}
						smsList.addAll(loadedList);
						onDataLoaded(loadedList, smsList.size(), page);
						adapter.notifyDataSetChanged();
					} else {
						// An unparseable response shows a message and returns early, so the list
						// and scroll position stay as they were.
						if (loadedList == null) {
							if (isAdded()) {
								MyDialog.ShowDialog(activity,
										activity.findViewById(R.id.top_panel),
										activity.getString(R.string.no_data));
							} else {
								MyDialog.ShowDialog(activity,
										activity.findViewById(R.id.top_panel),
										"加载失败");
							}
							return;
						}
						if ((page == 1 && smsList.size() <= 0)
								|| loadedList.getMsgCount() == -1) {
							if (loadedList.getMsgCount() == -1 && smsList.size() > 0) {
								smsList.clear();
								removeCache(cacheKey);
								adapter.notifyDataSetChanged();
							}
							showEmptyState();
						}
					}
					if (page == 1 && smsList.size() > 0) {
						listView.setSelection(1);
					}
				}
			}
		}

		@Override
		public final void onFailure() {
			showProgress(0);
		}

		@Override
		public final void onStart() {
		}
	}
}
