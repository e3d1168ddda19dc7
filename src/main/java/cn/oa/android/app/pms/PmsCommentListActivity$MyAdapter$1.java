/*
 * Click listener for a comment row's reply area. It opens CommentDetailActivity with request code
 * 200 and passes the comment's reply id, the activity's reportId as "PmsID" and a "fromReplyClick"
 * marker extra.
 */
package cn.oa.android.app.pms;

import android.content.Intent;
import android.view.View;

import cn.oa.android.api.types.CommentInfo;
import cn.oa.android.app.R;

class PmsCommentListActivity$MyAdapter$1 implements View.OnClickListener {
	
	private final CommentInfo comment;
	final PmsCommentListActivity$MyAdapter adapter;
	
	PmsCommentListActivity$MyAdapter$1(PmsCommentListActivity$MyAdapter myAdapter, CommentInfo commentinfo) {
		adapter = myAdapter;
		
		comment = commentinfo;
	}
	
	@Override
	public void onClick(View view) {
		Intent intent = new Intent(adapter.activity.activity,
				CommentDetailActivity.class);
		intent.putExtra("replyid", comment.getReplyid());
		intent.putExtra("PmsID", adapter.activity.reportId);
		intent.putExtra("fromReplyClick", "fromReplyClick");
		// If that screen finishes with result code 99, onActivityResult reloads the list.
		adapter.activity.activity.startActivityForResult(intent, 200);
		
		adapter.activity.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}
	
}
