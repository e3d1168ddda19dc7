/*
 * Fetches one page of the user's duties for today and merges it into the activity's shared items
 * list, adding a year-header string wherever the year changes between rows. The constructor stores
 * the page in activity.page, which loadDuties then sends; page 1 replaces the list and any other
 * page appends to it. onPreExecute shows the loading dialog only on the first load. onPostExecute
 * fills the list, toggles the empty-state panel and the footer, and ends the pull-to-refresh.
 */
package cn.oa.android.app.duty;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.error.ApiError;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.api.types.DutyInfo;
import cn.oa.android.api.types.Group;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.MyDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 加载值班记录
 * 
 * 
 */
class MyDutyActivity$LoadDutyTask extends AsyncTask<Void, Void, Group<DutyInfo>> {

	final MyDutyActivity activity;

	private String today;
	private boolean loadMore = false;
	private String keyword = "";

	public MyDutyActivity$LoadDutyTask(MyDutyActivity that, int page) {
		activity = that;

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = Calendar.getInstance().getTime();
		today = formatter.format(curDate);

		// loadDuties reads activity.page, so this assignment decides the page requested. For
		// example, page 3 sets loadMore and its rows are appended.
		activity.page = page;
		if (page == 1)
			loadMore = false;
		else
			loadMore = true;

	}

	protected Group<DutyInfo> doInBackground(Void[] params) {

		return loadDuties();
	}

	protected void onPostExecute(Group<DutyInfo> result) {
		super.onPostExecute(result);

		if (!activity.isFinishing()) {
			// A null result means the API call threw, and the existing items are left as they
			// were.
			if (result == null)
				MyDialog.ShowDialog(activity, activity
						.findViewById(R.id.main_grid), "加载失败");
			else {
				// A first load or refresh starts a new list. The adapter reads activity.items on
				// every call, so it picks up the replacement.
				if (activity.items == null || !loadMore)
					activity.items = new ArrayList();
				if (result.size() != 0) {
					((RelativeLayout) activity.findViewById(R.id.nomyduty))
							.setVisibility(View.GONE);
					for (int i = 0, size = result.size(); i < size; i++) {
						String date = result.get(i).getDate();
						String year = "";
						// currentYear is seeded from the last dated row. On an empty list
						// getDateAt(-1) returns null, so currentYear stays null and seeding is
						// tried again on the next row.
						if (activity.currentYear == null) {
							activity.currentYear = activity.adapter
									.getDateAt(activity.adapter.getCount() - 1);
							if (activity.currentYear != null
									&& activity.currentYear.length() >= 4) {
								activity.currentYear = activity.currentYear
										.substring(0, 4);
							}
						}
						// The year is the yyyy part of a yyyy-MM-dd date; a null date or one
						// shorter than four characters gives "".
						year = (date != null && date.length() >= 4) ? date
								.substring(0, 4) : "";

						// a new year starts: insert a year header
						if (activity.currentYear != null
								&& !activity.currentYear.equals(year)) {
							activity.currentYear = year;
							activity.items.add(year);
						}

						activity.items.add(result.get(i));
						activity.adapter.notifyDataSetChanged();
					}
					// A page of 10 or more rows keeps the footer. Removing it before adding it
					// again prevents a second copy from stacking up.
					if (result.size() >= 10) {
						activity.listView.removeFooterView(activity.footer);
						activity.listView.addFooterView(activity.footer);
					}
				} else {

					((RelativeLayout) activity.findViewById(R.id.nomyduty))
							.setVisibility(View.VISIBLE);

					((TextView) activity.findViewById(R.id.memo))
							.setText("没有我的值班");
				}
			}

			// This runs after both success and failure, so the refresh header resets either way.
			activity.listView.refreshComplete();
			try {
				activity.loadingDialog.dismiss();
			} catch (IllegalArgumentException e) {
			}
		}
	}

	/**
	 * Any API or I/O exception gives null, which onPostExecute reports as a load failure. keyword
	 * is never changed from "".
	 */
	private Group<DutyInfo> loadDuties() {

		ApiClient client = activity.mainApp.getApiClient();
		try {
			return client.listDuties(activity.mainApp.getUserNo(),
					activity.mainApp.getEnterpriseNo(), today, keyword,
					activity.page);
		} catch (ApiError e) {
			e.printStackTrace();
			return null;
		} catch (ApiException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	protected void onPreExecute() {
		super.onPreExecute();
		// The dialog is created once and kept on the activity. Only the first load shows it; later
		// pages and refreshes run without it.
		if (activity.loadingDialog == null) {

			activity.loadingDialog = new ProgressDialog(activity);
			activity.loadingDialog.setTitle("加载中");
			activity.loadingDialog.setMessage("正在加载数据");
			activity.loadingDialog.setIndeterminate(true);
			activity.loadingDialog.setCancelable(true);
		}
		if (activity.firstLoad) {

			activity.loadingDialog.show();
			activity.firstLoad = false;
		}

	}

	protected void onCancelled() {
		super.onCancelled();
		try {

			activity.loadingDialog.dismiss();
		} catch (IllegalArgumentException e) {
		}
	}
}
