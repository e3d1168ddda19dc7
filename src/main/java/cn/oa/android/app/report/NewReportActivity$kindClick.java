/*
 * Opens the report-kind chooser when the view is clicked. It first hides the soft keyboard, then
 * shows a single-choice list of activity.kinds with kindIndex checked. The selection goes to
 * NewReportActivity$kindClick$1, and the cancel button only closes the dialog.
 */
package cn.oa.android.app.report;

import android.app.AlertDialog;
import android.view.View;

import cn.oa.android.util.UiUtil;

class NewReportActivity$kindClick implements View.OnClickListener {
    final NewReportActivity activity;

    NewReportActivity$kindClick(NewReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        View root = activity.titleBar.getInputView();

        UiUtil.hideSoftKeyboard(activity, root);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("类型")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setSingleChoiceItems(activity.kinds, activity.kindIndex, new NewReportActivity$kindClick$1(this))
                .setNegativeButton("取消", null);
        builder.show();
    }
}
