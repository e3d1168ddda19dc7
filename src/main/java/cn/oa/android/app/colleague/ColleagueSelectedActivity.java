/*
 * Shows the colleagues selected in the hosting ColleagueBaseActivity as a checkable list, where
 * the user can tick rows, tick all, untick all, or drop the ticked ones from the selection.
 * LoadPersonInfo fetches details ten ids at a time, from the local store through ColleagueService
 * and then over the network for the rest, and puts them in userInfoMap. The adapter shows only the
 * rows loaded so far, and the next page starts when the list rests on its last row. Ticks live in
 * checkedNos by user number, so they survive row recycling.
 */
package cn.oa.android.app.colleague;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ListView;
import android.widget.TextView;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.error.ApiError;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.api.parsers.json.UserParser;
import cn.oa.android.api.types.UserInfo;
import cn.oa.android.app.BaseFragment;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.Skin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.core.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ColleagueSelectedActivity extends BaseFragment {
	private ListView listView;

	protected LayoutInflater inflater;

	MyAdapter adapter;

	/**
	 * Set in onPreExecute and cleared only after a successful load; it keeps scrolling from
	 * starting a second task.
	 */
	boolean loading;

	/**
	 * Index in userIds where the next page begins; reset to 0 by reloadList and raised by 10 after
	 * each successful load.
	 */
	int offset = 0;

	private ColleagueService colleagueService;

	private int corpId;

	private int userId;

	/**
	 * User numbers as strings, taken from the host; each must parse as an int because getUserInfo
	 * uses it as a userInfoMap key.
	 */
	ArrayList<String> userIds;

	HashMap<Integer, UserInfo> userInfoMap;

	ArrayList<String> checkedNos;

	/**
	 * Set by select-all and cleared by select-none or by unticking any row; when set, exclude
	 * empties the whole selection.
	 */
	boolean allSelected = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.contact_person_list_layout,
				parent, false);
		this.listView = (ListView) view.findViewById(R.id.contact_person_lv);
		this.listView.setOnScrollListener(new OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads the next page only when the list has stopped scrolling, the last shown row is
				// visible, more ids remain and no load is running.
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == (adapter.getCount() - 1)
						&& adapter.getCount() < (userIds.size()) && !loading) {
					new LoadPersonInfo(ColleagueSelectedActivity.this)
							.execute();
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		this.listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The tag comes from getView; changing the check state fires the listener attached
				// there, which updates checkedNos.
				ViewHolder holder = (ViewHolder) view.getTag();
				CheckBox cb = holder.checkBox;

				if (cb.isChecked()) {
					cb.setChecked(false);
				} else {
					cb.setChecked(true);
				}
			}
		});
		return view;
	}

	/**
	 * Position 0 changes the selection itself: it pushes the trimmed list to the host, marks the
	 * host as loading and reloads from the first page. Other positions only change the ticks and
	 * redraw rows, which read checkedNos.
	 */
	@Override
	public final void onPageSelected(int position) {
		int size = 0;
		if (position == 0) {
			// 排除按钮
			if (this.allSelected != true) {

				// 没有选择数据
				if (this.checkedNos.size() > 0) {
					size = this.checkedNos.size();
				} else {
					return;
				}
				for (int i = 0; i < size; i++) {
					// List.remove(Object) drops the first matching entry: ids ["3","5","8"] with
					// ticks ["5"] become ["3","8"].
					this.userIds.remove(String.valueOf(this.checkedNos.get(i)));
				}
				this.checkedNos.clear();
			} else {
				this.userIds.clear();
				this.checkedNos.clear();
				this.allSelected = false;
			}
			((ColleagueBaseActivity) this.getActivity())
					.setSelectedUsers(this.userIds);
			((ColleagueBaseActivity) this.getActivity()).loading = true;
			reloadList();
		} else
		// 全选
		{

			// Clearing first keeps select-all free of duplicates; any position other than 1 leaves
			// no ticks.
			this.checkedNos.clear();
			if (position == 1) {
				this.checkedNos.addAll(this.userIds);
				this.allSelected = true;
			}
			// 全不选按钮
			if (position == 2) {
				this.allSelected = false;
			}
			this.adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.checkedNos = new ArrayList<String>();
		this.corpId = this.app.getEnterpriseNo();
		this.userId = this.app.getUserNo();
		this.colleagueService = new ColleagueService(this.activity);
		this.userIds = ((ColleagueBaseActivity) getActivity()).getSelectedUsers();
		this.userInfoMap = new HashMap<Integer, UserInfo>();
		this.inflater = this.activity.getLayoutInflater();
		this.adapter = new MyAdapter(this);
		this.listView.setAdapter(this.adapter);
		if (userIds.size() > 0) {
			new LoadPersonInfo(this).execute();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			this.reloadList();
		}
	}

	/**
	 * Restarts paging by dropping cached details and the offset. The adapter count keeps its old
	 * value until the new first page succeeds.
	 */
	private void reloadList() {
		this.userInfoMap.clear();
		this.offset = 0;
		if (userIds.size() > 0) {
			new LoadPersonInfo(this).execute();
		} else {
			this.adapter.setCount(0);
			this.adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Runs on the loader's background thread and expects every id followed by a comma, so "12,15,"
	 * is sent as "12,15". Locally stored details go straight into userInfoMap; the rest come in
	 * one request, are parsed, added to the map and written back to the local store. API, IO and
	 * JSON failures are thrown to the caller.
	 */
	public final void fetchUserInfo(StringBuilder stringBuilder)
			throws ApiError, ApiException, IOException, JSONException {
		String userNos;

		stringBuilder.deleteCharAt(stringBuilder.length() - 1);
		userNos = stringBuilder.toString();
		HashMap<String, Object> needToDown = this.colleagueService
				.splitUsersByDownload(this.userId, userNos, this.corpId);
		// "unDown" holds ids still to fetch and "isDown" details already stored; both are
		// null-checked below.
		ArrayList<String> unDown = (ArrayList<String>) needToDown.get("unDown");
		HashMap<Integer, UserInfo> isDown = (HashMap<Integer, UserInfo>) needToDown
				.get("isDown");
		/*******************先取数据库中数据*******************/
		if ((isDown != null) && (isDown.size() > 0)) {
			// 把下载到的同事信息放到内存中
			this.userInfoMap.putAll(isDown);
		}
		/*******************以下是从网络上取得数据*******************/
		if ((unDown != null) && (unDown.size() > 0)) {
			StringBuilder queryIds = new StringBuilder();
			int unDownCount = unDown.size();
			for (int i = 0; i < unDownCount; i++) {
				queryIds.append(unDown.get(i) + ",");
			}
			ApiClient api = this.app.getApiClient();
			queryIds.deleteCharAt(queryIds.lastIndexOf(","));
			String updateInfo = api.getColleagues(this.app.getUserNo(),
					this.app.getEnterpriseNo(), queryIds.toString());
			if (updateInfo != null) {
				HashMap<Integer, UserInfo> unDownInfo = UserParser
						.parseInfo(new JSONObject(updateInfo));
				this.userInfoMap.putAll(unDownInfo);
				this.colleagueService.batchUpdateUsers(this.app.getUserNo(),
						this.app.getEnterpriseNo(), unDownInfo);
			}
		}
	}

	/**
	 * Holds the fragment directly because the class is static; pageEnd is computed in the
	 * background and read in onPostExecute to size the adapter.
	 */
	private static class LoadPersonInfo extends AsyncTask {
		final ColleagueSelectedActivity activity;
		private int pageEnd;

		LoadPersonInfo(ColleagueSelectedActivity fragment) {
			this.activity = fragment;
		}

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
			this.activity.showProgress("正在加载同事信息");
			this.activity.loading = true;
		}

		@Override
		protected final Object doInBackground(Object[] params) {
			return loadPersons();
		}

		@Override
		protected final void onPostExecute(Object result) {
			Boolean success = (Boolean) result;
			super.onPostExecute(success);
			if (!this.activity.activity.isFinishing()) {
				this.activity.dismissProgress();
				if ((success != null) && (success.booleanValue())) {
					this.activity.loading = false;
					// offset moves a full page even when the last page is shorter, while the count
					// uses pageEnd: with 23 ids the counts go 10, 20, 23 and offset ends at 30,
					// after which the scroll check finds no ids left.
					this.activity.offset = (10 + this.activity.offset);
					this.activity.adapter.setCount(this.pageEnd);
					this.activity.adapter.notifyDataSetChanged();
				}
			}
		}

		private Boolean loadPersons() {
			Boolean result;

			// A page is ids offset to pageEnd - 1: with 23 ids and offset 20, 23 - 20 = 3 < 10, so
			// pageEnd is 23.
			this.pageEnd = this.activity.offset + 10;
			if (this.activity.userIds.size() - this.activity.offset < 10) {
				this.pageEnd = this.activity.userIds.size();
			}
			StringBuilder stringBuilder = new StringBuilder();
			for (int i = this.activity.offset; i < this.pageEnd; i++) {
				stringBuilder.append(this.activity.userIds.get(i) + ",");
			}
			try {
				this.activity.fetchUserInfo(stringBuilder);
				result = true;
			} catch (ApiError e) {
				e.printStackTrace();
				result = null;
			} catch (ApiException e) {
				e.printStackTrace();
				result = null;
			} catch (IOException e) {
				e.printStackTrace();
				result = null;
			} catch (JSONException e) {
				e.printStackTrace();
				result = null;
			}
			return result;
		}
	}

	/**
	 * getCount is the number of rows loaded so far, not the size of userIds; rows read their data
	 * by position from userIds and userInfoMap.
	 */
	static class MyAdapter extends BaseAdapter {
		final ColleagueSelectedActivity activity;
		private int count;

		MyAdapter(ColleagueSelectedActivity fragment) {
			this.activity = fragment;
		}

		public int getCount() {
			return this.count;
		}

		public final void setCount(int count) {
			this.count = count;
		}

		public Object getItem(int position) {
			return getUserInfo(position);
		}

		public long getItemId(int position) {
			return 0L;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder(this.activity);
				convertView = this.activity.inflater.inflate(
						R.layout.contact_person_list_item_layout, null);
				holder.nameView = ((TextView) convertView
						.findViewById(R.id.contact_person_name_tv));
				holder.checkBox = ((CheckBox) convertView
						.findViewById(R.id.checkBox));
				convertView.setBackgroundResource(Skin.listItemBackground);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final UserInfo info = getUserInfo(position);
			if (info != null) {
				holder.nameView.setText(info.userName);

				// Rows are recycled, so the tick is always reset from checkedNos instead of kept
				// from the previous row, with the previous row's listener taken off first.
				holder.checkBox.setOnCheckedChangeListener(null);
				if (this.activity.checkedNos.contains(String.valueOf(info.userNo))) {
					holder.checkBox.setChecked(true);
				} else {
					holder.checkBox.setChecked(false);
				}
				holder.checkBox
						.setOnCheckedChangeListener(new OnCheckedChangeListener() {
							public void onCheckedChanged(CompoundButton button,
									boolean isChecked) {
								// Ticking adds the user number once; unticking removes it and
								// clears allSelected, so a later exclude removes only the
								// remaining ticks.
								if (isChecked) {
									if (!MyAdapter.this.activity.checkedNos
											.contains(String.valueOf(info.userNo))) {
										MyAdapter.this.activity.checkedNos
												.add(String.valueOf(info.userNo));
									}
								} else {
									MyAdapter.this.activity.allSelected = false;
									MyAdapter.this.activity.checkedNos
											.remove(String.valueOf(info.userNo));
								}
							}
						});

			}
			return convertView;
		}

		private UserInfo getUserInfo(int position) {

			// After an exclude the count stays above the shrunken list until the reload sets it,
			// so the rows past its end return null.
			if (position < 0 || position >= this.activity.userIds.size()) {
				try {
					throw new Exception("out of list size");
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
			// Returns null when this id's details have not been loaded yet.
			return this.activity.userInfoMap.get(Integer
					.parseInt(this.activity.userIds.get(position)));
		}
	}

	private static class ViewHolder {
		CheckBox checkBox;
		final ColleagueSelectedActivity activity;
		TextView nameView;

		ViewHolder(ColleagueSelectedActivity fragment) {
			this.activity = fragment;
		}
	}
}
