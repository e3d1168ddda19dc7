/*
 * Sends the user's decision on one pending join request to the server and records the outcome
 * locally. An actionType of 1 means agree, and any other value means refuse. onPreExecute runs
 * first: it marks the row busy and shows the activity's shared progress dialog. doInBackground
 * then calls the API off the UI thread. onPostExecute saves the request to the local table with
 * status 1, 2 or 3, takes it out of the pending list and reloads the stored list so the adapter
 * redraws.
 */
package cn.oa.android.app.register;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.error.ApiError;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.api.types.JoinMessageInfo;
import cn.oa.android.api.types.ResultInfo;
import cn.oa.android.util.ExplainServerInfoUtil;

import java.io.IOException;

class ApplyListActivity$DealApplyTask extends
		AsyncTask<Void, Void, ResultInfo> {

	/**
	 * errorCode is set by callServer on the background thread and read in onPostExecute. Only
	 * ApiError and ApiException set it, so after an IOException it keeps its default of 0.
	 */
	private int actionType, position, errorCode;
	private String applyUserNo, msgId;
	// The request itself, as its position moves when an earlier task removes its row first.
	private JoinMessageInfo message;
	final ApplyListActivity activity;

	public ApplyListActivity$DealApplyTask(ApplyListActivity activity, int actionType, String applyUserNo, String msgId,
			int position) {
		this.activity = activity;
		this.actionType = actionType;
		this.applyUserNo = applyUserNo;
		this.msgId = msgId;
		this.position = position;
		// Looks up the request when the task is built, so position must be a valid index into
		// joinMessages at that moment or get throws.
		this.message = activity.joinMessages.get(position);
	}

	@Override
	protected ResultInfo doInBackground(Void... params) {
		return callServer();
	}

	@Override
	protected void onPostExecute(ResultInfo result) {
		super.onPostExecute(result);
		// An IllegalArgumentException from dismiss is ignored so that the outcome below is still
		// saved and the row re-enabled.
		try {
			activity.progressDialog.dismiss();
		} catch (IllegalArgumentException e) {
		}
		// Re-enables this position's buttons whatever the outcome, undoing the false set in
		// onPreExecute.
		activity.dealingStates.put(position, true);
		// A null result means callServer caught an exception. The request is stored with status 3,
		// and the text from parseReturncode becomes the status line that the adapter shows.
		if (result == null) {
			ExplainServerInfoUtil.showToast(activity, errorCode);
			activity.dbOperation.saveMessage(activity.app.getUserNo(), activity.app
					.getEnterpriseNo(), message,
					3, ExplainServerInfoUtil.parseReturncode(errorCode));
		} else if (actionType == 1) {
			Toast.makeText(activity, "添加新同事成功",
					Toast.LENGTH_LONG).show();
			activity.dbOperation.saveMessage(activity.app.getUserNo(), activity.app
					.getEnterpriseNo(), message,
					1, "");
		} else {
			Toast.makeText(activity, "您已拒绝",
					Toast.LENGTH_LONG).show();
			activity.dbOperation.saveMessage(activity.app.getUserNo(), activity.app
					.getEnterpriseNo(), message,
					2, "");
		}
		// Removing the row shifts later pending rows down by one. The stored list is reloaded so the
		// handled row reappears with its new status.
		activity.joinMessages.remove(message);
		activity.localMessages = activity.dbOperation.loadMessages(activity.app
				.getUserNo(), activity.app.getEnterpriseNo());
		activity.adapter.notifyDataSetChanged();
	}

	/**
	 * Runs on the background thread. It returns the server's ResultInfo, or null when it catches
	 * any of the three exception types. onPostExecute treats any non-null result as success.
	 */
	private ResultInfo callServer() {
		ApiClient apiClient = activity.app.getApiClient();
		try {
			if (actionType == 1)
				return apiClient.agreeJoin(
						activity.app.getUserNo(), activity.app.getEnterpriseNo(),
						applyUserNo, msgId);
			else
				return apiClient.refuseJoin(
						activity.app.getUserNo(), activity.app.getEnterpriseNo(),
						applyUserNo, msgId);
		} catch (ApiError e) {
			e.printStackTrace();
			System.out.println("ApiError");
			errorCode = e.getErrorCode();
		} catch (ApiException e) {
			e.printStackTrace();
			System.out.println("ApiException");
			errorCode = e.getErrorCode();
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("IOException");
		}
		return null;
	}

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Disables the clicked row's buttons until onPostExecute sets the entry back to true.
        activity.dealingStates.put(position, false);
        activity.adapter.notifyDataSetChanged();
        // The dialog is built once and kept on the activity, so later tasks reuse it. It is
        // cancelable, but no cancel listener is set, so hiding it does not stop the task.
        if (activity.progressDialog == null) {
            ProgressDialog dialog = new ProgressDialog(activity);
            dialog.setMessage("请稍候");
            dialog.setIndeterminate(true);
            dialog.setCancelable(true);
            activity.progressDialog = dialog;
        }
        activity.progressDialog.show();
    }
}
