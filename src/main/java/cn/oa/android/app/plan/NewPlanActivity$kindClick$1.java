/*
 * Applies a plan type chosen in the type dialog to the owning NewPlanActivity. It records the row
 * in type, shows either the single time row or the start/end range, and fills the title and time
 * texts from the activity's year, month, day and its week, month, quarter and year lists. The
 * spareIndex it sets is later used by the time picker as its preselected row, and the dialog is
 * dismissed after each choice.
 */
package cn.oa.android.app.plan;

import android.content.DialogInterface;
import android.view.View;

class NewPlanActivity$kindClick$1 implements DialogInterface.OnClickListener {

    /**
     * Listener that opened the dialog; every activity field is reached through it.
     */
    final NewPlanActivity$kindClick kindClick;

    NewPlanActivity$kindClick$1(NewPlanActivity$kindClick newplanactivity$kindclick) {
	kindClick = newplanactivity$kindclick;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichCase) {
	// whichCase is the row position in kindNames, so it also serves as the stored type code.
	kindClick.activity.kindItem.setValueText(kindClick.activity.kindNames[whichCase]);
	kindClick.activity.type = whichCase;
	// Only type 5 uses the start/end range; any other choice restores the single time row, undoing
	// an earlier choice of 5.
	if (whichCase != 5) {
	    kindClick.activity.rangeLayout.setVisibility(View.GONE);
	    kindClick.activity.timeItem.setVisibility(View.VISIBLE);
	}
	switch (whichCase) {
	case 0:
	    // month is zero-based, hence the + 1: month 0 with day 5 gives a title of userName
	    // followed by year年1月5日计划.
	    kindClick.activity.titleItem.setInputText((new StringBuilder(
		    String.valueOf(kindClick.activity.userName))).append(
		    kindClick.activity.year).append("年")
		    .append(kindClick.activity.month + 1).append("月")
		    .append(kindClick.activity.day).append("日计划").toString());
	    kindClick.activity.timeItem.setValueText((new StringBuilder(String
		    .valueOf(kindClick.activity.year))).append("-")
		    .append(kindClick.activity.month + 1).append("-")
		    .append(kindClick.activity.day).toString());
	    break;

	case 5:
	    kindClick.activity.timeItem.setVisibility(View.GONE);
	    kindClick.activity.rangeLayout.setVisibility(View.VISIBLE);
	    kindClick.activity.startTimeText.setText((new StringBuilder(String
		    .valueOf(kindClick.activity.year))).append("-")
		    .append(kindClick.activity.month + 1).append("-")
		    .append(kindClick.activity.day).toString());
	    kindClick.activity.endTimeText.setText((new StringBuilder(String
		    .valueOf(kindClick.activity.year))).append("-")
		    .append(kindClick.activity.month + 1).append("-")
		    .append(kindClick.activity.day).toString());
	    kindClick.activity.titleItem.setInputText("");
	    break;

	case 1:
	    // The title keeps only the text before the first space of weeks[2]; an entry without a
	    // space would make substring(0, -1) throw.
	    String s = kindClick.activity.weeks[2];
	    kindClick.activity.titleItem.setInputText((new StringBuilder(
		    String.valueOf(kindClick.activity.userName))).append(
		    s.substring(0, s.indexOf(" "))).append("计划").toString());
	    kindClick.activity.spareIndex = 2;
	    kindClick.activity.timeItem.setValueText(s);
	    break;

	case 2:
	    // months is read at month + 1, so month 11 reads months[12] and the array needs at least
	    // 13 entries.
	    kindClick.activity.spareIndex = kindClick.activity.month + 1;
	    kindClick.activity.titleItem.setInputText((new StringBuilder(
		    String.valueOf(kindClick.activity.userName))).append(
		    kindClick.activity.months[kindClick.activity.month + 1])
		    .append("计划").toString());
	    kindClick.activity.timeItem
		    .setValueText(kindClick.activity.months[kindClick.activity.month + 1]);
	    break;

	case 3:
	    // pick the quarter entry that contains the current month
	    int index = 1;
	    // Zero-based months 0-2 give 1, 3-5 give 2, 6-8 give 3 and 9-11 give 4; month 7, for
	    // example, selects quarters[3].
	    if (kindClick.activity.month > 2)
		if (kindClick.activity.month <= 5)
		    index = 2;
		else if (kindClick.activity.month <= 8)
		    index = 3;
		else
		    index = 4;
	    String sQuarter = kindClick.activity.quarters[index];
	    kindClick.activity.spareIndex = index;
	    kindClick.activity.titleItem
		    .setInputText((new StringBuilder(String
			    .valueOf(kindClick.activity.userName))).append(
			    sQuarter.substring(0, sQuarter.indexOf(" ")))
			    .append("计划").toString());
	    kindClick.activity.timeItem.setValueText(sQuarter);
	    break;

	case 4:
	    String year = (new StringBuilder(String
		    .valueOf(kindClick.activity.year))).append("年").toString();
	    kindClick.activity.spareIndex = 1;
	    kindClick.activity.titleItem.setInputText((new StringBuilder(
		    String.valueOf(kindClick.activity.userName))).append(year)
		    .append("计划").toString());
	    kindClick.activity.timeItem.setValueText(year);
	    break;
	}
	dialog.dismiss();
    }
}
