/*
 * Applies a choice from the year list. The index is stored in timeIndex for the next opening, and
 * the option text becomes the value and, with the suffix added, the title.
 */
package cn.oa.android.app.report;

import android.content.DialogInterface;

class NewReportActivity$timeClick$4 implements DialogInterface.OnClickListener {
    final NewReportActivity$timeClick click;

    NewReportActivity$timeClick$4(NewReportActivity$timeClick click) {
        this.click = click;
    }

    @Override
    public void onClick(DialogInterface di, int i) {

        click.activity.timeIndex = i;

        String year = click.activity.yearOptions[i];
        click.activity.valueInput.setValue(year);
        click.activity.titleBar.setText(year + "汇报");

        di.dismiss();
    }
}
