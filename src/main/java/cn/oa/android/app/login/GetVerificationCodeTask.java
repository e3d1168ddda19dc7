/*
 * Requests a phone verification code for FindPasswordActivity off the main thread and parses the
 * JSON reply into a ChangePasswordInfo. On a success code it opens ModificationPasswordActivity
 * with the returned code and timestamp, the number and the mode. The phone form is locked before
 * the request starts. It is unlocked again when the request fails or the server returns a
 * non-success code.
 */
package cn.oa.android.app.login;

import android.content.Intent;
import android.os.AsyncTask;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.api.parsers.json.ChangePasswordParser;
import cn.oa.android.api.types.ChangePasswordInfo;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.MyDialog;
import cn.oa.android.util.ExplainServerInfoUtil;

import java.io.IOException;

import org.apache.http.ParseException;
import org.json.JSONException;
import org.json.JSONObject;

class GetVerificationCodeTask extends AsyncTask<String, Void, ChangePasswordInfo> {

	final FindPasswordActivity activity;

	GetVerificationCodeTask(FindPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.setVerifyButtonEnabled(false);
	}

	@Override
	protected ChangePasswordInfo doInBackground(String... params) {
		return fetchChangePasswordInfo(params);
	}

	/**
	 * Stored during doInBackground so onPostExecute can pass the requested number on to the next
	 * screen.
	 */
	private String phoneNum;

	private ChangePasswordInfo fetchChangePasswordInfo(String... params) {
		// Only the first argument is used; the shown caller passes exactly one phone number.
		phoneNum = params[0];
		ApiClient client = activity.app.getApiClient();
		// Each caught exception leaves this null, which onPostExecute shows as a failure dialog
		// and answers by unlocking the form.
		ChangePasswordInfo returnResult = null;
		try {
			String responseText = client.getVerifyCode(phoneNum);
			JSONObject object = new JSONObject(responseText);
			returnResult = ChangePasswordParser.parse(object);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ApiException e) {
			e.printStackTrace();
		}
		return returnResult;
	}

	@Override
	protected void onPostExecute(ChangePasswordInfo result) {
		super.onPostExecute(result);
		if (result == null) {
			MyDialog.ShowDialog(activity.context,	activity.findViewById(R.id.getverify_layout), "验证码获取失败");
			activity.setVerifyButtonEnabled(true);
		} else if (result != null) {
			if (!ExplainServerInfoUtil.isSucceedCode(activity,result.returnCode)) {
				activity.setVerifyButtonEnabled(true);
			} else {
				Intent intent = new Intent(activity,ModificationPasswordActivity.class);
				intent.putExtra("type", activity.type);
				intent.putExtra("verificationCode", result.verifyCode);
				intent.putExtra("timestamp", result.timestamp);
				intent.putExtra("phoneNum", phoneNum);
				// Request code 100 is the value FindPasswordActivity.onActivityResult checks (as
				// 0x64) to close itself.
				activity.startActivityForResult(intent, 100);
				activity.overridePendingTransition(R.anim.next_in_animation,
						R.anim.next_out_animation);
			}
		}
	}

}
