/*
 * Opens the time picker that matches the activity's current type: a date dialog for type 0 and
 * single-choice lists of weeks, months, quarters or years for types 1 to 4, while any other type
 * does nothing. When an existing plan is edited (planId is not -1) and isFirstRun is set, it first
 * derives the starting selection from startTime, read as year-month-day. Otherwise the last
 * spareIndex, or the stored year, month and day, are reused.
 */
package cn.oa.android.app.plan;

import android.app.DatePickerDialog;
import android.view.View;

import cn.oa.android.util.UiUtil;

class NewPlanActivity$timeClick implements android.view.View.OnClickListener {

    final NewPlanActivity activity;

    NewPlanActivity$timeClick(NewPlanActivity activity1) {
	activity = activity1;
    }

    @Override
    public void onClick(View v) {
	UiUtil.hideSoftKeyboard(this.activity, this.activity.titleItem.getInputView());
	switch (this.activity.type) {
	case 0:
	    // Month is stored zero-based for DatePickerDialog, so a startTime month part of 03 becomes
	    // 2; non-numeric parts make parseInt throw.
	    if (this.activity.planId != -1 && this.activity.isFirstRun) {
		String[] parts = this.activity.startTime.split("-");
		this.activity.year = Integer.parseInt(parts[0]);
		this.activity.month = (Integer.parseInt(parts[1]) - 1);
		this.activity.day = Integer.parseInt(parts[2]);
	    }

	    (new DatePickerDialog(this.activity,
		    new NewPlanActivity$datesetListener(this.activity),
		    this.activity.year, this.activity.month, this.activity.day))
		    .show();
	    break;

	default:
	    break;

	case 1:
	    if (this.activity.planId != -1 && this.activity.isFirstRun) {
		// Preselects the first week entry whose text contains the whole startTime; with no match,
		// spareIndex keeps its earlier value.
		for (int i = 0; i < this.activity.weeks.length; i++) {
		    if (this.activity.weeks[i]
			    .contains(this.activity.startTime)) {
			this.activity.spareIndex = i;
			break;
		    }
		}
	    }
	    (new android.app.AlertDialog.Builder(this.activity))
		    .setSingleChoiceItems(this.activity.weeks,
			    this.activity.spareIndex,
			    new NewPlanActivity$timeClick$1(this))
		    .setNegativeButton("取消", null).show();
	    break;

	case 2:
	    if (this.activity.planId != -1 && this.activity.isFirstRun) {
		String[] parts = this.activity.startTime.split("-");
		// Drops a leading zero, so a month part of 07 is searched for as 7.
		String month = Integer.parseInt(parts[1]) < 10 ? parts[1].substring(1)
			: parts[1];
		for (int i = 0; i < this.activity.months.length; i++) {
		    if (this.activity.months[i].contains(month)) {
			this.activity.spareIndex = i;
			break;
		    }
		}
	    }
	    (new android.app.AlertDialog.Builder(this.activity))
		    .setSingleChoiceItems(this.activity.months,
			    this.activity.spareIndex,
			    new NewPlanActivity$timeClick$2(this))
		    .setNegativeButton("取消", null).show();
	    break;

	case 3:
	    if (this.activity.planId != -1 && this.activity.isFirstRun) {
		String[] parts = this.activity.startTime.split("-");
		String month = Integer.parseInt(parts[1]) < 10 ? parts[1].substring(1)
			: parts[1];
		// The search key joins the year part and the unpadded month with a dash, so month 07 gives
		// year-7.
		String year = (new StringBuilder(String.valueOf(parts[0])))
			.append("-").append(month).toString();
		for (int i = 0; i < this.activity.quarters.length; i++) {
		    if (this.activity.quarters[i].contains(year)) {
			this.activity.spareIndex = i;
			break;
		    }
		}
	    }
	    (new android.app.AlertDialog.Builder(this.activity))
		    .setSingleChoiceItems(this.activity.quarters,
			    this.activity.spareIndex,
			    new NewPlanActivity$timeClick$3(this))
		    .setNegativeButton("取消", null).show();
	    break;

	case 4:
	    if (this.activity.planId != -1 && this.activity.isFirstRun) {
		String[] parts = this.activity.startTime.split("-");
		for (int i = 0; i < this.activity.years.length; i++) {
		    // Only the year part of startTime is matched against each year entry.
		    if (this.activity.years[i].contains(parts[0])) {
			this.activity.spareIndex = i;
			break;
		    }
		}
	    }
	    (new android.app.AlertDialog.Builder(this.activity))
		    .setSingleChoiceItems(this.activity.years,
			    this.activity.spareIndex,
			    new NewPlanActivity$timeClick$4(this))
		    .setNegativeButton("取消", null).show();
	    break;
	}
    }

}
