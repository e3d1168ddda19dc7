/*
 * Submits form data in the background and reports the outcome on the activity. onPreExecute shows
 * a progress message. doInBackground calls submitForm, which passes the params field and the app's
 * user and enterprise numbers to the ApiClient. onPostExecute reads the ResultInfo; on success it
 * deletes cached attachment pictures, sets result 101 and finishes the activity, otherwise it
 * toasts the server message or a generic failure.
 */
package cn.oa.android.app.process;

import android.os.AsyncTask;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.error.ApiError;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.api.types.ResultInfo;
import cn.oa.android.util.FileUtils;

import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;

class ShowProcessActivity$AddFormTask extends AsyncTask {
	List<NameValuePair> params;
	ShowProcessActivity activity;
	
	@Override
	protected void onPostExecute(Object object) {
		ResultInfo result = (ResultInfo) object;
		super.onPostExecute(result);
		activity.dismissProgress();
		if (result != null && !result.hasErrorMsg()) {
			if (result.isSuccess()) {
				activity.showShortToast("提交成功");
				FileUtils.deleteAttCachePic(activity.attachments);
				activity.setResult(101);
				activity.finish();
			} else activity.showShortToast(result.getMessage());
		} else activity.showShortToast("创建失败");
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.showProgress("正在提交");
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		return submitForm();
	}
	
	private ResultInfo submitForm() {
		ResultInfo result = null;
		ApiClient apiClient = activity.app.getApiClient();
		try {
			// Sends the params field, not doInBackground's arguments; any of the three caught
			// errors leaves result null, which onPostExecute treats as a failure.
			result = apiClient.addCaseInfo(params, activity.app.getUserNo(), activity.app.getEnterpriseNo());
		} catch (ApiError e) {
			e.printStackTrace();
		} catch (ApiException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}
}
