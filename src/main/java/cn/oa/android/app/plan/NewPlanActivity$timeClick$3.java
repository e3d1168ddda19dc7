/*
 * Handles a pick in the quarter list: stores the row in spareIndex so the list reopens on it,
 * shows the entry as the time, sets the title to its text before the first space plus 计划, then
 * dismisses the dialog and calls NewPlanActivity.access$3400.
 */
package cn.oa.android.app.plan;

import android.content.DialogInterface;

class NewPlanActivity$timeClick$3 implements DialogInterface.OnClickListener {

    final NewPlanActivity$timeClick timeClick;

    NewPlanActivity$timeClick$3(NewPlanActivity$timeClick newplanactivity$timeclick) {
	timeClick = newplanactivity$timeclick;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
	timeClick.activity.spareIndex = whichButton;
	String quarter = timeClick.activity.quarters[whichButton];
	timeClick.activity.timeItem.setValueText(quarter);
	timeClick.activity.titleItem
		.setInputText((new StringBuilder(String.valueOf(quarter.substring(0,
			quarter.indexOf(" "))))).append("计划").toString());
	dialog.dismiss();
	NewPlanActivity.access$3400(timeClick.activity);
    }
}
