/*
 * Fetches the applicant's user records in the background through the app's API client;
 * bindUserInfo receives only a non-empty result.
 */
package cn.oa.android.util;

import android.os.AsyncTask;

import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.UserInfo;

/**
 * 取申请人的部门与职位记录（每个部门一条），params 为用户编号与企业编号
 */
class PaserFormDataUtil$getUserInfoTask extends AsyncTask<Integer, Void, Group<UserInfo>> {
	final PaserFormDataUtil util;

	PaserFormDataUtil$getUserInfoTask(PaserFormDataUtil util) {
		this.util = util;
	}

	@Override
	protected Group<UserInfo> doInBackground(Integer... params) {
		try {
			// Any exception, even one from a missing param, is caught and becomes null, which
			// onPostExecute skips.
			return util.app.getApiClient().listUsers(params[0], params[1]);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(Group<UserInfo> result) {
		if (result != null && result.size() > 0) {
			util.bindUserInfo(result);
		}
	}
}
