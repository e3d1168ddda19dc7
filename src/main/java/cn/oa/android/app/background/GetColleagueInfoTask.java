/*
 * Refreshes the locally stored colleague records from the server on a worker thread. It first
 * waits while the given department task is running, then asks ColleagueService for a list of user
 * numbers. It sends them to the API as comma-joined batches of at most 100 and writes each parsed
 * response back through batchUpdateUsers. A BackTaskInfo of type COLLEAGUE is registered with the
 * TaskManager at construction and removed when the task finishes or is cancelled.
 */
package cn.oa.android.app.background;

import android.content.Context;
import android.os.AsyncTask;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.error.ApiError;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.api.parsers.json.UserParser;
import cn.oa.android.api.types.BackTaskInfo;
import cn.oa.android.api.types.UserInfo;
import cn.oa.android.app.MainApp;
import cn.oa.android.app.colleague.ColleagueService;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取信息
 * 
 */
public class GetColleagueInfoTask extends AsyncTask {
	private TaskManager taskManager;
	/**
	 * Captured from MainApp once at construction and sent with every request. batchUpdateUsers
	 * instead reads the current values from MainApp again.
	 */
	int userNo;
	int enterNo;
	private GetDepartTask departTask;
	private MainApp mainApp;
	private ColleagueService colleagueService;
	private BackTaskInfo taskInfo;

	/**
	 * The task is registered with the manager as soon as it is built, not when it runs;
	 * onPostExecute or onCancelled removes it.
	 */
	public GetColleagueInfoTask(Context context, MainApp mainApp, GetDepartTask departTask, TaskManager manager) {
		this.mainApp = mainApp;
		userNo = mainApp.getUserNo();
		enterNo = mainApp.getEnterpriseNo();
		this.departTask = departTask;
		colleagueService = new ColleagueService(context);
		taskInfo = new BackTaskInfo(BackTaskInfo.COLLEAGUE, null, null);
		this.taskManager = manager;
		taskManager.addTask(taskInfo);
	}

	@Override
	protected Object doInBackground(Object... params) {
		return syncColleagues();
	}

	/**
	 * 同步用户数据
	 */
	private Boolean syncColleagues() {
		// 等待部门任务完成
		while (departTask != null && departTask.getStatus() == Status.RUNNING) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				// An interrupt ends the wait and the sync.
				e.printStackTrace();
				return null;
			}
		}
		List<Integer> list = colleagueService.getNonAllUserNosList(userNo, enterNo);
		int len = list.size();
		if (len > 0) {
			if (len < 100) {
				String userNos = joinIds(list);
				if (!isCancelled()) {
					fetchColleagues(userNos, colleagueService);
				}
			} else {
				// 每100条请求一次
				int q = len % 100;
				// Number of batches, rounded up. Example: 250 ids gives q = 50 and reqCount = 3,
				// with slices [0,100), [100,200) and [200,250). 200 ids gives q = 0 and reqCount =
				// 2.
				int reqCount = q == 0 ? len / 100 : len / 100 + 1;
				int index = 0, to;
				// Cancellation is checked before each batch, so a cancel stops later requests but
				// not one already sent.
				for (int i = 0; i < reqCount && !isCancelled(); i++) {
					to = (i + 1) * 100;
					to = to > len ? len : to;
					String userNos = joinIds(list.subList(index, to));
					fetchColleagues(userNos, colleagueService);
					index = to;
				}
			}
		}
		// The result is null on every path; onPostExecute ignores it.
		return null;
	}

	private void fetchColleagues(String userNos, ColleagueService colleagueService) {
		ApiClient client = mainApp.getApiClient();
		try {
			// A failure in one batch is only logged, so later batches in the loop still run. A
			// null response skips the database update.
			String response = client.getColleagues(userNo, enterNo, userNos);
			if (response != null) {
				JSONObject jsonObject = new JSONObject(response);
				HashMap<Integer, UserInfo> map = UserParser.parseInfo(jsonObject);
				colleagueService.batchUpdateUsers(mainApp.getUserNo(), mainApp.getEnterpriseNo(), map);
			}
		} catch (ApiError e) {
			e.printStackTrace();
		} catch (ApiException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Joins ids with commas, e.g. [3, 7, 9] becomes "3,7,9". The list must not be empty:
	 * deleteCharAt on an empty builder throws. Both callers pass at least one id, because len > 0
	 * is checked first.
	 */
	private static String joinIds(List<Integer> list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			sb.append(list.get(i) + ",");
		}
		sb.deleteCharAt(sb.length() - 1);
		return sb.toString();
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		taskManager.removeTask(taskInfo);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		taskManager.removeTask(taskInfo);
	}
}
