/*
 * Builds the user records for an id string. Users that ColleagueService already holds locally are
 * used as they are, and the rest are fetched from the server in one request. onPreExecute shows a
 * progress dialog or cancels the task when no network is available. doInBackground merges the
 * local and fetched users, and onPostExecute only dismisses the dialog through onColleaguesLoaded.
 */
package cn.oa.android.app.process;

import android.app.Activity;
import android.os.AsyncTask;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.error.ApiError;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.api.parsers.json.UserParser;
import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.UserInfo;
import cn.oa.android.app.MainApp;
import cn.oa.android.app.colleague.ColleagueService;
import cn.oa.android.app.widget.ProgressDialog;
import cn.oa.android.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadColleagueByIdTask extends
		AsyncTask<Object, Integer, Group<UserInfo>> {

	private Activity activity;
	private ColleagueService colleagueService;
	private ProgressDialog progressDialog;
	private String userIds;
	private MainApp app;

	@Override
	protected Group<UserInfo> doInBackground(Object... params) {
		return loadColleagues();

	}

	@Override
	protected void onPostExecute(Group<UserInfo> result) {

		onColleaguesLoaded(result);
	}

	public LoadColleagueByIdTask(Activity activity, String userIds) {
		super();
		this.activity = activity;
		this.colleagueService = new ColleagueService(activity);

		app = (MainApp) activity.getApplication();
		this.userIds = userIds;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = new ProgressDialog(activity);
		// When the dialog cannot be shown, the task is cancelled, and a cancelled AsyncTask does
		// not call onPostExecute.
		if (!progressDialog.showIfNetworkAvailable("正在获取同事信息")) {
			this.cancel(true);
		}
	}

	private Group<UserInfo> loadColleagues() {
		ApiClient client = app.getApiClient();

		Group<UserInfo> staffs = new Group<UserInfo>();
		try {

			// 1、计算哪些用户在当地没有下载
			HashMap<String, Object> map = colleagueService
					.splitUsersByDownload(app.getUserNo(), userIds,
							app.getEnterpriseNo());

			// 2、没有下载就走网路去下载
			ArrayList<Integer> needLoadIds = new ArrayList<Integer>();
			// The isDown entry maps user numbers to users already available locally. Each id
			// missing from it is queued for download once.
			HashMap<Integer, UserInfo> loadedUsers = (HashMap<Integer, UserInfo>) map
					.get("isDown");

			List<Integer> selectedIds = StringUtil.subreadusers(userIds, 0);

			for (int i = 0; i < selectedIds.size(); i++) {
				Integer userNo = selectedIds.get(i);
				if (!loadedUsers.containsKey(userNo)) {
					if (!needLoadIds.contains(userNo)) {
						needLoadIds.add(userNo);

					}
				}

			}

			if (loadedUsers != null && loadedUsers.size() > 0) {
				staffs.addAll(loadedUsers.values());
			}

			StringBuilder sb;
			if (needLoadIds.size() > 0) {

				sb = new StringBuilder();
				int len = needLoadIds.size();
				for (int j = 0; j < len; j++) {
					sb.append(needLoadIds.get(j) + ",");
				}
				// Drops the trailing comma, so queued ids 5 and 9 become "5,9". At least one id is
				// queued in this branch, so a comma is always there to remove.
				sb.deleteCharAt(sb.length() - 1);
				String userIdString = sb.toString();
				String result = client.getColleagues(app.getUserNo(),
						app.getEnterpriseNo(), userIdString);

				// A null reply leaves only the local users in the result.
				if (result != null) {
					JSONObject json = new JSONObject(result);
					staffs.addAll(UserParser.parseInfo(json).values());
				}

				return staffs;
			} else {
				return staffs;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ApiError e) {
			e.printStackTrace();
		} catch (ApiException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Any caught failure yields null rather than the users gathered so far.
		return null;
	}

	protected void onColleaguesLoaded(Group<UserInfo> colleagues) {
		super.onPostExecute(colleagues);
		// The dialog is dismissed only while the activity is still alive.
		if (!activity.isFinishing()) {
			progressDialog.dismiss();
		}

	}
}
