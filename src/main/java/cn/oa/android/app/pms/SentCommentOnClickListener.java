/*
 * Handles the send button. Empty text shows a toast. With a network, it disables send, posts the
 * draft through sendComment and clears the field immediately. Without a network, it shows a toast
 * and keeps send enabled. A later failure or reload re-enables send.
 */
package cn.oa.android.app.pms;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.oa.android.app.R;
import cn.oa.android.util.PhoneTools;

class SentCommentOnClickListener implements View.OnClickListener {
	final CommentDetailActivity activity;
	
	SentCommentOnClickListener(CommentDetailActivity activity) {
		this.activity = activity;	
	}

	@Override
	public void onClick(View view) {
		if (TextUtils.isEmpty(activity.producer.getText())) {
			Toast.makeText(activity, R.string.staff_info_input_empty,
					Toast.LENGTH_SHORT).show();
		} else if (PhoneTools.isNetAvailable(activity)) {
			activity.producer.setSendEnabled(false);
			activity.sendComment(activity.producer.getText());
			activity.producer.setText("");
		} else {
			Toast.makeText(activity, R.string.no_network,
					Toast.LENGTH_SHORT).show();
			activity.producer.setSendEnabled(true);
		}
	}
}
