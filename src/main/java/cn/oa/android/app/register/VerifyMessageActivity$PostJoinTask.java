/*
 * Background task that submits a request to join an enterprise with the user number, enterprise
 * number and remark. A progress indicator from the activity surrounds the call. The Boolean result
 * picks between an error toast, a success path and a failure toast.
 */
package cn.oa.android.app.register;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.error.ApiError;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.app.MainApp;

import java.io.IOException;

class VerifyMessageActivity$PostJoinTask extends AsyncTask<Void, Void, Boolean> {
		private String errorMessage = "";
		private int enterpriseNo;
		private int userNo;
		private String reason;

		public VerifyMessageActivity$PostJoinTask(VerifyMessageActivity activity, int userNo,
						int enterpriseNo, String reason) {
			this.activity=activity;
			this.userNo = userNo;
			this.enterpriseNo = enterpriseNo;
			this.reason = reason;
		}

	final VerifyMessageActivity activity;

	protected void onPreExecute() {
		super.onPreExecute();
		activity.showProgress("正在提交申请");
	}

	@Override
	protected Boolean doInBackground(Void... args) {
		return postJoin();
	}

	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		activity.dismissProgress();
		// Null means an exception was caught in postJoin, so the stored message is shown instead
		// of the server's verdict.
		if (result == null) {
			Toast.makeText(activity, this.errorMessage, Toast.LENGTH_LONG).show();
		} else if (result) {
			Toast.makeText(activity, "提交申请成功", Toast.LENGTH_LONG).show();
			Intent intent = new Intent();
			// The enterprise number goes back to the caller as a String, with result code 100.
			intent.putExtra("enterpriseno", String.valueOf(activity.extras
					.getInt("enterpriseno")));
			activity.setResult(100, intent);
			activity.finish();
		} else {
			Toast.makeText(activity, "提交申请失败", Toast.LENGTH_LONG).show();
		}
	}

	private Boolean postJoin() {
		MainApp app = (MainApp) activity
				.getApplication();
		ApiClient client = app.getApiClient();
		try {
			return client.postJoinInfo(
					this.userNo, this.enterpriseNo, this.reason);
		} catch (ApiError e) {
			e.printStackTrace();
			this.errorMessage = e.getMessage();
		} catch (ApiException e) {
			e.printStackTrace();
			this.errorMessage = e.getMessage();
		} catch (IOException e) {
			e.printStackTrace();
			this.errorMessage = e.getMessage();
		}
		// Null, unlike false, marks a caught ApiError, ApiException or IOException.
		return null;
	}
	}
