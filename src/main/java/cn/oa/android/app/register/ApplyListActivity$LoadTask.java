/*
 * Fetches the pending join requests from the server in the background, then builds the list on the
 * UI thread. On success it stores the server result, reads the stored requests from the local
 * database and attaches a fresh adapter. On failure it only shows a toast.
 */
package cn.oa.android.app.register;

import android.os.AsyncTask;
import android.widget.Toast;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.error.ApiError;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.JoinMessageInfo;

import java.io.IOException;
import java.util.HashMap;

class ApplyListActivity$LoadTask extends
		AsyncTask<Void, Void, Group<JoinMessageInfo>> {

	final ApplyListActivity activity;

	ApplyListActivity$LoadTask(ApplyListActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Group<JoinMessageInfo> doInBackground(Void... params) {
		return loadMessages();
	}

	@Override
	protected void onPostExecute(Group<JoinMessageInfo> result) {
		super.onPostExecute(result);
		// On failure neither list nor adapter is set, so the list stays empty until the screen is
		// opened again.
		if (result == null) {
			Toast.makeText(activity, "加载失败",
					Toast.LENGTH_SHORT).show();
		} else {
			activity.joinMessages = result;
			activity.localMessages = activity.dbOperation.loadMessages(activity.app
					.getUserNo(), activity.app.getEnterpriseNo());
			// The adapter is created only after both lists are assigned, because getCount reads
			// the sizes of both.
			activity.adapter = new ApplyListActivity$Myadapter(activity);
			activity.listView.setAdapter(activity.adapter);
		}
	}

	private Group<JoinMessageInfo> loadMessages() {
		ApiClient apiClient = activity.app.getApiClient();
		// A new map is created before each fetch, so every row starts with no entry, which the
		// adapter treats as enabled.
		activity.dealingStates = new HashMap<Integer, Boolean>();
		try {
			return apiClient.listJoinMessages(activity.app.getUserNo(),
					activity.app.getEnterpriseNo());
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
