/*
 * Opens NewFaxActivity with request code 99 to write a reply, passing the loaded sender as number,
 * the displayed title as title_receiver and type 1; until the load task finishes, both values are
 * still null.
 */
package cn.oa.android.app.fax;

import android.content.Intent;
import android.view.View;

import cn.oa.android.app.R;

class ReplyClickListener implements View.OnClickListener {
	private final FaxDetailActivity activity;

	ReplyClickListener(FaxDetailActivity faxDetailActivity) {
		activity = faxDetailActivity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity,NewFaxActivity.class);
		intent.putExtra("number", activity.sender);
		intent.putExtra("title_receiver", activity.receiver);
		intent.putExtra("type", 1);
		activity.startActivityForResult(intent,99);
		
		activity.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
	}
}
