/*
 * Loads one page of duty days for the activity's unit and rebuilds the list from it. onPreExecute
 * shows the progress dialog. doInBackground calls listDutiesByRange with the unit, start date, an
 * empty keyword, the activity's page and a page size of 10. onPostExecute replaces dutyItems,
 * inserts year headers through addYearHeaderIfNeeded, and shows either the empty view or the rows.
 * Both constructors reset the page to 1 and clear refresh, so every run replaces the list instead
 * of extending it.
 */
package cn.oa.android.app.duty;

import android.os.AsyncTask;
import android.view.View;
import android.widget.RelativeLayout;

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

class UnitDutyActivity$LoadTask extends AsyncTask {
	final UnitDutyActivity activity;
	private String date;
	private String keyword;
	private boolean refresh;

	protected Object doInBackground(Object... params) {
		return loadDuties();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		Group<DutyInfo> arrays = (Group<DutyInfo>) result;

		// When the activity is finishing, the list is not updated and the dialog is not dismissed
		// either.
		if (!activity.isFinishing()) {
			// A null group means the API call threw, which is different from an empty page. An
			// empty page still succeeds and shows the empty view.
			if (arrays == null) {
				MyDialog.ShowDialog(activity,
						activity.findViewById(R.id.page_root), "加载失败");
			} else {
				// refresh is false from both constructors, so a new list is made on every
				// successful load. The adapter reads activity.dutyItems on each call, so it sees
				// the new list.
				if (activity.dutyItems == null || !refresh)
					activity.dutyItems = new ArrayList<Object>();

				if (arrays.size() != 0) {
					((RelativeLayout) activity.findViewById(R.id.comment_empty))
							.setVisibility(View.GONE);
				} else {
					((RelativeLayout) activity.findViewById(R.id.comment_empty))
							.setVisibility(View.VISIBLE);
				}

				int count = arrays.size();

				for (int i = 0; i < count; i++) {
					DutyInfo dutyInfo = arrays.get(i);
					// The year header check runs before the day is added, so a header string lands
					// in front of the first day of a new year.
					UnitDutyActivity.addYearHeaderIfNeeded(activity,
							dutyInfo.getDate());

					activity.dutyItems.add(arrays.get(i));

					activity.adapter.notifyDataSetChanged();
				}
				// A full page of 10 may have more behind it, so the footer is shown. Removing it
				// first keeps a second successful load from attaching it twice.
				if (arrays.size() >= 10) {
					activity.listView.removeFooterView(activity.footerView);
					activity.listView.addFooterView(activity.footerView);
				}

			}
			// Runs after both failure and success, so the pull-to-refresh state and the dialog
			// always end.
			activity.listView.refreshComplete();
			UnitDutyActivity.dismissProgressDialog(activity);
		}
	}

	private Group<DutyInfo> loadDuties() {
		ApiClient apiClient = activity.mainApp.getApiClient();
		try {
			System.out.println("程序跑动3");
			Group<DutyInfo> group = apiClient.listDutiesByRange(activity.mainApp.getUserNo(),
					activity.mainApp.getEnterpriseNo(), activity.unitId, date, keyword, activity.page,
					10);
			System.out.println("程序跑动4");
			return group;
		} catch (ApiError e) {
			e.printStackTrace();

		} catch (ApiException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		UnitDutyActivity.showProgressDialog(activity);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		UnitDutyActivity.dismissProgressDialog(activity);
	}

	public UnitDutyActivity$LoadTask(UnitDutyActivity activity) {
		this.activity = activity;
		Calendar calendar = Calendar.getInstance();
		// With no date given, loading starts from today, formatted as yyyy-MM-dd like the date
		// built in onCreate.
		date = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
		keyword = "";
		// Resetting the page here makes each task created start at the first page.
		UnitDutyActivity.resetPage(activity);
		refresh = false;
	}

	public UnitDutyActivity$LoadTask(UnitDutyActivity activity, String date) {
		this.activity = activity;
		this.date = date;
		keyword = "";
		UnitDutyActivity.resetPage(activity);
		refresh = false;
	}

}
