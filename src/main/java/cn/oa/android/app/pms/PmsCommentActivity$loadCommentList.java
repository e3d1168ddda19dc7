/*
 * Loads the comments on activity.targetId and installs them in the list. onPreExecute creates the
 * activity's loading dialog on first use and shows it, and the API call runs in the background.
 * onPostExecute swaps in the result with a new adapter and shows the empty view when there are
 * zero comments. Both onPostExecute and onCancelled dismiss the dialog.
 */
package cn.oa.android.app.pms;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.error.ApiError;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.api.types.CommentInfo;
import cn.oa.android.api.types.Group;
import cn.oa.android.app.R;

import java.io.IOException;

	class PmsCommentActivity$loadCommentList extends AsyncTask<Void, Void, Group<CommentInfo>> {

		final PmsCommentActivity activity;

		protected Group<CommentInfo> doInBackground(Void params[]) {
			return fetchComments();
		}

		protected void onPostExecute(Group<CommentInfo> result) {
			super.onPostExecute(result);
			// On null the toast is the only change: comments and adapter keep their earlier
			// values, and adapter stays unset if no load has succeeded yet.
			if (result == null) {
				Toast.makeText(activity, R.string.load_failed, Toast.LENGTH_SHORT).show();
			} else {
				activity.comments = result;
				activity.adapter = new PmsCommentActivity$MyAdapter(activity, activity);
				activity.commentList.setAdapter(activity.adapter);
				if (result.size() == 0)
					activity.emptyLayout.setVisibility(View.VISIBLE);
			}
			try {
				// dismiss can throw IllegalArgumentException once the dialog's window is gone, for
				// example after the activity has closed; the exception is ignored.
				activity.loadingDialog.dismiss();
			} catch (IllegalArgumentException e) {
			}
		}

		private Group<CommentInfo> fetchComments() {
			ApiClient client = activity.app.getApiClient();
			try {
				int userNo = activity.app.getUserNo();
				int enterpriseNo = activity.app.getEnterpriseNo();
				return client.listComments(userNo, enterpriseNo, activity.targetId);
			} catch (ApiError e) {
				e.printStackTrace();
			} catch (ApiException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onCancelled() {
			super.onCancelled();
			try {
				activity.loadingDialog.dismiss();
			} catch (IllegalArgumentException e) {
			}
		}

		protected void onPreExecute() {
			super.onPreExecute();
			if (activity.loadingDialog == null) {
				ProgressDialog pd = new ProgressDialog(activity);
				pd.setTitle("加载中");
				pd.setMessage("正在加载数据");
				pd.setIndeterminate(true);
				pd.setCancelable(true);
				activity.loadingDialog = pd;
			}
			activity.loadingDialog.show();
		}

		PmsCommentActivity$loadCommentList(PmsCommentActivity activity) {
			super();
			this.activity = activity;
		}
	}
