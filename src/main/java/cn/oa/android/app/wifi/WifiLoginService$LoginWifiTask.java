/*
 * Posts a form login to a fixed HTTPS endpoint on a background thread, then inspects the returned
 * page on the UI thread. postLogin always returns a string: the body on HTTP 200, a fixed marker
 * for any other status, or its initial placeholder if the request throws.
 */
package cn.oa.android.app.wifi;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

class WifiLoginService$LoginWifiTask extends AsyncTask<String, Integer, String> {
	final WifiLoginService service;

	WifiLoginService$LoginWifiTask(final WifiLoginService service) {
		this.service = service;
	}

	protected void onPreExecute() {
		super.onPreExecute();
	}

	protected String doInBackground(String[] params) {
		return postLogin(params);
	}

	protected void onPostExecute(String result) {
		// Results naming the index page end handling with nothing logged. Because this check runs
		// first, a body containing both page names is never logged as a success.
		if (result.contains("index.jsp")) {
			return;
		}
		if (result.contains("loginsuccess.jsp")) {
			System.out.println(WifiLoginService.logTag + "\u6210\u529F phone = " + service.phone
					+ " \u65F6\u95F4:" + System.currentTimeMillis());
		}
	}

	/**
	 * params[0] is the user name and params[1] the password. A shorter array throws before the try
	 * block, so no request is sent.
	 */
	private static String postLogin(String params[]) {
		String url = "https://wlan.ct10000.com/loginV4Action.do";
		String result = "\u521D\u59CB\u5316\u6570\u636E";
		HttpPost httpPost = new HttpPost(url);
		httpPost.setHeader("User-Agent", "EHOME");
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("frompage", "1"));
		list.add(new BasicNameValuePair("type", "2"));
		list.add(new BasicNameValuePair("username", params[0]));
		list.add(new BasicNameValuePair("password", params[1]));
		list.add(new BasicNameValuePair("addresscode", ""));
		list.add(new BasicNameValuePair("languages", "1_zh"));
		list.add(new BasicNameValuePair("currentPanel", ""));
		list.add(new BasicNameValuePair("checktype", ""));
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
			HttpResponse response = client.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == 200)
				result = EntityUtils.toString(response.getEntity());
			else
				result = "StatusCode!=200";
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// A new client is made for each call, so its connection manager is shut down on every
			// path, including after an exception.
			client.getConnectionManager().shutdown();
		}
		return result;
	}
}
