/*
 * Submits a duty sign-in for one arrangement in the background and reports the outcome. sign()
 * turns a completed signDuty call into true and any ApiError, ApiException or IOException into
 * false. onPostExecute then shows a toast, and on success starts a LoadTask so the list is redrawn
 * with the new sign state.
 */
package cn.oa.android.app.duty;

import android.os.AsyncTask;
import android.widget.Toast;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.error.ApiError;
import cn.oa.android.api.error.ApiException;

import java.io.IOException;

class UnitDutyActivity$DutySign extends AsyncTask {
	final UnitDutyActivity activity;
	private int arrangeId;
	private int signType;

	@Override
	protected Object doInBackground(Object... params) {
		return sign();
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		Boolean valid = (Boolean) result;
		// Unboxing is safe here because sign() never returns null.
		if (valid) {
			Toast.makeText(activity, "签到成功", Toast.LENGTH_SHORT).show();
			new UnitDutyActivity$LoadTask(activity).execute();

		} else {
			Toast.makeText(activity, "签到失败", Toast.LENGTH_SHORT).show();
		}
	}

	public UnitDutyActivity$DutySign(UnitDutyActivity activity,
			int arrangeId, int signType) {
		this.activity = activity;
		this.arrangeId = arrangeId;
		this.signType = signType;
	}

	private Boolean sign() {
		ApiClient apiClient = activity.mainApp.getApiClient();
		try {

			apiClient.signDuty(activity.mainApp.getUserNo(),
					activity.mainApp.getEnterpriseNo(), arrangeId + "", signType
							+ "");
			return true;
		} catch (ApiError e) {
			e.printStackTrace();
		} catch (ApiException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
}
