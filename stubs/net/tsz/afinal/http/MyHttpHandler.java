// Stands in for the customised afinal MyHttpHandler: one form POST off the main thread, the app's HttpCallBack called on the main thread.
package net.tsz.afinal.http;

import android.text.TextUtils;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.parsers.json.Parser;
import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.ResultInfo;
import cn.oa.android.util.ExplainServerInfoUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;

import net.tsz.afinal.core.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs one form POST: onPreExecute calls onStart then onFailure, doInBackground posts and parses
 * the body, and onPostExecute passes result, isError and msg to onResult, then calls onFinish. A
 * timeout, a non-200 reply or other IOException, or bad JSON gives null with isError set and msg
 * from parseReturncode of 3, 1 or 0.
 */
public class MyHttpHandler extends AsyncTask<Object, Object, Object> {

	private final String url;
	private final Map<String, String> headers;
	private final AjaxParams params;
	private final HttpCallBack callBack;
	private final Parser<?> parser;
	private boolean isError;
	private String msg;

	public MyHttpHandler(String url, Map<String, String> headers, AjaxParams params, HttpCallBack callBack, Parser<?> parser) {
		this.url = url;
		this.headers = headers;
		this.params = params;
		this.callBack = callBack;
		this.parser = parser;
	}

	/** getStatus */
	public AsyncTask.Status c() {
		return getStatus();
	}

	/** The code's callbacks show their progress from onStart() or from onFailure(): both are the start hooks. */
	@Override
	protected void onPreExecute() {
		callBack.onStart();
		callBack.onFailure();
	}

	@Override
	protected Object doInBackground(Object... unused) {
		try {
			String body = post();
			if (parser == null) {
				return body;
			}
			JSONObject json = new JSONObject(body);
			Object result = parser.parseObject(json);
			int code = json.optInt("returncode", 1000);
			// A ResultInfo, a Group or raw text carries the code to the caller; any other result is an error.
			if (!ExplainServerInfoUtil.isSuccess(code) && !(result instanceof ResultInfo) && !(result instanceof Group)) {
				isError = true;
				msg = json.optString("message");
				if (TextUtils.isEmpty(msg)) {
					msg = ExplainServerInfoUtil.parseReturncode(code);
				}
			}
			return result;
		} catch (SocketTimeoutException e) {
			fail(3);
		} catch (IOException e) {
			fail(1);
		} catch (JSONException e) {
			fail(0);
		}
		return null;
	}

	private void fail(int code) {
		isError = true;
		msg = ExplainServerInfoUtil.parseReturncode(code);
	}

	private String post() throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			for (Map.Entry<String, String> header : headers.entrySet()) {
				conn.setRequestProperty(header.getKey(), header.getValue());
			}
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(params.toString().getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		callBack.onResult(result, isError, msg);
		callBack.onFinish();
	}
}
