/*
 * Turns a WebView error code into a message on the owning client's error label. It picks a fixed
 * text for each listed WebViewClient error constant, and any other code gets a general default
 * text.
 */
package cn.oa.android.app.wifi;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebViewClient;

class WifiWebViewClient$1 extends Handler {
	/**
	 * Every message dereferences this, so it must be assigned before the first error arrives.
	 */
	WifiWebViewClient client;

	public void handleMessage(Message msg) {
		// On every error the page is hidden and the loading layout takes its place.
		client.webView.setVisibility(View.GONE);
		client.loadingLayout.setVisibility(View.VISIBLE);
		// msg.what holds the raw error code that WifiWebViewClient.onReceivedError copied into it.
		switch (msg.what) {
		case WebViewClient.ERROR_TOO_MANY_REQUESTS:
			client.errorText.setText("\u52A0\u8F7D\u671F\u95F4\u8FC7\u591A\u76F8\u5E94");
			break;

		case WebViewClient.ERROR_FILE_NOT_FOUND:
			client.errorText.setText("\u6587\u4EF6\u672A\u627E\u5230");
			break;

		case WebViewClient.ERROR_FILE:
			client.errorText.setText("\u901A\u7528\u6587\u4EF6\u9519\u8BEF");
			break;

		case WebViewClient.ERROR_BAD_URL:
			client.errorText.setText("URL\u9519\u8BEF");
			break;

		case WebViewClient.ERROR_FAILED_SSL_HANDSHAKE:
			client.errorText.setText("\u672A\u80FD\u6267\u884CSSL\u63E1\u624B");
			break;

		case WebViewClient.ERROR_UNSUPPORTED_SCHEME:
			client.errorText.setText("\u4E0D\u652F\u6301\u7684URI\u683C\u5F0F ");
			break;

		case WebViewClient.ERROR_REDIRECT_LOOP:
			client.errorText.setText("\u8FC7\u591A\u91CD\u5B9A\u5411");
			break;

		case WebViewClient.ERROR_TIMEOUT:
			client.errorText.setText("\u94FE\u63A5\u8BF7\u6C42\u8D85\u65F6");
			break;

		case WebViewClient.ERROR_IO:
			client.errorText.setText("\u670D\u52A1\u5668\u8BFB\u5199\u5931\u8D25");
			break;

		case WebViewClient.ERROR_CONNECT:
			client.errorText.setText("\u65E0\u6CD5\u8FDE\u63A5\u5230\u670D\u52A1\u5668");
			break;

		case WebViewClient.ERROR_PROXY_AUTHENTICATION:
			client.errorText.setText("\u4EE3\u7406\u8BA4\u8BC1\u7528\u6237\u5931\u8D25");
			break;

		case WebViewClient.ERROR_AUTHENTICATION:
			client.errorText.setText("\u670D\u52A1\u5668\u8BA4\u8BC1\u7528\u6237\u5931\u8D25");
			break;

		case WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME:
			client.errorText.setText("\u4E0D\u652F\u6301\u8EAB\u4EFD\u9A8C\u8BC1\u65B9\u6848");
			break;

		case WebViewClient.ERROR_HOST_LOOKUP:
			client.errorText.setText("\u4E3B\u673A\u540D\u6216\u4EE3\u7406\u67E5\u627E\u5931\u8D25,ChinaNet\u73AF\u5883\u624D\u80FD\u51FA\u73B0\u767B\u9646\u754C\u9762");
			break;

		case WebViewClient.ERROR_UNKNOWN:
			client.errorText.setText("\u672A\u77E5\u9519\u8BEF");
			break;

		// Codes matching none of the listed constants end here with a text that differs from the
		// ERROR_UNKNOWN case.
		default:
			client.errorText.setText("\u672A\u77E5\u9519\u8BEF,\u4E0D\u80FD\u6B63\u5E38\u52A0\u8F7D\u767B\u9646\u754C\u9762");
			break;
		}
	}

}
