/*
 * Applies a choice from the week list. The index is kept in timeIndex so the list reopens on it,
 * the full option goes into valueInput, and the text before the first space, plus the suffix,
 * becomes the title.
 */
package cn.oa.android.app.report;

import android.content.DialogInterface;

class NewReportActivity$timeClick$1 implements DialogInterface.OnClickListener {
    final NewReportActivity$timeClick click;

    NewReportActivity$timeClick$1(NewReportActivity$timeClick click) {
        this.click = click;
    }

    @Override
    public void onClick(DialogInterface di, int i) {

        click.activity.timeIndex = i;

        String week = click.activity.weekOptions[i];
        click.activity.valueInput.setValue(week);
        String week2 = week.substring(0, week.indexOf(" "));

        click.activity.titleBar.setText(week2 + "汇报");

        di.dismiss();
    }
}
