/*
 * Click handler for the delete action. It asks for confirmation in an AlertDialog and starts
 * delCaseTask only when the positive button is pressed; the negative button has no listener, so it
 * just closes the dialog.
 */
package cn.oa.android.app.cases;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import cn.oa.android.app.R;

/**
 * 删除申请
 */
public class CasesDetailActivity$delCaseOnClickListener implements View.OnClickListener {
    final CasesDetailActivity activity;

    public CasesDetailActivity$delCaseOnClickListener(CasesDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new AlertDialog.Builder(activity.context)
                .setTitle(R.string.case_notice)
                .setMessage("确定删除当前申请?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    // Runs the delete in the background; the task itself shows the progress dialog
                    // and reports the outcome.
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        // 删除申请
                        new CasesDetailActivity$delCaseTask(activity).execute();
                    }
                }).setNegativeButton("取消", null).create().show();
    }
}
