/*
 * Asks the server to send an activation code to a phone for GetVerification, showing a progress
 * message meanwhile. The server's outcome arrives only as an ApiException error code kept in
 * resultCode. Transport or parse failures return FALSE, and everything else returns null.
 * onPostExecute turns these three cases into nothing, a failure toast, or the coded toast plus
 * haveCodeButton visibility.
 */
package cn.oa.android.app.login;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import cn.oa.android.api.error.ApiException;

import java.io.IOException;

import org.apache.http.ParseException;

class GetVerificationTask extends AsyncTask<String, Void, Boolean> {
	final GetVerification activity;
	/**
	 * Stays -1 unless an ApiException carried an error code.
	 */
	private int resultCode = -1;
	
	GetVerificationTask(GetVerification activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.showProgress("获取验证码....");
	}

	@Override
	protected Boolean doInBackground(String... params) {
		return requestVerificationCode(params);
	}

	private Boolean requestVerificationCode(String... params) {
		if (params.length > 0) {
			try {
				activity.app.getApiClient().activatePhone(params[0]);
			} catch (ParseException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			} catch (ApiException e) {
				e.printStackTrace();
				resultCode = e.getErrorCode();
			}
		}else{
			Toast.makeText(activity, "请求参数错误", Toast.LENGTH_SHORT).show();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		activity.dismissProgress();
		// Example: activatePhone throws ApiException with code 100, so result is null and
		// resultCode 100; the else branch shows the success toast and reveals haveCodeButton. A
		// normal return leaves -1 and nothing is shown.
		if (result == null && resultCode == -1)
			;
		else if (Boolean.FALSE.equals(result))
			Toast.makeText(activity, "获取验证码失败", Toast.LENGTH_SHORT).show();
		else {
			activity.showResultToast(resultCode);
			if(resultCode == 100){
				activity.haveCodeButton.setVisibility(View.VISIBLE);
			}else{
				activity.haveCodeButton.setVisibility(View.GONE);
			}
		}
	}

}
