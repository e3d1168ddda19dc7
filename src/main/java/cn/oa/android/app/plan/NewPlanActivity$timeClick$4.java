/*
 * Handles a pick in the year list: stores the row in spareIndex so the list reopens on it, shows
 * the year entry as the time and, whole, as the title before 计划, then dismisses the dialog and
 * calls NewPlanActivity.access$3400.
 */
package cn.oa.android.app.plan;

import android.content.DialogInterface;

class NewPlanActivity$timeClick$4 implements DialogInterface.OnClickListener {

    final NewPlanActivity$timeClick timeClick;

    NewPlanActivity$timeClick$4(NewPlanActivity$timeClick newplanactivity$timeclick) {
	timeClick = newplanactivity$timeclick;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
	timeClick.activity.spareIndex = whichButton;
	String year = timeClick.activity.years[whichButton];
	timeClick.activity.timeItem.setValueText(year);
	timeClick.activity.titleItem.setInputText((new StringBuilder(String.valueOf(year)))
		.append("计划").toString());
	dialog.dismiss();
	NewPlanActivity.access$3400(timeClick.activity);
    }
}
