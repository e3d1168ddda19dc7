/*
 * Handles a pick in the week list: stores the row in spareIndex so the list reopens on it, shows
 * the entry as the time, sets the title to its text before the first space plus 计划, then dismisses
 * the dialog and calls NewPlanActivity.access$3400.
 */
package cn.oa.android.app.plan;

import android.content.DialogInterface;

class NewPlanActivity$timeClick$1 implements DialogInterface.OnClickListener {

    final NewPlanActivity$timeClick timeClick;

    NewPlanActivity$timeClick$1(NewPlanActivity$timeClick newplanactivity$timeclick) {
	timeClick = newplanactivity$timeclick;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
	timeClick.activity.spareIndex = whichButton;
	String week = timeClick.activity.weeks[whichButton];
	timeClick.activity.timeItem.setValueText(week);
	timeClick.activity.titleItem.setInputText((new StringBuilder(
		String.valueOf(week.substring(0, week.indexOf(" "))))).append(
		"计划").toString());
	dialog.dismiss();
	NewPlanActivity.access$3400(timeClick.activity);
    }
}
