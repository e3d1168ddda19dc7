/*
 * Applies a choice from the month list. The index becomes timeIndex for the next opening, and the
 * option text is used unchanged as the value and, with the suffix added, as the title.
 */
package cn.oa.android.app.report;

import android.content.DialogInterface;

class NewReportActivity$timeClick$2 implements DialogInterface.OnClickListener {
    final NewReportActivity$timeClick click;

    NewReportActivity$timeClick$2(NewReportActivity$timeClick click) {
        this.click = click;
    }

    @Override
    public void onClick(DialogInterface di, int i) {

        click.activity.timeIndex = i;
        String month = click.activity.monthOptions[i];
        click.activity.valueInput.setValue(month);
        click.activity.titleBar.setText(month + "汇报");

        di.dismiss();
    }
}
