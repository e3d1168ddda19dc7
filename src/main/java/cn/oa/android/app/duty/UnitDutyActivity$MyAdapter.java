/*
 * Adapter over activity.dutyItems, a list that mixes DutyInfo days with year header strings. View
 * type 1 is a day, built or refilled by createDutyView. View type 0 is a header, built by
 * buildYearView. getDateString lets addYearHeaderIfNeeded find the date of the last day already in
 * the list.
 */
package cn.oa.android.app.duty;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.oa.android.api.types.DutyInfo;

import java.util.Calendar;

class UnitDutyActivity$MyAdapter extends BaseAdapter {
	final UnitDutyActivity activity;


	UnitDutyActivity$MyAdapter(UnitDutyActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.dutyItems.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.dutyItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// date of the last DutyInfo at or before position, or null
	public final String getDateString(int position) {
		String dateStr = null;
		for (; position >= 0; position--) {
			// A position past the end is stepped down rather than failing, so a caller may pass a
			// stale index.
			if (position >= getCount())
				continue;
			Object object = this.activity.dutyItems.get(position);
			// Header strings are skipped, so the walk goes back to the nearest real day.
			if (!(object instanceof DutyInfo))
				continue;

			DutyInfo dutyInfo = (DutyInfo) object;
			dateStr = dutyInfo.getDate();
			// Only the leading yyyy-MM-dd part is kept. A shorter date is returned whole.
			if (dateStr.length() >= 10) {
				dateStr = dateStr.substring(0, 10);
			}
			break;
		}
		return dateStr;
	}

	@Override
	public int getItemViewType(int position) {
		// The two type values match getViewTypeCount, and the list only hands a recycled view to a
		// row of the same type.
		return this.activity.dutyItems.get(position) instanceof DutyInfo ? 1 : 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		int type = getItemViewType(position);
		// Header views are rebuilt for the year of their header item. Day rows are refilled when
		// reused.
		if (view == null || type == 0) {
			if (type == 0) {
				Calendar calendar = Calendar.getInstance();
				// addYearHeaderIfNeeded stores "" for a date shorter than four characters.
				String year = String.valueOf(this.activity.dutyItems.get(position)).trim();
				if (year.length() >= 4) {
					// A header string that does not start with four digits throws
					// NumberFormatException here. Shorter strings keep the current year.
					calendar.set(Calendar.YEAR, Integer.parseInt(year.substring(0, 4)));
				}
				view = UnitDutyActivity.buildYearView(this.activity,
						calendar.getTimeInMillis());
			} else {
				DutyInfo dutyInfo = (DutyInfo) this.activity.dutyItems
						.get(position);
				// A new view is inflated when there is nothing to recycle. For a reused day view,
				// createDutyView refills the date and rebuilds its person rows.
				view = UnitDutyActivity.createDutyView(this.activity, dutyInfo, null);
			}
		} else if (type != 0) {
			DutyInfo dutyInfo = (DutyInfo) this.activity.dutyItems.get(position);
			view = UnitDutyActivity.createDutyView(this.activity, dutyInfo, view);
		}

		return view;
	}

}
