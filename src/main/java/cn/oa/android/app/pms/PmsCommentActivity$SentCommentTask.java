/*
 * Sends the text in the input box as a comment on activity.targetId, with activity.attachmentIds.
 * In the background it copies the text into activity.content and returns false at once when it is
 * empty. Otherwise it starts CheatSentCommentTask for a local preview and posts through the API
 * client. onPostExecute then picks a toast from the result and the saved text.
 */
package cn.oa.android.app.pms;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.error.ApiError;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.app.MainApp;

import java.io.IOException;

	class PmsCommentActivity$SentCommentTask extends AsyncTask<Void, Void, Boolean> {

		final PmsCommentActivity activity;

		protected Boolean doInBackground(Void params[]) {
			return sendComment();
		}

		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// A toast tells the user when the text was empty or when sending the comment failed.
			if (!result && TextUtils.isEmpty(activity.content))
				Toast.makeText(activity, "回复不能为空", Toast.LENGTH_SHORT).show();
			else if (!result)
				Toast.makeText(activity, "回复发送失败", Toast.LENGTH_SHORT).show();
		}

		protected void onPreExecute() {
			super.onPreExecute();
		}

		private Boolean sendComment() {
			activity.content = activity.contentEdit.getText().toString();
			if (TextUtils.isEmpty(activity.content))
				return false;
			(new PmsCommentActivity$CheatSentCommentTask(activity)).execute();
			MainApp mainApp = (MainApp) activity.getApplication();
			ApiClient client;
			client = mainApp.getApiClient();
			try {
				int userId = mainApp.getUserNo();
				int enterpriseId = mainApp.getEnterpriseNo();
				client.postComment(userId, activity.targetId, activity.content.toString(),
						activity.attachmentIds);
				return true;
			} catch (ApiError e) {
				e.printStackTrace();
			} catch (ApiException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Any API or I/O failure ends here, which gives the failure toast.
			return false;
		}

		PmsCommentActivity$SentCommentTask(PmsCommentActivity pmsCommentActivity) {
			super();
			activity = pmsCommentActivity;
		}
	}
