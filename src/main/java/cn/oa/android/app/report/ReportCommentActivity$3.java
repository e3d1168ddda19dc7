/*
 * Receives the comment list requested by loadComments. It shows a progress dialog on start, then
 * either shows msg in a dialog or installs a new adapter over the returned group.
 */
package cn.oa.android.app.report;

import android.view.View;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.types.Group;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.MyDialog;

class ReportCommentActivity$3 extends HttpCallBack {
	final ReportCommentActivity activity;

	ReportCommentActivity$3(ReportCommentActivity activity) {
        super();
        this.activity = activity;
    }

	@Override
	public final void onResult(Object data, boolean fromCache, String msg) {
	    // All view work is skipped once the activity is finishing, since the answer can arrive
	    // after the user has left.
	    if(!activity.isFinishing()){
	        activity.dismissProgress();
	        if (fromCache) {
	            MyDialog.ShowDialog(activity, activity.findViewById(R.id.page_root), msg);
	        }else{
	            Group comments = (Group) data;
	            activity.adapter = new ReportCommentActivity$CommentAdapter(activity, comments);
	            activity.commentList.setAdapter(activity.adapter);
	            // With no comments the empty view is shown, and the empty list stays attached.
	            if (comments.size() == 0)
	                activity.emptyView.setVisibility(View.VISIBLE);
	            // Selecting the row count, one past the last index, aims the list at its end.
	            activity.commentList.setSelection(comments.size());
        	}
	    }
	}

	@Override
	public final void onFailure() {
	}

	@Override
	public final void onStart() {
		activity.showProgressDialog(0);
	}
}
