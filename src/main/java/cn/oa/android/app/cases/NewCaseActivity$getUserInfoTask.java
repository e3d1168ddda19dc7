/*
 * Background fetch of a user's profile records. It takes a user id and an enterprise id, calls
 * listUsers off the UI thread, then hands a non-empty list to onUserInfoLoaded or shows a toast
 * when the result is null or empty.
 */
package cn.oa.android.app.cases;

import android.os.AsyncTask;

import cn.oa.android.api.error.ApiError;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.UserInfo;

import java.io.IOException;

 class NewCaseActivity$getUserInfoTask extends AsyncTask<Object, Void, Group<UserInfo>> {
		/**
		 * These default to 0 when the matching parameter is not an Integer, and the request is
		 * still sent with them.
		 */
		private int userId;
		private int corpId;
		final NewCaseActivity activity;

		NewCaseActivity$getUserInfoTask(NewCaseActivity activity) {
			this.activity = activity;
		}

		@Override
		protected Group<UserInfo> doInBackground(Object... params) {
			return loadUserInfo(params);
		}

		@Override
		protected void onPostExecute(Group<UserInfo> result) {
			activity.dismissProgress();
			if (result == null || result.size() == 0) {
				activity.showShortToast("个人信息获取失败");
			} else {
				activity.onUserInfoLoaded(result);
			}
		}

		private Group<UserInfo> loadUserInfo(Object... params) {
			if (params[0] instanceof Integer) {
				userId = (Integer) params[0];
			}
			if (params[1] instanceof Integer) {
				corpId= (Integer) params[1];
			}
			Group<UserInfo> userInfoList = null;
			try {
				userInfoList = activity.app.getApiClient()
						.listUsers(userId,corpId);
			} catch (ApiError e) {
				e.printStackTrace();
			} catch (ApiException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return userInfoList;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			activity.showProgress("获取个人信息");
		}

	}
