/*
 * Handles a choice made in the report-kind list. It stores the chosen index in kindIndex, then for
 * each of the six kinds decides which input is visible, picks a default period and builds the
 * title from titlePrefix. Kinds 0 to 4 hide the date-range layout and show the single value input.
 * Kind 5 does the reverse and fills both range ends. The timeIndex set here is what the time
 * picker later opens on as its checked entry.
 */
package cn.oa.android.app.report;

import android.content.DialogInterface;
import android.view.View;

class NewReportActivity$kindClick$1 implements DialogInterface.OnClickListener
{
    final NewReportActivity$kindClick click;

    NewReportActivity$kindClick$1(NewReportActivity$kindClick click) {
        this.click = click;
    }

    @Override
    public void onClick(DialogInterface di, int i) {
        click.activity.kindInput.setValue(click.activity.kinds[i]);
        // The time click handler reads kindIndex to decide which picker to show, so it must be
        // updated before the dialog is dismissed.
        click.activity.kindIndex = i;
        switch (i) {
            case 0: {
                // 日报
                click.activity.dateInfoLayout.setVisibility(View.GONE);
                click.activity.valueInput.setVisibility(View.VISIBLE);
                // 标题
                click.activity.titleBar.setText(String.valueOf(click.activity.titlePrefix) + click.activity.year + "年" + (click.activity.month + 1) + "月" + click.activity.day + "日汇报");
                // 值
                click.activity.valueInput.setValue(click.activity.year + "-" + (click.activity.month + 1) + "-" + click.activity.day);
                break;
            }
            case 1: {
                // 周报
                click.activity.dateInfoLayout.setVisibility(View.GONE);
                click.activity.valueInput.setVisibility(View.VISIBLE);

                // Week option 2 is the default week. Storing 2 in timeIndex makes the week picker
                // open with it checked.
                String week = click.activity.weekOptions[2];

                // The title uses the text before the first space. The option must contain a space,
                // or indexOf returns -1 and substring throws.
                click.activity.titleBar.setText(String.valueOf(click.activity.titlePrefix) + week.substring(0, week.indexOf(" ")) + "汇报");
                click.activity.timeIndex = 2;

                click.activity.valueInput.setValue(week);
                break;
            }
            case 2: {
                // 月报
                click.activity.dateInfoLayout.setVisibility(View.GONE);
                click.activity.valueInput.setVisibility(View.VISIBLE);

                // The month list is offset by one. Month 0 selects monthOptions[1] and month 11
                // selects monthOptions[12], so the array needs at least 13 entries.
                click.activity.timeIndex = click.activity.month + 1;

                click.activity.titleBar.setText(String.valueOf(click.activity.titlePrefix) + click.activity.monthOptions[click.activity.month + 1] + "汇报");

                click.activity.valueInput.setValue(click.activity.monthOptions[click.activity.month + 1]);
                break;
            }
            case 3: {
                // 季报
                click.activity.dateInfoLayout.setVisibility(View.GONE);
                click.activity.valueInput.setVisibility(View.VISIBLE);

                // Zero-based months map to quarters: 0–2 gives 1, 3–5 gives 2, 6–8 gives 3 and
                // 9–11 gives 4. For example, month 7 gives quarter 3, which indexes quarterOptions
                // directly.
                int quarter = 1;

                if (click.activity.month > 2) {
                    if (click.activity.month <= 5) {
                        quarter = 2;
                    } else if (click.activity.month <= 8) {
                        quarter = 3;
                    } else {
                        quarter = 4;
                    }
                }

                click.activity.timeIndex = quarter; // 默认本季

                String q = click.activity.quarterOptions[quarter];

                click.activity.titleBar.setText(String.valueOf(click.activity.titlePrefix) + q.substring(0, q.indexOf(" ")) + "汇报");
                click.activity.valueInput.setValue(q);
                break;
            }
            case 4: {
                // 年报
                click.activity.dateInfoLayout.setVisibility(View.GONE);
                click.activity.valueInput.setVisibility(View.VISIBLE);

                String year = click.activity.year + "年";
                // The displayed value comes from the year field, not from yearOptions. timeIndex 1
                // only sets which entry the year picker opens checked.
                click.activity.timeIndex = 1;

                click.activity.titleBar.setText(String.valueOf(click.activity.titlePrefix) + year + "汇报");
                click.activity.valueInput.setValue(year);
                break;
            }
            case 5: {
                // 时间段
                click.activity.valueInput.setVisibility(View.GONE);
                click.activity.dateInfoLayout.setVisibility(View.VISIBLE);

                // Both range ends start on the same date, and the title is cleared because no
                // single period applies.
                click.activity.startDateText.setText(click.activity.year + "-" + (click.activity.month + 1) + "-" + click.activity.day);
                click.activity.endDateText.setText(click.activity.year + "-" + (click.activity.month + 1) + "-" + click.activity.day);

                click.activity.titleBar.setText("");
                break;
            }
            default:
                break;
        }
        // Choosing a single-choice item does not close the dialog, so it is dismissed here.
        di.dismiss();
    }
}
