/*
 * Keeps all navigation inside the same WebView, logs page and resource events to standard output,
 * and passes load errors to a Handler as message codes. The view, layout and label fields are
 * package-visible so the handler can replace the page with an error text.
 */
package cn.oa.android.app.wifi;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class WifiWebViewClient extends WebViewClient {
	WebView webView;
	RelativeLayout loadingLayout;
	TextView errorText;
	protected Handler handler;
	private String lastError;

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Loading the URL here and returning true keeps each link inside this WebView instead of
		// passing it elsewhere.
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
		System.out.println("--onLoadResource" + url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		System.out.println("--onPageFinished" + url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		System.out.println("--onPageStarted" + url);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		lastError = String.valueOf(errorCode);
		// The error code goes into msg.what so the handler can choose a text. The handler must be
		// assigned before any error is reported.
		Message msg = handler.obtainMessage();
		msg.what = errorCode;
		handler.sendMessage(msg);
	}

}
