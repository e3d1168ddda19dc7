/*
 * Applies a choice from the quarter list in the same way as a week choice. The index goes to
 * timeIndex and the full text goes to the value. The title takes the text before the first space,
 * so each option must contain a space.
 */
package cn.oa.android.app.report;

import android.content.DialogInterface;

class NewReportActivity$timeClick$3 implements DialogInterface.OnClickListener {
    final NewReportActivity$timeClick click;

    NewReportActivity$timeClick$3(NewReportActivity$timeClick click) {
        this.click = click;
    }

    @Override
    public void onClick(DialogInterface di, int i) {

        click.activity.timeIndex = i;

        String quarter = click.activity.quarterOptions[i];
        click.activity.valueInput.setValue(quarter);
        String quarter2 = quarter.substring(0, quarter.indexOf(" "));

        click.activity.titleBar.setText(quarter2 + "汇报");

        di.dismiss();
    }
}
