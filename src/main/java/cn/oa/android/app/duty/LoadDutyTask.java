/*
 * Loads the list of duty units in the background for AllDutyActivity and hands the result back on
 * the UI thread. It shows the activity's progress dialog before loading and dismisses it
 * afterwards. On success it stores the list in the activity and attaches or refreshes the adapter.
 * A failed API call or IOException becomes a null result and an error dialog.
 */
package cn.oa.android.app.duty;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.error.ApiError;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.api.types.DutyUnitInfo;
import cn.oa.android.api.types.Group;
import cn.oa.android.app.MainApp;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.MyDialog;

import java.io.IOException;

class LoadDutyTask extends AsyncTask<Object, Integer, Group<DutyUnitInfo>> {

	
	final AllDutyActivity activity;

	LoadDutyTask(AllDutyActivity activity) {
		this.activity = activity;
	}
	
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Builds the dialog only once and stores it on the activity, so repeated runs show the
		// same dialog.
		if (activity.loadProgress == null) {
			ProgressDialog pd = new ProgressDialog(activity);
			pd.setTitle("加载中");
			pd.setMessage("正在加载数据");
			pd.setIndeterminate(true);
			pd.setCancelable(true);
			activity.loadProgress = pd;
		}
		activity.loadProgress.show();
	}
	
	@Override
	protected Group<DutyUnitInfo> doInBackground(Object... objs) {
		return loadDuties();
	}

	@Override
	protected void onPostExecute(Group<DutyUnitInfo> list) {
		super.onPostExecute(list);
		// If the activity is finishing, nothing is updated and the dialog is not dismissed.
		if (!activity.isFinishing()) {
			if (list == null) {
				MyDialog.ShowDialog(activity, activity.findViewById(R.id.dlg_layout), "加载失败");
			}else {
				activity.dutyUnits= list;
				// The list is assigned before the adapter is created, because MyAdapter.getCount
				// reads dutyUnits.
				if (activity.adapter == null) {
				activity.adapter = new MyAdapter(activity, activity);
				activity.listView.setAdapter(activity.adapter);
				}else {
					activity.adapter.notifyDataSetChanged();
				}
			}
			// dismiss can throw IllegalArgumentException when the dialog's window is no longer
			// attached, so it is caught and ignored.
			try {
				activity.loadProgress.dismiss();
			} catch (IllegalArgumentException e) {
			}
		}
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		try {
			activity.loadProgress.dismiss();
		} catch (IllegalArgumentException e) {
		}
	}
	
	/**
	 * Runs on the worker thread; returns null for an ApiError, ApiException or IOException, which
	 * onPostExecute treats as a failed load.
	 */
	private Group<DutyUnitInfo> loadDuties() {
		MainApp app = (MainApp) activity.getApplication();
		ApiClient apiClient = app.getApiClient();
		try {
			// The two empty strings are passed as given to the API call, along with the current
			// user and enterprise numbers.
			Group<DutyUnitInfo> list = apiClient.listDutyUnits(app.getUserNo(), app.getEnterpriseNo(), "", "");
			System.out.println("list = " + list);
			return list;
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
