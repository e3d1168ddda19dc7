/*
 * Response handler for the list request made by loadComments. On success it replaces the
 * activity's comments with the returned group, builds a fresh adapter, re-enables sending, shows
 * or hides the empty view, and posts a scroll to the last row. On error it shows the message in a
 * dialog over the root layout.
 */
package cn.oa.android.app.pms;

import android.view.View;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.types.Group;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.MyDialog;

class PmsCommentListActivity$3 extends HttpCallBack {
	
	final PmsCommentListActivity activity;
	
	PmsCommentListActivity$3(PmsCommentListActivity pmscommentlistactivity) {
		activity = pmscommentlistactivity;
	}
	
	@Override
	public final void onResult(Object result, boolean err, String msg) {
		// Skip all UI work when the response arrives after the activity began finishing.
		if (activity.isFinishing())
			return;
		activity.dismissProgress();
		if (err) {
			MyDialog.ShowDialog(activity, activity
					.findViewById(R.id.rootLayout), msg);
		} else {
			Group group = (Group) result;
			activity.comments.clear();
			activity.comments = group;
			activity.adapter = new PmsCommentListActivity$MyAdapter(activity, activity);
			activity.listView.setAdapter(activity.adapter);
			activity.commentProducer.setSendEnabled(true);
			if (group.size() == 0)
				activity.emptyView.setVisibility(View.VISIBLE);
			else
				activity.emptyView.setVisibility(View.GONE);
			activity.listView.post(new PmsCommentListActivity$3$1(this));
		}
	}
	
	@Override
	public final void onStart() {
	}
	
	@Override
	public final void onFailure() {
		activity.showProgressDialog(0);
	}
	
}
