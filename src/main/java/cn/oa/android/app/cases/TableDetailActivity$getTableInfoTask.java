/*
 * Background task that fetches a case table's contents for the activity's caseId and tableId, then
 * shows them in its web view. onPreExecute shows progress and doInBackground calls the API.
 * onPostExecute hides the progress, then either shows a failure toast or renders the JSON
 * "contents" centered, with zoom enabled.
 */
package cn.oa.android.app.cases;

import android.os.AsyncTask;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.util.ExplainServerInfoUtil;
import cn.oa.android.util.StringUtil;

import java.io.IOException;

import org.apache.http.ParseException;
import org.json.JSONException;
import org.json.JSONObject;

class TableDetailActivity$getTableInfoTask extends AsyncTask<Object, Object, Object>{

	final TableDetailActivity activity;

	TableDetailActivity$getTableInfoTask(TableDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return fetchTableInfo();
	}

	@Override
	protected void onPostExecute(Object result) {
		String data = (String) result;
		activity.dismissProgress();
		// Null means the fetch failed; fetchTableInfo catches the exception and returns nothing.
		if (data == null) {
			activity.showToast("表格详细加载失败");
		} else {
			JSONObject object = null;
			try {
				object = new JSONObject(data);
				// Only a success return code renders the table. Any other code shows nothing and
				// no toast, because object is already set.
				if (ExplainServerInfoUtil.isSuccess(object
						.getInt("returncode"))) {
					activity.contents = object.getString("contents");
					activity.webView.getSettings().setBuiltInZoomControls(true);
					activity.webView.getSettings().setSupportZoom(true);
					StringUtil.getContentToHtml("<center>" + activity.contents
							+ "</center>", activity.webView);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Object stays null only when the text is not valid JSON. A missing key throws after
			// object is set, so that case shows no toast.
			if (object == null) {
				activity.showToast("表格解析失败");
			}
		}
	}

	@Override
	protected void onPreExecute() {
		activity.showProgressDialog("正在加载表格详细");
		super.onPreExecute();
	}

	private String fetchTableInfo() {
		ApiClient client = activity.app.getApiClient();
		String contents = null;
		try {
			// Integer.valueOf throws NumberFormatException for a null or non-numeric table_id;
			// that is caught here and null is returned.
			contents = client.getTableInfo(activity.app.getUserNo(), activity.app.getEnterpriseNo(), activity.caseId, Integer.valueOf(activity.tableId));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ApiException e) {
			e.printStackTrace();
		}
		return contents;
	}
}
