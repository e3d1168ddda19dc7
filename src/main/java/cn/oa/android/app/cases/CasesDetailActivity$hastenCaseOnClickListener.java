/*
 * Click handler for the hasten action that starts reminderProcess for the owning activity; the
 * task shows the progress dialog and the result toast.
 */
package cn.oa.android.app.cases;

import android.view.View;

/**
 * 催办
 */
public class CasesDetailActivity$hastenCaseOnClickListener implements View.OnClickListener {
    final CasesDetailActivity activity;

    public CasesDetailActivity$hastenCaseOnClickListener(CasesDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new CasesDetailActivity$reminderProcess(activity).execute();
    }

}
