/*
 * Handles a pick in the month list: stores the row in spareIndex so the list reopens on it, shows
 * the month entry as the time and, whole, as the title before 计划, then dismisses the dialog and
 * calls NewPlanActivity.access$3400.
 */
package cn.oa.android.app.plan;

import android.content.DialogInterface;

class NewPlanActivity$timeClick$2 implements DialogInterface.OnClickListener {

    final NewPlanActivity$timeClick timeClick;

    NewPlanActivity$timeClick$2(NewPlanActivity$timeClick newplanactivity$timeclick) {
	timeClick = newplanactivity$timeclick;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
	timeClick.activity.spareIndex = whichButton;
	String month = timeClick.activity.months[whichButton];
	timeClick.activity.timeItem.setValueText(month);
	timeClick.activity.titleItem.setInputText((new StringBuilder(String.valueOf(month)))
		.append("计划").toString());
	dialog.dismiss();
	NewPlanActivity.access$3400(timeClick.activity);
    }
}
