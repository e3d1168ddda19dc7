/*
 * Opens the period picker that matches the current report kind, with kindIndex choosing the
 * dialog. Kind 0 opens a date picker seeded with the activity's year, month and day, handled by
 * NewReportActivity$datesetListener. Kinds 1 to 4 open single-choice lists of week, month, quarter
 * or year options with timeIndex checked, each handled by its numbered listener. Any other
 * kindIndex, including 5, opens nothing.
 */
package cn.oa.android.app.report;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.view.View;

import cn.oa.android.util.UiUtil;

class NewReportActivity$timeClick implements View.OnClickListener {
    final NewReportActivity activity;

    NewReportActivity$timeClick(NewReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        View root = activity.titleBar.getInputView();
        // The keyboard of the title input is closed before any dialog appears.
        UiUtil.hideSoftKeyboard(activity, root);

        AlertDialog.Builder builder;
        switch (activity.kindIndex) {
            case 0: {
                new DatePickerDialog(activity,
                        new NewReportActivity$datesetListener(activity),
                        activity.year,
                        activity.month,
                        activity.day).show();
                break;
            }
            case 1: {
                builder = new AlertDialog.Builder(activity);

                // timeIndex was last set by the kind chooser or by an earlier pick from this list,
                // so the list opens with that entry checked.
                builder.setSingleChoiceItems(activity.weekOptions, activity.timeIndex, new NewReportActivity$timeClick$1(this))
                        .setNegativeButton("取消", null);
                builder.show();
                break;
            }
            case 2: {
                builder = new AlertDialog.Builder(activity);

                builder.setSingleChoiceItems(activity.monthOptions, activity.timeIndex, new NewReportActivity$timeClick$2(this))
                        .setNegativeButton("取消", null);
                builder.show();
                break;
            }
            case 3: {
                builder = new AlertDialog.Builder(activity);

                builder.setSingleChoiceItems(activity.quarterOptions, activity.timeIndex, new NewReportActivity$timeClick$3(this))
                        .setNegativeButton("取消", null);
                builder.show();
                break;
            }
            case 4: {
                builder = new AlertDialog.Builder(activity);

                builder.setSingleChoiceItems(activity.yearOptions, activity.timeIndex, new NewReportActivity$timeClick$4(this))
                        .setNegativeButton("取消", null);
                builder.show();
                break;
            }
            default:
                break;
        }
    }
}
