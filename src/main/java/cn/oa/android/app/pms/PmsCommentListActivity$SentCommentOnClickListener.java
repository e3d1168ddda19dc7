/*
 * Send button handler. It rejects empty text with a toast and refuses when no network is
 * available; otherwise it disables sending, posts the text through sendComment and clears the box.
 */
package cn.oa.android.app.pms;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.oa.android.app.R;
import cn.oa.android.util.PhoneTools;

class PmsCommentListActivity$SentCommentOnClickListener implements View.OnClickListener {
	
	final PmsCommentListActivity activity;
	
	PmsCommentListActivity$SentCommentOnClickListener(PmsCommentListActivity pmscommentlistactivity) {
		activity = pmscommentlistactivity;
	}
	
	@Override
	public void onClick(View view) {
		if (TextUtils.isEmpty(activity.commentProducer.getText())) {
			Toast.makeText(activity,
					R.string.error_comment_content_null, Toast.LENGTH_SHORT).show();
		} else if (PhoneTools.isNetAvailable(activity.activity)) {
			// Sending stays disabled until the send response handler, or the reload that follows
			// it, turns it back on, so the same text can't be sent twice meanwhile.
			activity.commentProducer.setSendEnabled(false);
			PmsCommentListActivity.sendComment(activity, activity.commentProducer.getText());
			activity.commentProducer.setText("");
		} else {
			Toast.makeText(activity,
					R.string.confirm_to_network, Toast.LENGTH_SHORT).show();
		}
	}
	
}
