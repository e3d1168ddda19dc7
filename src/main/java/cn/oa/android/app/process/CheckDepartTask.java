/*
 * Refreshes the locally stored department list for the current user's enterprise on a background
 * thread, with a progress dialog shown on the UI thread. onPreExecute shows the dialog or cancels
 * the task when there is no network. doInBackground calls syncDepartments, and onPostExecute hands
 * the outcome to handleResult, which subclasses override to act after the sync. On success with a
 * server time, handleResult records that time as the department list's last-used time, which
 * callers check to decide whether a sync is needed.
 */
package cn.oa.android.app.process;

import android.app.Activity;
import android.os.AsyncTask;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.error.ApiError;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.api.parsers.json.DepartmentParser;
import cn.oa.android.api.types.Group;
import cn.oa.android.app.MainApp;
import cn.oa.android.app.background.TaskService;
import cn.oa.android.app.colleague.ColleagueService;
import cn.oa.android.app.widget.ProgressDialog;
import cn.oa.android.util.ExplainServerInfoUtil;
import cn.oa.android.util.PhoneTools;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckDepartTask extends AsyncTask<Void, Void, Boolean> {

	private MainApp app;
	private Activity activity;
	private ProgressDialog progressDialog;
	private ColleagueService colleagueService;
	/**
	 * Server time from the response's nowtime field. It stays 0 when the sync returned early, and
	 * that stops handleResult from saving it.
	 */
	private long serverTime;
	
	public CheckDepartTask(Activity activity){
		this.activity = activity;
		this.app = ((MainApp) this.activity.getApplication());
		this.colleagueService = new ColleagueService(this.activity);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = new ProgressDialog(activity);
		if (!progressDialog.showIfNetworkAvailable("正在更新同事信息")) {
			// A task cancelled here skips onPostExecute, so handleResult never runs and no time is
			// saved.
			cancel(true);
		}
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// 同步同事信息
		return syncDepartments();
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		handleResult(result);
	}
	
	private Boolean syncDepartments(){
		if (PhoneTools.isServiceRunning(this.activity, TaskService.class.getName())) {
			// While the background service is running, this polls once a second and then reports
			// success without calling the server.
			while (PhoneTools.isServiceRunning(this.activity, TaskService.class.getName())){
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return true;
		}
		ApiClient apiClient = app.getApiClient();
		try{
			String result = apiClient.getOrgList(this.app.getUserNo(), this.app.getEnterpriseNo());
			if(result!=null){
				JSONObject jsonData = new JSONObject(result);
				int returncode = jsonData.getInt("returncode");
				if (ExplainServerInfoUtil.isSuccess(returncode)) {
					this.serverTime = jsonData.getLong("nowtime");
					boolean updated = jsonData.getBoolean("updated");
					// When the server reports no change the result is still true, so the last-used
					// time is saved.
					if (updated) {
						JSONArray jsonArray = jsonData.getJSONArray("contents");
						int count = jsonArray.length();
						// All rows are parsed before anything is deleted, so a JSON error partway
						// through leaves the stored departments as they were.
						Group departments = new Group();
						for (int i = 0; i < count; i++) {
							departments.add(DepartmentParser.parseDepartment(jsonArray.getJSONObject(i)));
						}
						//delete all departments from database
						colleagueService.deleteDepartments(app.getEnterpriseNo());
						//add all new departments to database
						colleagueService.addDepartments(departments, app.getEnterpriseNo());
						return true;
					}
					return true;
				}
			}
		}catch(JSONException e){
			e.printStackTrace();
		}catch (ApiError e) {
			e.printStackTrace();
		} catch (ApiException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A null response, a failed return code, or any API, IO or JSON error all
		// end here.
		return false;
	}

	/**
	 * Runs on the UI thread. If the activity is finishing, it returns before dismissing the dialog
	 * or saving the time.
	 */
	protected void handleResult(Boolean result) {
		super.onPostExecute(result);
		if (this.activity.isFinishing()) {
			return;
		}
		
		this.progressDialog.dismiss();
		// Example: after waiting out the service, result is true but serverTime is still 0, so
		// nothing is saved.
		if(result && serverTime > 0){
			//update department last used time
			this.colleagueService.saveDepartmentLastUsedTime(this.app.getUserNo(), this.app.getEnterpriseNo(), serverTime);
		}
	}
}
