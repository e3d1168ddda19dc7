/*
 * Handles the reply that returns the saved user numbers for both tabs. On success it stores the
 * "contents" fields as comma-separated strings in directUserNos and indirectUserNos.
 */
package cn.oa.android.app.colleague;

import cn.oa.android.api.HttpCallBack;

import org.json.JSONException;
import org.json.JSONObject;

class ColleagueCommonActivity$3 extends HttpCallBack {
	final ColleagueCommonActivity activity;

	ColleagueCommonActivity$3(ColleagueCommonActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResult(Object obj, boolean isError, String msg) {
		if (activity.isFinishing())
			return;
		activity.dismissProgress();
		// An error response only shows its message, and the stored numbers keep their previous
		// values.
		if (isError) {
			activity.showShortToast(msg);
		} else {
			try {
				JSONObject object = new JSONObject(obj.toString());
				object = object.getJSONObject("contents");
				activity.directUserNos = object.getString("diriectuser");
				activity.indirectUserNos = object.getString("indirectuser");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// This runs after an error and after a parse failure too, so the current tab still gets
		// its add tile. If nothing is stored, its numbers stay empty.
		ColleagueCommonActivity.loadCurrentTab(activity);
	}

	@Override
	public final void onFailure() {
		activity.showProgress(0);
	}
}
