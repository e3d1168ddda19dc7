/*
 * Signs in to one duty arrangement in the background and toasts the result. submitSign sends the
 * arrange id and sign type as strings through the API client; the sign type is 1 for on-duty or 2
 * for off-duty, as the adapter sets it. On success a page-1 reload follows.
 */
package cn.oa.android.app.duty;

import android.os.AsyncTask;
import android.widget.Toast;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.error.ApiError;
import cn.oa.android.api.error.ApiException;

import java.io.IOException;

/**
 * 正在签到
 * 
 * 
 */
class MyDutyActivity$DutySign extends AsyncTask<Object, Void, Boolean> {

	final MyDutyActivity activity;
	private int arrangeId;
	private int signType;

	public MyDutyActivity$DutySign(MyDutyActivity that, int arrangeId,
			int signType) {

		activity = that;
		this.arrangeId = arrangeId;
		this.signType = signType;
	}

	protected Boolean doInBackground(Object[] params) {
		return submitSign();
	}

	/**
	 * Success reloads page 1 so the row shows its new signed state.
	 */
	protected void onPostExecute(Boolean success) {
		super.onPostExecute(success);
		if (success) {
			Toast.makeText(activity, "签到成功", Toast.LENGTH_SHORT).show();
			new MyDutyActivity$LoadDutyTask(activity, 1).execute();
		} else {
			Toast.makeText(activity, "签到失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns true only when signDuty returns without throwing. An ApiError, ApiException or
	 * IOException is printed and gives false, and nothing is retried.
	 */
	private Boolean submitSign() {
		ApiClient client = activity.mainApp.getApiClient();
		try {
			client.signDuty(activity.mainApp.getUserNo(), activity.mainApp
					.getEnterpriseNo(), arrangeId + "", signType + "");
			return true;
		} catch (ApiError e) {
			e.printStackTrace();
			return false;
		} catch (ApiException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
}
