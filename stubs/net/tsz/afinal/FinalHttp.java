// Stands in for the customised afinal FinalHttp: form POSTs with the app's HttpCallBack and Parser, run by MyHttpHandler.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.parsers.json.Parser;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.MyHttpHandler;

public class FinalHttp {

	private final Map<String, String> headers = new HashMap<String, String>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/** addHeader */
	public void a(String header, String value) {
		headers.put(header, value);
	}

	/**
	 * Posts params to url. The request starts from the main looper, after this returns, so a callback's start hook
	 * may already use the handler returned here.
	 */
	public MyHttpHandler a(String url, AjaxParams params, HttpCallBack callBack, Parser<?> parser) {
		final MyHttpHandler handler = new MyHttpHandler(url, headers, params, callBack, parser);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!handler.isCancelled()) {
					handler.execute();
				}
			}
		});
		return handler;
	}

	/** Posts params to url, with the action in the query string. */
	public void a(String url, String action, AjaxParams params, HttpCallBack callBack, Parser<?> parser) {
		a(url + "?action=" + action, params, callBack, parser);
	}
}
