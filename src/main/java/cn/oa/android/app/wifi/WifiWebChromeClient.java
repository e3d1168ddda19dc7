package cn.oa.android.app.wifi;

import android.app.Activity;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Sends page load progress to the hosting activity's window progress bar. The activity is taken
 * from the WebView's context on first use.
 */
public class WifiWebChromeClient extends WebChromeClient {
	private Activity activity;

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (activity == null) {
			activity = (Activity) view.getContext();
		}
		// Window progress runs from 0 to 10000, so a load of 50 becomes 5000.
		activity.getWindow().setFeatureInt(Window.FEATURE_PROGRESS, newProgress * 100);
		super.onProgressChanged(view, newProgress);// newProgress指加载的程度
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
		return super.onJsConfirm(view, url, message, result);
	}
}
