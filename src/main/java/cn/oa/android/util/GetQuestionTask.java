/*
 * Background task that requests enterprise questions of one type matching a keyword. It passes the
 * user's status and number from MainApp plus an empty final argument. Any API or IO error is
 * printed, and the task's result is then null.
 */
package cn.oa.android.util;

import android.app.Activity;
import android.os.AsyncTask;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.error.ApiError;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.app.MainApp;

import java.io.IOException;
import java.util.HashMap;

public class GetQuestionTask extends AsyncTask<Object, Object, Object> {
	private String keyword;
	private int questionType;
	private MainApp app;

	public GetQuestionTask(Activity activity, int questionType, String keyword) {
		this.questionType = questionType;
		this.keyword = keyword;
		app = (MainApp) activity.getApplication();
	}

	@Override
	protected Object doInBackground(Object... params) {
		return fetchQuestions();
	}

	private HashMap<String, String> fetchQuestions() {
		HashMap<String, String> result = null;
		ApiClient client = app.getApiClient();
		try {
			result = client.getEnterprisesQuestion(app.getUserInfo().getStatus(),
					app.getUserNo(), questionType, keyword, "");
		} catch (ApiError e) {

			e.printStackTrace();
		} catch (ApiException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}
		return result;
	}
}
