/*
 * Fetches one user's profile in the background and fills in a name view, and optionally a mobile
 * view, once it arrives. loadUser returns null on any ApiError, ApiException or IOException, and
 * then nothing is written or cached. buildDutyView starts this task only when it has no profile
 * with a user name.
 */
package cn.oa.android.app.duty;

import android.os.AsyncTask;
import android.widget.TextView;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.error.ApiError;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.api.types.UserInfo;

import java.io.IOException;

class UnitDutyActivity$LoadOneUser extends AsyncTask {
	final UnitDutyActivity activity;
	private int userId;
	private TextView nameView;
	private TextView mobileView;

	protected Object doInBackground(Object... params) {
		return loadUser();
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// Nothing is written once the activity is finishing, so views of a closing screen are left
		// alone.
		if (!activity.isFinishing()) {
			UserInfo userInfo = (UserInfo) result;
			if (userInfo != null) {
				// Caching the profile lets later binds of the same id in buildDutyView fill the
				// row at once instead of starting another task.
				activity.userCache.put(userId, userInfo);
				// append is used because the view already holds its role label, such as the leader
				// prefix or the duty type name, and the name goes after it.
				nameView.append(userInfo.getUserName());
				if (mobileView != null)
					mobileView.setText(userInfo.getMobile());
			}
		}
	}

	public UnitDutyActivity$LoadOneUser(UnitDutyActivity activity,
			int userId, TextView nameView) {
		this.activity = activity;
		this.userId = userId;
		this.nameView = nameView;
		// The name-only form leaves mobileView null, and onPostExecute checks for that before
		// setting the phone.
		this.mobileView = null;
	}

	public UnitDutyActivity$LoadOneUser(UnitDutyActivity activity,
			int userId, TextView textView, TextView mobileView) {
		this.activity = activity;
		this.userId = userId;
		this.nameView = textView;
		this.mobileView = mobileView;
	}

	private UserInfo loadUser() {
		ApiClient apiClient = activity.mainApp.getApiClient();
		try {
			return apiClient.getUserInfo(userId, activity.mainApp.getEnterpriseNo());
		} catch (ApiError e) {
			e.printStackTrace();
		} catch (ApiException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

}
