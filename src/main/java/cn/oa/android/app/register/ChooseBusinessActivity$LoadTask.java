/*
 * Fetches the business code-to-name map on a background thread, counts each code's direct
 * children, then sets up the activity's list on the UI thread. loadBusinesses fills
 * activity.childCounts and returns the map, or returns null after storing the failure's message in
 * errorMessage. onPostExecute either builds the adapter, seeds selectedIds with the root "0" and
 * installs the click handler, or shows errorMessage in a toast. A click pushes the code onto
 * selectedIds and either shows its children or, when it has none, returns the code and name to the
 * caller with result code 100.
 */
package cn.oa.android.app.register;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.error.ApiError;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.app.MainApp;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.util.UiUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

// 加载行业列表
class ChooseBusinessActivity$LoadTask extends AsyncTask {
	private String errorMessage;

	@Override
	protected Object doInBackground(Object... params) {
		return loadBusinesses();
	}

	@Override
	protected void onPostExecute(Object obj) {
		HashMap result = (HashMap) obj;
		super.onPostExecute(result);
		if (result != null) {
			activity.businessNames = result;
			activity.adapter = new ChooseBusinessActivity$MyAdapter(activity);
			// "0" is the bottom of the path stack that the back handlers pop; the adapter
			// constructor has already loaded level 0 to match it.
			activity.selectedIds.add("0");
			activity.listView.setAdapter(activity.adapter);
			activity.listView
					.setDivider(activity.getResources().getDrawable(
							Skin.listDividerRes));
			activity.listView
					.setDividerHeight(UiUtil.dip2px(activity, 2F));
			activity.listView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long rowId) {
							String code = activity.adapter.ids.get(position);
							activity.selectedIds.add(code);
							activity.adapter.loadChildren(Integer.parseInt(code));
							// loadChildren has just replaced ids with the clicked code's children,
							// so an empty list marks a leaf and the choice is returned instead of
							// redrawn.
							if (activity.adapter.ids.size() > 0) {
								activity.adapter.notifyDataSetChanged();
							} else {
								Intent intent = new Intent();
								intent.putExtra("id", code);
								intent.putExtra("name",
										activity.businessNames
												.get(code));
								activity.setResult(100, intent);
								activity.finish();
							}
						}
					});
		} else {
			Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
		}
	}

	// 加载行业列表, 加载失败返回null
	private HashMap<String, String> loadBusinesses() {
		ApiClient client = ((MainApp) activity.getApplication()).getApiClient();
		try {
			HashMap<String, String> businesses = client.getInstuityInfo();
			activity.childCounts = new HashMap<String, Integer>();
			for (Iterator<String> iterator = businesses.keySet().iterator(); iterator
					.hasNext();) {
				String key = iterator.next();
				// 子行业码从 key*100+1 起连续编号, 统计其个数
				int count = 0;
				// For key "12" the scan checks 1201, 1202 and so on, stopping at the first code
				// missing from the map or on reaching 1301, so at most 100 children are counted.
				int end = Integer.parseInt(key) * 100 + 101;
				int code = Integer.parseInt(key) * 100 + 1;
				do {
					if (code >= end)
						break;
					if (businesses.get(String.valueOf(code)) == null)
						break;
					count++;
					code++;
				} while (true);
				activity.childCounts.put(key, count);
			}

			return businesses;
		} catch (ApiError apiError) {
			apiError.printStackTrace();
			errorMessage = apiError.getMessage();
		} catch (ApiException apiException) {
			apiException.printStackTrace();
			errorMessage = apiException.getMessage();
		} catch (IOException ioException) {
			ioException.printStackTrace();
			errorMessage = ioException.getMessage();
		}
		// Reached only after a caught failure; onPostExecute treats null as the cue to show
		// errorMessage.
		return null;
	}

	final ChooseBusinessActivity activity;

	ChooseBusinessActivity$LoadTask(ChooseBusinessActivity chooseActivity) {
		activity = chooseActivity;
		// Starts empty and is overwritten with the message of whichever failure is caught.
		errorMessage = "";
	}
}
