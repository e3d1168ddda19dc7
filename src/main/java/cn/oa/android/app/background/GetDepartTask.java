/*
 * Syncs the enterprise's department list into local storage on a worker thread. onPreExecute
 * notifies the optional HttpCallBack. fetchDepartments loads the org list and, when the server
 * reports success and a change, replaces every stored department. onPostExecute saves the server
 * time only after a replacement, reports to the callback, and unregisters the BackTaskInfo added
 * in the constructor. GetColleagueInfoTask polls this task's status and waits while it is running.
 */
package cn.oa.android.app.background;

import android.content.Context;
import android.os.AsyncTask;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.error.ApiError;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.api.parsers.json.DepartmentParser;
import cn.oa.android.api.types.BackTaskInfo;
import cn.oa.android.api.types.Group;
import cn.oa.android.app.MainApp;
import cn.oa.android.app.colleague.ColleagueService;
import cn.oa.android.util.ExplainServerInfoUtil;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同步部门信息
 * 
 */
public class GetDepartTask extends AsyncTask {

	private HttpCallBack callBack;
	/**
	 * Written on the worker thread in fetchDepartments and read in onPostExecute. It is used only
	 * when the result is true, and that path always assigns it first.
	 */
	private Long nowTime;
	private MainApp mainApp;
	private ColleagueService colleagueService;
	private TaskManager taskManager;
	private BackTaskInfo taskInfo;

	/**
	 * Must be set before execute for onStart to reach the callback, because onPreExecute reads it.
	 */
	public final void setCallBack(HttpCallBack callBack) {
		this.callBack = callBack;
	}

	public GetDepartTask(Context context, MainApp mainApp, TaskManager manager) {
		this.mainApp = mainApp;
		colleagueService = new ColleagueService(context);
		taskManager = manager;
		// Registered at construction with the same task type as GetColleagueInfoTask.
		taskInfo = new BackTaskInfo(BackTaskInfo.COLLEAGUE, null, null);
		taskManager.addTask(taskInfo);
	}

	
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(callBack!=null){
			callBack.onStart();
		}
	}

	
	@Override
	protected Object doInBackground(Object... params) {
		return fetchDepartments();
	}

	
	/**
	 * 获取部门
	 */
	private Boolean fetchDepartments() {
		ApiClient client = mainApp.getApiClient();
		try {
			String response = client.getOrgList(mainApp.getUserNo(), mainApp.getEnterpriseNo());
			if (response != null) {
				JSONObject json = new JSONObject(response);
				int returnCode = json.getInt("returncode");
				if (ExplainServerInfoUtil.isSuccess(returnCode)) {
					// Read before the updated flag is checked, but saved in onPostExecute only
					// when departments were replaced.
					nowTime = json.getLong("nowtime");
					// 是否更新了部门信息
					if (json.getBoolean("updated")) {
						int i, len;
						// All elements are parsed before anything is deleted. A JSONException on
						// any element therefore skips deleteDepartments and keeps the old
						// departments.
						JSONArray array = json.getJSONArray("contents");
						len = array.length();
						Group group = new Group();
						for (i = 0; i < len; i++) {
							group.add(DepartmentParser.parseDepartment(array.getJSONObject(i)));
						}
						// Delete-then-add makes the stored list match the server list exactly,
						// including removals.
						colleagueService.deleteDepartments(mainApp.getEnterpriseNo());
						colleagueService.addDepartments(group, mainApp.getEnterpriseNo());
						return true;
					}
				}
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
		// Reached after any caught exception, a null response, a non-success return code, or
		// updated being false.
		return false;
	}

	@Override
	protected void onPostExecute(Object result) {
		Boolean updated = (Boolean) result;
		super.onPostExecute(updated);
		// updated is never null, because fetchDepartments returns only true or false.
		if (updated) {
			colleagueService.saveDepartmentLastUsedTime(mainApp.getUserNo(), mainApp.getEnterpriseNo(), nowTime);
		}
		if (callBack != null) {
			// !updated is true both after an error and when the server reported no change.
			callBack.onResult("", !updated, "");
		}
		taskManager.removeTask(taskInfo);
	}
}
