/*
 * Shows one customer's visit and service records in a paged, pull-to-refresh list. The customer id
 * comes from the hosting activity's intent. The first load and each refresh request page 1, and
 * load-more requests the next page. Each request goes through InitData to the HTTP client, and its
 * ResultCallback merges the page into the shared visits group and hands that group to MyAdapter.
 * The fragment and its callbacks share the page and loading fields, so a new load-more waits until
 * the previous request's result has arrived. Tapping a row opens VisitDetailActivity for that
 * record.
 */
package cn.oa.android.app.visit;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.MyVisit;
import cn.oa.android.app.BaseListFragment;
import cn.oa.android.app.R;
import cn.oa.android.app.colleague.ColleagueService;
import cn.oa.android.app.widget.MyDialog;
import cn.oa.android.app.widget.Skin;

/**
 * 全部记录Fragment
 *
 */
public class MyRecorderFragment extends BaseListFragment {
	
	MyAdapter adapter;
	ColleagueService colleagueService;
	/**
	 * Set by onLoadMore and cleared by every onResult; it blocks overlapping load-more requests.
	 */
	private boolean loading;
	
	/**页码*/
	int page = 1;
	/**每页条数*/
	int pageSize = 10;
	private int lastCount = 0;;
	
	/**下载的数据*/
	Group<MyVisit> pageData;
	/**已下载的数据*/
	Group<MyVisit> visits;
	/**
	 * Parsed from the "customerId" string extra; a missing or non-numeric extra makes parseInt
	 * throw NumberFormatException.
	 */
	int customerId;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		colleagueService = new ColleagueService(activity);
		visits = new Group<MyVisit>();
		
		Intent intent = activity.getIntent();
		customerId = Integer.parseInt(intent.getStringExtra("customerId"));
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		hideNavigation();
		adapter = new MyAdapter(this);
		listView.setAdapter(adapter);
		// The first request always asks for page 1, so the page-1 rules in ResultCallback apply.
		new InitData(this, page).requestData();
	}

	@Override
	public final void onNavigationItemSelected(int id) {
		
	}
	
	@Override
	public final void onRefresh() {
		// Old rows are cleared only when page 1 comes back with data, so an empty refresh leaves
		// the current list on screen.
		page = 1;
		new InitData(this, page).requestData();
	}
	
	@Override
	public final void onLoadMore() {
		if (!loading) {
			// More pages are requested only while msgCount exceeds the number of records already
			// held. The page number is advanced before the request, and a failed result rolls it
			// back.
			if (msgCount > visits.size()) {
				loading = true;
				page++;
				new InitData(this, page).requestData();
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is not a record, so record i sits at position i+1; for example, tapping
		// position 3 opens visits.get(2).
		if (position > 0 && position <= visits.size()) {
			
			Intent intent = new Intent(activity, VisitDetailActivity.class);
			Bundle bundle = new Bundle();
			MyVisit visit = visits.get(position-1);
			bundle.putBoolean("isRun", false);
			bundle.putInt("visitId", visit.getVisitid());
			bundle.putInt("visitType", visit.getTypeid());
			intent.putExtras(bundle);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.sub_menu_in, 
					R.anim.sub_menu_out);
		}
	}
	
	/**
	 * Keeps the page number of its own request, so the callback can tell whether the fragment has
	 * moved on to another page since.
	 */
	class InitData {
		final MyRecorderFragment fragment;
		private int page = 1;
		boolean showLoading;

		public InitData(MyRecorderFragment fragment, int page) {
			this.fragment = fragment;
			this.page = page;
		}

		final void requestData() {
			fragment.app.getAfinalClient().getCustomerVisitList(fragment.app.getUserNo(), 
					fragment.app.getEnterpriseNo(), fragment.customerId
					, page, fragment.pageSize, fragment.nowTime, 
					new ResultCallback(this));
		}
		
		class ResultCallback extends HttpCallBack {
			final InitData data;

			ResultCallback(InitData initData) {
				data = initData;
			}

			@Override
			public final void onResult(Object group, boolean failed, String msg) {
				// Cleared before the finishing check, so a result that arrives while the activity
				// closes still releases the lock.
				data.fragment.loading = false;
				if (!data.fragment.activity.isFinishing()) {
					if (data.showLoading) {
						data.fragment.dismissProgress();
					}

					data.fragment.listView.onRefreshComplete();

					if (!failed) {
						
						data.fragment.pageData = (Group<MyVisit>) group;
						
						// 处理视图
						if (data.fragment.pageData != null
								&& data.fragment.pageData.size() > 0
								&& data.fragment.page == 1) {
							// Only a non-empty first page replaces the accumulated records; later
							// pages are appended.
							data.fragment.visits.clear();
						}
						if (data.fragment.pageData != null
								&& data.fragment.pageData.size() > 0) {
							data.fragment.visits.addAll(data.fragment.pageData);
							// Receives the new page together with the total number of records now
							// held.
							data.fragment.onDataLoaded(
									data.fragment.pageData,
									data.fragment.visits.size(),
									data.fragment.page);

							data.fragment.adapter.setVisits(data.fragment.visits);
							data.fragment.adapter.notifyDataSetChanged();
						} else if ((data.fragment.page == 1 && data.fragment.visits.size() <= 0)
								|| data.fragment.pageData.getMsgCount() == -1) {
							data.fragment.setTitle(R.string.empty_hint);
						}
						if (data.fragment.page == 1
								&& data.fragment.visits.size() > 0) {
							// Selects position 1, which is the first record after a first-page
							// load.
							data.fragment.listView.setSelection(1);
						}
					} else {
						// Undoes the increment from onLoadMore only if no newer request has
						// changed the page. For example, if page 3 fails while the fragment is
						// still on page 3, the page goes back to 2, so the next load-more asks for
						// page 3 again.
						if (data.page > 1 && data.fragment.page == data.page) {
							data.fragment.page--;
						}
						MyDialog.ShowDialog(data.fragment.activity,
								data.fragment.activity
										.findViewById(R.id.page_root),
								msg);
					}

				}
			}

			@Override
			public final void onFailure() {
				if (data.showLoading) {
					data.fragment.showProgress(0);
				}
			}
		}
	}

	public final class ViewHolder {
		ImageView icon;
		TextView typeText;
		TextView themeText;
		TextView timeText;
		
		TextView statusText;
		ImageView statusIcon;
		final MyRecorderFragment fragment;

		public ViewHolder(MyRecorderFragment fragment) {
			this.fragment = fragment;
		}
	}

	/**
	 * Reads the fragment's own visits group, passed in through setVisits, so it shows nothing
	 * until the first non-empty page arrives.
	 */
	class MyAdapter extends BaseAdapter {

		final MyRecorderFragment fragment;
		private Group<MyVisit> visits;
		
		MyAdapter(MyRecorderFragment fragment) {
			this.fragment = fragment;
		}

		public void setVisits(Group<MyVisit> visits) {
			this.visits = visits;
		}

		@Override
		public int getCount() {
			return visits == null ? 0 : visits.size();
		}

		@Override
		public Object getItem(int position) {
			return getCount() > 0 ? visits.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			View view = null;
			// Recycled rows reuse the holder stored in the tag, so findViewById runs only for
			// newly inflated rows.
			if (convertView != null) {
				view = convertView;
				holder = (ViewHolder) convertView.getTag();
			} else {
				view = LayoutInflater.from(fragment.activity).inflate(
						R.layout.item_all_visit_record, null);
				view.setBackgroundResource(Skin.listRowBackground);
				holder = new ViewHolder(fragment);
				
				holder.icon = (ImageView) view.findViewById(R.id.icon);
				holder.typeText = (TextView) view.findViewById(R.id.tv_type_text);
				holder.themeText = (TextView) view.findViewById(R.id.tv_theme_text);
				holder.timeText = (TextView) view.findViewById(R.id.tv_time_text);
				holder.statusText = (TextView)view.findViewById(R.id.tv_status_text);
				holder.statusIcon = (ImageView)view.findViewById(R.id.icon_read_status);
				view.setTag(holder);
			}
			
			MyVisit visit = visits.get(position);
			// A type id of 0 is labelled as a visit, and any other value as a service.
			if (visit.getTypeid() == 0) { // 拜访
				holder.typeText.setText("[拜访]");
				holder.icon.setImageResource(R.drawable.bai_fang);
			} else { // 服务
				holder.typeText.setText("[服务]");
				holder.icon.setImageResource(R.drawable.fu_wu);
			}
			// The theme name is HTML-decoded twice, so doubly escaped text still renders. For
			// example, "&amp;amp;" becomes "&amp;" and then shows as "&".
			holder.themeText.setText(Html
					.fromHtml(Html.fromHtml(visit.getThemename()).toString()));
			holder.timeText.setText(visit.getCreateTime());
			
			// This status check comes before the draft check, so such a record shows the looked-up
			// user name even if it is a draft.
			if (visit.getVisitno() == 1000) {
				holder.statusIcon.setImageResource(R.drawable.floginnew2);
				String status = fragment.colleagueService.getUserName(
						visit.getVisitUserNo(), 
						fragment.app.getEnterpriseNo());
				holder.statusText.setText(status);
			} else if ("true".equals(visit.getIsDraft())) {
				holder.statusText.setText("草稿文件");
				holder.icon.setImageResource(R.drawable.beizhu);
				holder.statusIcon.setImageResource(R.drawable.readed1);
			} else if (visit.getVisitno() == 0) {
				holder.statusText.setText("全部阅读");
				holder.statusIcon.setImageResource(R.drawable.readed1);
			} else {
				holder.statusText.setText(visit.getVisitno() + "人未阅读");
				holder.statusIcon.setImageResource(R.drawable.floginnew2);
			}
			
			return view;
		}

	}
}
