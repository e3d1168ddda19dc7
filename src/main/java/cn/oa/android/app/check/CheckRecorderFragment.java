/*
 * Loads the user's attendance records for a month, or for one day when a "date" argument is set,
 * and shows them grouped by day. loadRecords requests the range and parses the JSON into
 * CheckList. It flattens each day into a header row (view type -1, with date and schedule name)
 * followed by that day's items for CheckRecordListAdapter. Selecting the page reloads, and a new
 * title switches the month and clears the single-day filter.
 */
package cn.oa.android.app.check;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.types.CheckInfo;
import cn.oa.android.api.types.CheckList;
import cn.oa.android.app.BaseFragment;
import cn.oa.android.app.R;
import cn.oa.android.util.DateUtil;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的考勤：本月（或选择的月份，或参数 date 那一天）的签到签退记录，按日期分组
 */
public class CheckRecorderFragment extends BaseFragment {
	ListView listView;
	List<CheckInfo> checkInfos = new ArrayList<CheckInfo>();
	/**
	 * The month as "yyyy-MM", initially the current month.
	 */
	String month;
	/**
	 * When set, both range ends equal this day.
	 */
	String date;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.check_recorder_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listView = (ListView) getView().findViewById(R.id.listView);
		month = new SimpleDateFormat("yyyy-MM").format(new Date());
		if (getArguments() != null) {
			date = getArguments().getString("date");
		}
		loadRecords();
	}

	@Override
	public void onPageSelected(int position) {
		loadRecords();
	}

	@Override
	public void onTitleChanged(String title) {
		// The title is used as the month text and replaces any single-day filter.
		month = title;
		date = null;
		loadRecords();
	}

	final void loadRecords() {
		// With no date, the range runs from the first to the last day of month.
		String start = date != null ? date : DateUtil.getFirstDateOfTheMonth(month);
		String end = date != null ? date : DateUtil.getLastDateOfTheMonth(month);
		app.getAfinalClient().getCheckinList(app.getUserNo(), app.getEnterpriseNo(), start, end, new HttpCallBack() {
			@Override
			public void onResult(Object result, boolean isError, String msg) {
				if (activity.isFinishing()) {
					return;
				}
				// The progress indicator is dismissed before the error check, so it hides in both
				// outcomes.
				dismissProgress();
				if (isError) {
					showShortToast(msg);
					return;
				}
				// The list is cleared only on success; an error leaves the list and adapter as
				// they were.
				checkInfos.clear();
				try {
					CheckList checkList = new Gson().fromJson(result.toString(), CheckList.class);
					// Days appear in the parsed map's iteration order, each header directly before
					// its items.
					for (Map.Entry<String, CheckList.ItemList> entry : checkList.contents.entrySet()) {
						CheckInfo header = new CheckInfo();
						header.setDate(entry.getKey());
						header.setDutyName(entry.getValue().schedulename);
						header.setViewType(-1);
						checkInfos.add(header);
						checkInfos.addAll(entry.getValue().items);
					}
				} catch (JsonParseException e) {
					e.printStackTrace();
				}
				getView().findViewById(R.id.noDatePanel).setVisibility(checkInfos.isEmpty() ? View.VISIBLE : View.GONE);
				HashMap<Integer, String> names = new HashMap<Integer, String>();
				// The name map holds only the current user, since these records are that user's
				// own.
				names.put(app.getUserNo(), app.getUserInfo().userName);
				listView.setAdapter(new CheckRecordListAdapter(checkInfos, activity, names, null));
			}

			@Override
			public void onFailure() {
				// This callback's onFailure shows the progress indicator that onResult dismisses.
				showProgress(0);
			}
		});
	}
}
