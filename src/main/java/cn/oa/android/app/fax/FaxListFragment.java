/*
 * Keeps the received faxes in faxList, which getFaxlist fills from the API and FaxAdapter draws.
 * onActivityCreated and onRefresh load page 1, and onLoadMore asks for the next page while the
 * inherited msgCount exceeds the rows held. The page field tracks the last page requested and is
 * stepped back when that request fails.
 */
package cn.oa.android.app.fax;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oa.android.api.error.ApiError;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.api.types.FaxInfo;
import cn.oa.android.api.types.Group;
import cn.oa.android.app.BaseListFragment;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.MyDialog;
import cn.oa.android.app.widget.Skin;

import java.io.IOException;

/**
 * Lists the faxes the user received, page by page; a tap opens the fax for reading and replying.
 */
public class FaxListFragment extends BaseListFragment {

	Group<FaxInfo> faxList;
	private int page = 1;
	int pageSize = 10;
	/**
	 * True while a task runs; it stops extra load-more requests but not a refresh.
	 */
	boolean loading;
	FaxAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		faxList = new Group<FaxInfo>();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adapter = new FaxAdapter();
		listView.setAdapter(adapter);
		hideNavigation();
		new getFaxlist(1).execute();
	}

	@Override
	public final void onRefresh() {
		page = 1;
		new getFaxlist(1).execute();
	}

	@Override
	public final void onPageSelected(int position) {
		onRefresh();
	}

	@Override
	public final void onNavigationItemSelected(int position) {
	}

	@Override
	public final void onLoadMore() {
		// With msgCount 25 and 20 rows held, page goes from 2 to 3 and ten more rows are
		// requested.
		if (!loading && msgCount > faxList.size()) {
			page++;
			new getFaxlist(page).execute();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the list header, so position 1 is the first fax.
		if (position > 0 && position <= faxList.size()) {
			FaxInfo fax = faxList.get(position - 1);
			// Marks the row read in memory only, so its unread tag goes when the list redraws.
			fax.setIsread("1");
			Intent it = new Intent(activity, FaxDetailActivity.class);
			it.putExtra("faxid", fax.getFaxid());
			it.putExtra("action", 0);
			activity.startActivityForResult(it, 199);
			activity.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
		}
	}

	/** Page 1 replaces the rows, later pages are appended. */
	class getFaxlist extends AsyncTask<Object, Integer, Group<FaxInfo>> {
		/**
		 * Captured per task, so the result knows which page it answers even if the fragment's page
		 * has moved on.
		 */
		private int page;
		private boolean netError;

		getFaxlist(int page) {
			this.page = page;
		}

		@Override
		protected void onPreExecute() {
			loading = true;
		}

		@Override
		protected Group<FaxInfo> doInBackground(Object... params) {
			try {
				// Page 1 sends an empty time; later pages send the inherited nowTime.
				return app.getApiClient().listFaxes(app.getUserNo(), app.getEnterpriseNo(), page, pageSize,
						page == 1 ? "" : nowTime, "all");
			} catch (ApiError e) {
				e.printStackTrace();
			} catch (ApiException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				// Only a network failure picks the weak-network message; API errors show the plain
				// load failure.
				netError = true;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Group<FaxInfo> result) {
			loading = false;
			if (result == null) {
				// Steps back only if no newer request moved the page: page 3 failing while page is
				// still 3 sets it to 2, so the next load-more asks for 3 again; after a refresh
				// has set page to 1, nothing changes.
				if (page > 1 && FaxListFragment.this.page == page) {
					FaxListFragment.this.page--;
				}
				MyDialog.ShowDialog(activity, activity.findViewById(R.id.workspace),
						netError ? getString(R.string.net_weak) : "加载失败");
			} else {
				// onDataLoaded receives the fetched page, the total rows held and the page number.
				if (page == 1) {
					faxList.clear();
				}
				faxList.addAll(result);
				onDataLoaded(result, faxList.size(), page);
				adapter.notifyDataSetChanged();
				if (faxList.size() <= 0) {
					setTitle(R.string.nodata_fax);
				}
			}
			listView.onRefreshComplete();
		}
	}

	class FaxAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return faxList.size();
		}

		@Override
		public Object getItem(int position) {
			return faxList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.fax_list_item, null);
				convertView.setBackgroundResource(Skin.listItemBackground);
			}
			FaxInfo fax = faxList.get(position);
			TextView title = (TextView) convertView.findViewById(R.id.fax_title);
			// An empty title shows a placeholder; further down, only an isread of "0" adds the
			// unread prefix before the sender.
			title.setText(fax.getTitle().equals("") ? "无主题" : fax.getTitle());
			title.setTextColor(Skin.titleTextColor);
			((TextView) convertView.findViewById(R.id.fax_time)).setText(fax.getCreatetime());
			((TextView) convertView.findViewById(R.id.fax_sender_status))
					.setText(("0".equals(fax.getIsread()) ? "[未读] " : "") + fax.getSender());
			((ImageView) convertView.findViewById(R.id.jpim_item_icon))
					.setImageResource(R.drawable.icon_fax_open);
			return convertView;
		}
	}
}
