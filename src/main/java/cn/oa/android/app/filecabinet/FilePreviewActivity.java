/*
 * Asks the server to convert a cabinet file for viewing and loads the resulting page into a
 * WebView, with the file's size and date shown above. The download button does no download itself;
 * it returns the file to the caller and closes.
 */
package cn.oa.android.app.filecabinet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.types.MyFile;
import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.util.ExplainServerInfoUtil;
import cn.oa.android.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Preview of a cabinet file (extra "info", a MyFile): the server converts it for viewing and the
 * page is shown; "下载" hands the file back to the caller (result OK with "info") to download it.
 */
public class FilePreviewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_preview);
		// The extra is required: its name, size, date and id are read right away.
		final MyFile file = (MyFile) getIntent().getSerializableExtra("info");
		DetailHeadView head = (DetailHeadView) findViewById(R.id.headview);
		head.setRightText(file.name);
		head.clearReplyIcon();
		head.setReplyText("下载");
		head.setCommentClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_OK, new Intent().putExtra("info", file));
				finish();
			}
		});
		((TextView) findViewById(R.id.preview_info)).setText(StringUtil.getFileSize(file.size) + "  " + file.modifydate);
		final WebView webView = (WebView) findViewById(R.id.preview_web);
		app.getAfinalClient().convertFile(app.getUserNo(), app.getEnterpriseNo(), file.id, new HttpCallBack() {
			public void onFailure() {
			}

			public void onResult(Object result, boolean isError, String message) {
				// A reply that arrives after the screen has closed is ignored.
				if (isFinishing()) {
					return;
				}
				if (isError) {
					showShortToast(message);
					return;
				}
				try {
					JSONObject json = new JSONObject((String) result);
					int code = json.getInt("returncode");
					if (ExplainServerInfoUtil.isSuccess(code)) {
						// The returned url is relative and is joined to app.getApiUrl().
						webView.loadUrl(app.getApiUrl() + json.getString("url"));
					} else {
						// The server's message is shown if present; otherwise the text for the
						// code is shown.
						showShortToast(json.optString("message", ExplainServerInfoUtil.parseReturncode(code)));
					}
				} catch (JSONException e) {
					// A reply that does not parse leaves the page blank with no message.
					e.printStackTrace();
				}
			}
		});
	}
}
