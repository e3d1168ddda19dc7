/*
 * Opens the unit duty screen for a tapped duty row, passing its unit id, unit name and date as
 * string extras.
 */
package cn.oa.android.app.duty;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.oa.android.api.types.DutyInfo;

class MyDutyActivity$3 implements AdapterView.OnItemClickListener {
	final MyDutyActivity activity;

	MyDutyActivity$3(MyDutyActivity that) {
		activity = that;

	}

	public void onItemClick(AdapterView<?> parent,
			View clickedView, int position, long id) {
		// The footer is tagged "foot" in onCreate and has no item behind it, so taps on it are
		// ignored.
		if ((clickedView.getTag() == null)||!clickedView.getTag().equals("foot")) {
			// List positions run one ahead of items indices, so position 1 reads items[0].
			// Year-header strings fail the instanceof check and open nothing.
			Object item = activity.items.get(position - 1);
			if ((item instanceof DutyInfo)) {
				String startdate = ((DutyInfo) item).getDate();
				String unitid = ((DutyInfo) item).getUnitid()+ "";
				String unitname = ((DutyInfo) item).getUnitname();
				Intent i = new Intent(activity,UnitDutyActivity.class);
				i.putExtra("unitid", unitid);
				i.putExtra("unitname", unitname);
				i.putExtra("startdate", startdate);
				activity.startActivity(i);
			}

		}
	}
}
