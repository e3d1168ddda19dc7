/*
 * Response handler for sendComment. On a successful result it hides the empty view, counts the new
 * comment, closes the soft keyboard and reloads the list; the send button is re-enabled by that
 * reload's handler rather than here. On a transport error or an unsuccessful result it re-enables
 * sending and tells the user by dialog or toast.
 */
package cn.oa.android.app.pms;

import android.view.View;
import android.widget.Toast;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.types.ResultInfo;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.MyDialog;

class PmsCommentListActivity$6 extends HttpCallBack {
	
	final PmsCommentListActivity activity;
	
	PmsCommentListActivity$6(PmsCommentListActivity pmscommentlistactivity) {
		activity = pmscommentlistactivity;
	}
	
	@Override
	public final void onResult(Object result, boolean err, String msg) {
		if (activity.isFinishing())
			return;
		if (err) {
			activity.commentProducer.setSendEnabled(true);
			MyDialog.ShowDialog(activity, activity
					.findViewById(R.id.rootLayout), msg);
		} else {
			ResultInfo rs = (ResultInfo) result;
			if (rs.isSuccess()) {
				activity.emptyView.setVisibility(View.GONE);
				activity.commentCount = activity.commentCount + 1;
				activity.inputMethodManager.hideSoftInputFromWindow(activity.commentProducer
						.getEditText().getWindowToken(), 0);
				activity.loadComments();
			} else {
				activity.commentProducer.setSendEnabled(true);
				Toast.makeText(activity,
						R.string.error_comment_send_fail,
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	public final void onFailure() {
	}
	
}
