/*
 * Runs one API request off the UI thread while a loading dialog is shown, choosing the request by
 * taskType. Type 0 fetches organization nodes for targetId. Type 3 fetches a case and, when its
 * creator has no locally known name, downloads and stores that colleague's record. onPreExecute
 * shows the dialog only when the network is available, and otherwise calls e() at once. loadData
 * may arm a one-shot Timer that calls e() if the request has not finished in time. Outcomes reach
 * callers through the return value and the public completed, timedOut and errorCode fields.
 */
package cn.oa.android.util;

import android.app.Activity;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.error.ApiError;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.api.parsers.json.UserParser;
import cn.oa.android.api.types.CaseInfo;
import cn.oa.android.api.types.UserInfo;
import cn.oa.android.app.MainApp;
import cn.oa.android.app.colleague.ColleagueService;
import cn.oa.android.app.widget.ChrysanthemumLoadingDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.core.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 声明一个任务;声明执行前播放动画dialog;
 */
public class TimeOutTask extends AsyncTask<Void, Void, Object> {
	Activity activity;
	/**
	 * TimeOutTask 的类型
	 */
	private int taskType;
	/**
	 * 对象ID
	 */
	private int targetId;
	/**
	 * 自定义Task的标识
	 */
	private int mode;//type
	/**
	 * 全局 Application 对象
	 */
	private MainApp app;
	/**
	 * 判断消菊花
	 */
	public boolean completed;
	/**
	 * 请求超时
	 */
	public boolean timedOut;
	/**
	 * 错误代码
	 */
	public int errorCode;

	private ChrysanthemumLoadingDialog loadingDialog;

	private boolean dialogShowing;
	/**
	 * 超时时间
	 */
	private int timeoutMillis;

	public TimeOutTask(Activity activity, int taskType, int targetId, int mode, int timeoutMillis) {
		this.activity = activity;
		this.taskType = taskType;
		this.targetId = targetId;
		this.mode = mode;
		this.timeoutMillis = timeoutMillis;
		// The Application must be a MainApp, or this cast throws ClassCastException.
		app = (MainApp) activity.getApplication();
		loadingDialog = new ChrysanthemumLoadingDialog(activity);
	}

	@Override
	protected final Object doInBackground(Void... params) {
		return loadData();
	}

	@Override
	protected final void onPreExecute() {
		// A finishing activity gets neither a dialog nor an e() call.
		if (activity.isFinishing())
			return;

		if (!loadingDialog.showIfNetworkAvailable()) { //对话框未显示时直接调用 e()
			dialogShowing = false;
			e();
		} else {
			dialogShowing = true;
		}
	}

	/**
	 * 
	 * @return
	 */
	private Object loadData() {
		// The watchdog is armed only when timeoutMillis is exactly 3000; any other value runs
		// without one.
		if (timeoutMillis == 3000){
			try {
				new Timer().schedule(new TimerTask() {
					public void run() {
						// Runs on the Timer's own thread. completed is set only after a successful
						// request, so a request that throws also ends up here with timedOut set.
						if (!completed) {
							if (activity.isFinishing())
								return;
							timedOut = true;
							e();
						}
					}
				}, timeoutMillis);
			} catch (Exception e) {
				// A failure to schedule the watchdog is treated as a timeout.
				timedOut = true;
			}
		}
		ApiClient ac = app.getApiClient();
		try {
			Object result = null;
			switch (taskType) {
			case 0:
				//组织结构：		
				if(mode ==1){
					result = ac.getNodes(app
								.getUserNo(), app.getEnterpriseNo(), targetId);
				}else{
					result = ac.getNodes(app
							.getUserNo(), app.getEnterpriseNo(), targetId);
				}
				
				break;
				
			// Types 1 and 2 leave result null but still set completed.
			case 1:
				
				break;
				
			case 2:
				
				break;
				
			case 3:
				ColleagueService cs =new ColleagueService(activity);
				CaseInfo info = ac.getCase(app
						.getUserNo(), app.getEnterpriseNo(), targetId);
				result = info;
				int userId = info.getCreatorid();
				// A creator id of 0 is skipped. The colleague is fetched only when
				// ColleagueService has no name for that id.
				if (userId != 0 && cs.getUserName(userId, app.getUserNo()) == null) {
					String strJson;
					strJson = ac.getColleagues(app
								.getUserNo(), app.getEnterpriseNo(), userId + "");
					
					if (strJson != null) {
						JSONObject json = new JSONObject(strJson);
						HashMap<Integer, UserInfo> map = UserParser.parseInfo(json);
						cs.batchUpdateUsers(app.getUserNo(), app.getEnterpriseNo(), map);
					}		
				}	
				break;
			}
			completed = true;
			return result;

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ApiError e) {
			e.printStackTrace();
			// errorCode is set only for ApiError and ApiException. Other failures keep its
			// previous value and just return null.
			errorCode = e.getErrorCode();
		} catch (ApiException e) {
			errorCode = e.getErrorCode();
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 关闭对话框后把结果交给子类覆盖的 a(Object)
	 */
	@Override
	protected final void onPostExecute(Object result) {
		dismissDialog();
		super.onPostExecute(result);
	}

	@Override
	protected final void onCancelled() {
		// Dismisses only if onPreExecute actually showed the dialog.
		if (dialogShowing) {
			dismissDialog();
		}
	}

	private void dismissDialog() {
		// If the activity is finishing, the dialog is left alone and timedOut is reset to false.
		if (activity.isFinishing()){
			timedOut = false;
		}else if(loadingDialog != null){
			loadingDialog.dismiss();
		}
	}
}
