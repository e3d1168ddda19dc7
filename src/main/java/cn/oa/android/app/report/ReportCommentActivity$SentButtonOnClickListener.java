/*
 * Each press of send builds a new SentCommentTask from the input text, which adds a local row when
 * the text is non-empty, then sends it.
 */
package cn.oa.android.app.report;

import android.view.View;

class  ReportCommentActivity$SentButtonOnClickListener implements View.OnClickListener {
    final ReportCommentActivity activity;

	ReportCommentActivity$SentButtonOnClickListener(ReportCommentActivity activity) {
        this.activity = activity;
    }


    @Override
    public final void onClick(View v) {
		new ReportCommentActivity$SentCommentTask(activity).send();
	}
}
