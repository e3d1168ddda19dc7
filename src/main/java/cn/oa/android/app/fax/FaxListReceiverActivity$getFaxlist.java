/*
 * Loads one page of faxes in the background and merges it into the activity's shared fields on the
 * main thread. fetchFaxList writes pageResult, totalCount and errorState from the worker thread.
 * onPostExecute then replaces the list and rewrites the local cache on page 1, appends on other
 * pages, or shows the empty view or an error dialog. In every case it then ends the
 * pull-to-refresh and dismisses the progress dialog.
 */
package cn.oa.android.app.fax;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.error.ApiError;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.api.types.FaxInfo;
import cn.oa.android.api.types.Group;
import cn.oa.android.app.MainApp;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.MyDialog;

import java.io.IOException;

/**
 * page decides how onPostExecute merges the result. The request sends page 1 when
 * page is 1, and activity.pageIndex otherwise.
 */
class FaxListReceiverActivity$getFaxlist extends
		AsyncTask<String, Void, Group<FaxInfo>> {
	private int page;
	private String lastTime = "";
	final FaxListReceiverActivity activity;

	public FaxListReceiverActivity$getFaxlist(FaxListReceiverActivity activity, String lastTime) {
		this.activity = activity;
		page = activity.pageIndex;
		this.lastTime = lastTime;
	}

	public FaxListReceiverActivity$getFaxlist(FaxListReceiverActivity activity, String lastTime, byte b) {
		this.activity = activity;
		page = 1;
		this.lastTime = lastTime;
	}

	public FaxListReceiverActivity$getFaxlist(FaxListReceiverActivity activity) {
		this.activity = activity;
		page = 1;
	}

	@Override
	protected Group<FaxInfo> doInBackground(String... params) {
		return fetchFaxList();
	}

	@Override
	protected void onPostExecute(Group<FaxInfo> result) {
		super.onPostExecute(result);
		if (null != result) {
			if (result.size() == 0) {
				if (activity.faxList.size() <= 0) {
					activity.emptyView.setVisibility(View.VISIBLE);
					activity.emptyText.setText(activity.getString(R.string.fax_list_empty));
					activity.listView.removeFooterView(activity.footerView);
				} else {
					if (page == 1) {
						// The footer stays only when at least 10 rows exist and the known total is
						// not reached; while totalCount is still -1, the sizes never match.
						if (activity.faxList.size() != activity.totalCount) {
							// get more
							if(activity.faxList.size()>=10){
								activity.listView.removeFooterView(activity.footerView);
								activity.listView.addFooterView(activity.footerView);
							}
						} else {
							// no more
							activity.listView.removeFooterView(activity.footerView);
						}
						activity.dataChanged = true;
					} else {							
						activity.listView.removeFooterView(activity.footerView);
					}
				}
			} else {
				activity.emptyView.setVisibility(View.GONE);

				// 初始化adapter
				if (page == 1 && result.size() > 0) { // 刷新
					// The refresh indicator is set only when an earlier load happened, meaning
					// lastTime is set or rows already exist.
					if(!activity.lastTime.equals("") || activity.faxList.size()>0){
						activity.listView.setRefreshing();
					}
					activity.pageIndex = 1;
					activity.faxList.clear();
					activity.faxList.addAll(result);

					// The cache for this user and enterprise is deleted and rewritten from the new
					// page, so it holds only the latest page-1 rows.
					activity.cacheHelper.open();
					activity.cacheHelper.deleteFax(activity.mainApp.getUserNo(),
							activity.mainApp.getEnterpriseNo(),"1");
					for (int i = 0; i < activity.faxList.size(); i++) {
						FaxInfo faxInfo = activity.faxList.get(i);
						activity.cacheHelper.insertFax(activity.mainApp.getUserNo(),
								activity.mainApp.getEnterpriseNo(),
								String.valueOf(faxInfo.getFaxid()),
								faxInfo.getTitle(), faxInfo.getSender(),
								faxInfo.getCreatetime(),
								faxInfo.getNowtime(),
								faxInfo.getStatus(),
								String.valueOf(faxInfo.getIsread()),"1");
					}
					// lastTime comes from the first row's now-time and is sent with later fetches;
					// the list is non-empty here because result.size() > 0.
					activity.lastTime = activity.faxList.get(0).getNowtime();
					activity.cacheHelper.close();
					
					activity.dataChanged = true;
					activity.refreshed = true;
					// True makes refreshList call setAdapter; appended pages leave it false so the
					// list keeps its current adapter.
					activity.attachAdapter = true;
				} else {
					activity.faxList.addAll(result);
					activity.dataChanged = true;
					activity.refreshed = false;
					activity.attachAdapter = false;
				}
				activity.refreshList();
			}
		} else {
			// errorState 3 is set only by an IOException in fetchFaxList and selects the
			// connection-failure text; API errors show a generic load-failed message.
			if (activity.errorState == 3) {
				MyDialog.ShowDialog(activity, activity.findViewById(R.id.activyty_body),
						activity.getString(R.string.toast_connect_fail));
			} else {
				MyDialog.ShowDialog(activity, activity.findViewById(R.id.activyty_body),
						"加载失败");
			}
		}

		activity.listView.refreshComplete();
		try {
			activity.loadProgress.dismiss();
		} catch (IllegalArgumentException e) {
			// ignore
		}

	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		try {
			activity.loadProgress.dismiss();
		} catch (IllegalArgumentException e) {
			// ignore
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (activity.loadProgress == null) {
			ProgressDialog progressDialog = new ProgressDialog(
					activity);
			progressDialog.setTitle("加载中");
			progressDialog.setMessage("正在加载数据");
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
			activity.loadProgress = progressDialog;
		}
		// 第一次进去加载
		if (activity.firstLoad) {
			activity.loadProgress.show();
			activity.firstLoad = false;
		}
	}

	private Group<FaxInfo> fetchFaxList() {
		MainApp app = (MainApp) activity.getApplication();
		ApiClient client = app.getApiClient();
		try {		
			// A page-1 task always sends 1; other tasks send the activity's pageIndex as it is at
			// run time, with pageSize rows.
			activity.pageResult = client.listSentFaxes(app.getUserNo(), app.getEnterpriseNo(), page == 1 ? 1 : activity.pageIndex, activity.pageSize, lastTime, activity.statusFilter);
			// totalCount is read once, from the first returned row's count, while it is still -1;
			// later refreshes do not update it.
			if (activity.totalCount < 0) {
				if (activity.pageResult.size() > 0) {
					activity.totalCount = activity.pageResult.get(0).getCount();
				}
			}
			return activity.pageResult;
		} catch (ApiError e) {
			e.printStackTrace();
		} catch (ApiException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			activity.errorState = 3;
		}

		// Null makes onPostExecute show an error dialog and leave the list untouched.
		return null;
	}

}
