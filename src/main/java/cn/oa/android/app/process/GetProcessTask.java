/*
 * Loads the processes bound to a form off the UI thread, then shows a toast, opens the single
 * process, or lists several in a dialog for the user to pick. After execute, onPreExecute shows a
 * progress dialog, doInBackground fetches and parses the reply, and onPostExecute dismisses the
 * progress dialog and branches on the result. Parsing also fills stepList, which openProcess
 * passes on when the chosen process id is zero. The activity and flowDialog fields are also read
 * by the item click listener.
 */
package cn.oa.android.app.process;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.error.ApiError;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.api.parsers.json.CaseprocessParser;
import cn.oa.android.api.parsers.json.GroupParser;
import cn.oa.android.api.types.CaseprocessInfo;
import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.Navigation;
import cn.oa.android.app.MainApp;
import cn.oa.android.app.widget.CaseFlowDialog;
import cn.oa.android.app.widget.ProgressDialog;
import cn.oa.android.util.JSONUtils;
import cn.oa.android.util.UiUtil;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ShowToast")
public class GetProcessTask extends AsyncTask {

	private String applicationData;
	private int formId;
	private int caseId;
	/** 流程用户编号 */
	private int processId;
	private String formName;

	private ProgressDialog progressDialog;
	CaseFlowDialog flowDialog;
	Activity activity;
	private MainApp app;

	/** 单据类型 */
	private int objType = 3;
	/**
	 * Filled during background parsing and read on the UI thread by openProcess; it starts empty,
	 * so a reply without freestep entries passes an empty list.
	 */
	private Group<Navigation> stepList;

	@Override
	protected Object doInBackground(Object... params) {

		return loadProcesses();
	}

	@Override
	protected void onPostExecute(Object result) {
		Group<CaseprocessInfo> processInfos = (Group<CaseprocessInfo>) result;
		super.onPostExecute(processInfos);
		// All UI work is skipped once the activity is finishing, and that includes dismissing the
		// progress dialog.
		if (!activity.isFinishing()) {
			progressDialog.dismiss();

			// Null means loadProcesses caught an exception. An empty Group instead means the form
			// has no process bound.
			if (processInfos == null) {
				Toast.makeText(activity, "获取流程失败", Toast.LENGTH_LONG).show();
				return;
			}

			if (processInfos.size() <= 0) {
				Toast.makeText(activity, "该表单没有绑定流程", Toast.LENGTH_LONG).show();
			} else if (processInfos.size() == 1) {
				CaseprocessInfo caseprocessInfo = processInfos.get(0);
				if (!caseprocessInfo.isDisable()
						&& caseprocessInfo.getProcessid() != 0)
					Toast.makeText(activity, "该流程已经被停用", Toast.LENGTH_LONG)
							.show();
				else
					openProcess(caseprocessInfo);
			} else if (processInfos.size() > 1) {
				// A new dialog is built only when none is showing, so a result that arrives while
				// one is open opens nothing.
				if (flowDialog == null || !flowDialog.isShowing()) {
					flowDialog = new CaseFlowDialog(activity);
					flowDialog.show();

					Window dialogWindow = flowDialog.getWindow();
					// If UiUtil reports a window 1280 pixels high and 720 wide, the dialog is laid
					// out 710 wide and 640 high.
					int height = UiUtil.getWindowHeight(activity) / 2;
					int width = UiUtil.getWindowWidth(activity) - 10;
					dialogWindow.setLayout(width, height);

					GetProcessTask$ProcessAdapter adapter = new GetProcessTask$ProcessAdapter(
							this, processInfos);
					flowDialog.listView.setAdapter(adapter);
					flowDialog.listView
							.setOnItemClickListener(new GetProcessTask$1(this,
									adapter));
				}
			}
		}

	}

	/**
	 * @param formName
	 *            表单名称
	 * @param applicationData
	 *            表单提交的数据
	 * @param processid
	 *            非零时代替当前用户编号获取流程
	 */
	public GetProcessTask(int formId, Activity activity, String formName,
			String applicationData, int caseid, int processid) {
		super();
		this.formId = formId;
		this.activity = activity;
		stepList = new Group<Navigation>();
		this.formName = formName;

		app = (MainApp) activity.getApplication();
		progressDialog = new ProgressDialog(activity);
		this.applicationData = applicationData;
		this.caseId = caseid;
		this.processId = processid;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog.showTitledMessage("加载中", "正在获取流程,请稍候");
	}

	private Group<CaseprocessInfo> loadProcesses() {
		ApiClient client = app.getApiClient();

		try {
			int currentId = app.getUserNo();
			// A nonzero processId given to the constructor replaces the logged-in user's number in
			// the request.
			if (processId != 0)
				currentId = processId;

			String result = client.getFormProcess(currentId,
					app.getEnterpriseNo(), formId);
			return parseProcesses(result);
		} catch (ApiError e) {
			e.printStackTrace();
		} catch (ApiException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Every caught failure ends here, and the null makes onPostExecute show the load-failure
		// toast.
		return null;
	}

	/**
	 * 解析流程数据
	 */
	private Group<CaseprocessInfo> parseProcesses(String result)
			throws JSONException {
		// The data array is read with an empty array as fallback and rewrapped in a fresh object
		// that holds only data, and that object is what the Group parser consumes.
		JSONArray processArray = JSONUtils.getJSONArray(result, "data",
				new JSONArray());

		JSONObject dataObject = new JSONObject();
		dataObject.put("data", processArray);

		String json = dataObject.toString();
		GroupParser parser = new GroupParser(new CaseprocessParser());
		Group<CaseprocessInfo> processes = (Group<CaseprocessInfo>) JSONUtils
				.consume(parser, json);

		// Free steps are parsed separately, and a JSONException here is only logged, so the
		// process list is still returned. Steps added before a failing entry stay in stepList.
		try {
			JSONObject obj = new JSONObject(result);
			if (obj.has("freestep")) {
				JSONArray steps = obj.getJSONArray("freestep");
				for (int i = 0; i < steps.length(); i++) {
					JSONObject stepObject = steps.getJSONObject(i);
					Navigation navigation = new Navigation();
					navigation.setTitle(stepObject.getString("name"));
					navigation.setId(stepObject.getString("steptypeid"));
					stepList.add(navigation);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return processes;
	}

	public final void openProcess(CaseprocessInfo processInfo) {
		Intent intent = new Intent(activity, ShowProcessActivity.class);
		// The form details are written into the chosen CaseprocessInfo itself before it is put
		// into the intent.
		processInfo.setFormId(formId);
		processInfo.setFormName(formName);
		processInfo.setObjType(objType);
		processInfo.setApplicationData(applicationData);
		processInfo.setCaseId(caseId);
		intent.putExtra("processInfo", processInfo);

		// A zero process id sends the parsed free steps as stepList. Any other id sends the first
		// step user as nextUserNo instead.
		if (processInfo.getProcessid() == 0) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("stepList", stepList);
			intent.putExtras(bundle);
		} else {
			intent.putExtra("nextUserNo", processInfo.getFirst_step_user());
		}

		activity.startActivityForResult(intent, 100);
	}

}
