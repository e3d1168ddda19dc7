/*
 * Handles the header's back button the same way as the hardware back key: it returns result code
 * 99 with the comment count under "commentcount", then closes with a slide animation.
 */
package cn.oa.android.app.report;

import android.content.Intent;
import android.view.View;
import cn.oa.android.app.R;

class ReportCommentActivity$2 implements android.view.View.OnClickListener {
	final ReportCommentActivity activity;

	ReportCommentActivity$2(ReportCommentActivity activity) {
        super();
        this.activity = activity;
    }

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// Once the list has loaded, the adapter's row count replaces the count that came in with
		// the intent.
		if (activity.adapter != null) {
			activity.commentCount = activity.adapter.getCount();
		}
		intent.putExtra("commentcount", activity.commentCount);
		activity.setResult(99, intent);
		activity.finish();
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
}
