/*
 * Header back listener: it returns result code 99 with the current comment count under
 * "commentcount", finishes the activity and plays the right-slide exit animation, the same as the
 * hardware back key.
 */
package cn.oa.android.app.pms;

import android.content.Intent;
import android.view.View;

import cn.oa.android.app.R;

class PmsCommentListActivity$2 implements View.OnClickListener {
	
	final PmsCommentListActivity activity;
	
	PmsCommentListActivity$2(PmsCommentListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		Intent intent;
		intent = new Intent();
		intent.putExtra("commentcount", activity.commentCount);
		activity.setResult(99, intent);
		activity.finish();
		activity.overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);
	}
	
}
