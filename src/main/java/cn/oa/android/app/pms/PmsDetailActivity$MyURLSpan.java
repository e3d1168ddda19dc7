/*
 * Clickable span set over each link of the mail body by PmsDetailActivity$3. A click on a link
 * that starts with the app's API URL appends login parameters: userno, password, enterpriseno and
 * the current time in seconds, Base64-encoded as reqdata, plus auto=1 and ct=base64. The URL is
 * then opened with an ACTION_VIEW intent carrying this app's package as the browser application
 * id; a failure to start it is caught and shown as a toast.
 */
package cn.oa.android.app.pms;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Toast;

import cn.oa.android.util.Base64;

/***
 * 设置超链接的用户登录信息
 * */
class PmsDetailActivity$MyURLSpan extends ClickableSpan {
		final PmsDetailActivity activity ;
		private String url;
		private int userNo;
		private int enterpriseNo;
		private String password;
		
		PmsDetailActivity$MyURLSpan(PmsDetailActivity pmsdetailactivity, String url, int userNo, int enterpriseNo,String password) {
			super();
			activity = pmsdetailactivity;
			this.url = url;
			this.userNo = userNo;
			this.enterpriseNo = enterpriseNo;
			this.password = password;
		}

		@Override
		public void onClick(View widget) {
			String url = this.url;
			if (url.startsWith(activity.app.getApiUrl())) {
				// '&' or '?' is chosen by whether the link already has a query, so the added
				// parameters join it correctly.
				if (url.indexOf('?') != -1) {
					url += '&';
				} else {
					url += '?';
				}
				long nTime = System.currentTimeMillis() / 1000;
				String data = "userno=" + userNo + "&password="
						+ password + "&enterpriseno="
						+ enterpriseNo + "&time=" + nTime;
				String encodedData = Base64.encodeBytes(data.getBytes());
				url += "auto=1&reqdata=" + encodedData + "&ct=base64";
			}
			try {
				Context context = widget.getContext();
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
				context.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(activity.context, "该链接无法打开，请您到网页端确认是否可以打开", Toast.LENGTH_SHORT).show();
			}
		}
	}
