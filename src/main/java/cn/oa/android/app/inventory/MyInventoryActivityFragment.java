/*
 * Lists check records from getCheckHistory as "shopname  date" rows in pages of 10. The "action"
 * argument selects which status the rows keep. A refresh clears the rows and reloads page 1, and
 * load-more appends the next page. The rows list backs the adapter, so it is changed only on the
 * main thread, in onPostExecute or onPageSelected.
 */
package cn.oa.android.app.inventory;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import cn.oa.android.app.BaseListFragment;
import cn.oa.android.app.MainApp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One tab of the stock-taking records: "action" 0 lists the submitted checks, 1 the drafts
 * (status 0), as the server's check history holds them.
 */
public class MyInventoryActivityFragment extends BaseListFragment {
	private int action;
	private int pageNo = 1;
	private final List<String> rows = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		action = getArguments().getInt("action");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		hideNavigation();
		adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows);
		listView.setAdapter(adapter);
		// Loads the first page once the list and adapter exist; onRefresh takes the same path.
		onPageSelected(0);
	}

	@Override
	public void onPageSelected(int position) {
		// Both the page number and the rows are reset, so a refresh never mixes in rows from the
		// earlier pages.
		pageNo = 1;
		rows.clear();
		adapter.notifyDataSetChanged();
		new LoadTask().execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onNavigationItemSelected(int position) {
	}

	@Override
	public void onRefresh() {
		onPageSelected(0);
	}

	@Override
	public void onLoadMore() {
		pageNo++;
		new LoadTask().execute();
	}

	private class LoadTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			MainApp app = (MainApp) activity.getApplication();
			try {
				return app.getApiClient().getCheckHistory(app.getUserNo(), app.getEnterpriseNo(), 0, pageNo, 10, "");
			} catch (Exception e) {
				e.printStackTrace();
				// A null reply makes the JSON parse below throw; that is caught, so count stays 0
				// and load-more is turned off.
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			listView.onRefreshComplete();
			int count = 0;
			try {
				JSONArray checks = new JSONObject(result).getJSONArray("contents");
				for (int i = 0; i < checks.length(); i++) {
					JSONObject check = checks.getJSONObject(i);
					// Comparing two booleans: action 1 keeps only status 0 and action 0 keeps
					// every other status.
					if ((check.optInt("status") == 0) == (action == 1)) {
						rows.add(check.optString("shopname") + "  " + check.optString("date"));
					}
				}
				// Counts every check the server sent, not only the kept ones, so a full page of 10
				// leaves load-more on even if the filter dropped all of its rows.
				count = checks.length();
			} catch (Exception e) {
				e.printStackTrace();
			}
			listView.setLoadMoreEnabled(count >= 10);
			adapter.notifyDataSetChanged();
			// The empty state is checked against all rows loaded so far, not just this page.
			if (rows.isEmpty()) {
				showEmptyState();
			}
		}
	}
}
