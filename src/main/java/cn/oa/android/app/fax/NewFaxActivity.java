/*
 * Sends a fax in two steps: attachments are uploaded first, then the sendFax API is called with
 * the upload result. attachList is shared with the photo picker, the attachment views and the
 * upload thread, and attachCount gives each new attachment view its index. send disables the send
 * button and chains UpLoadThread into SendFaxTask. SendFaxTask's onPostExecute reads the JSON
 * returncode and enables the button again; on success it deletes cached pictures and closes with
 * result 99.
 */
package cn.oa.android.app.fax;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import cn.oa.android.api.error.ApiException;
import cn.oa.android.api.types.AttachmentInfo;
import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.common.BtnPhotoOnClick;
import cn.oa.android.app.common.PhotosByMoreSelectTask;
import cn.oa.android.app.common.UpLoadThread;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.MyAttLayout;
import cn.oa.android.util.ExplainServerInfoUtil;
import cn.oa.android.util.FileUtils;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a fax: the receiving number, a title, the text written in FaxTextActivity and any pictures or files, all
 * uploaded as the fax's pages. Extras: "number" and "title_receiver" fill the form, "type" 1 is a reply.
 */
public class NewFaxActivity extends BaseActivity {
	DetailHeadView headView;
	EditText numberEdit;
	EditText titleEdit;
	LinearLayout attachLayout;
	ScrollView scrollView;
	/**
	 * One map per attachment; every part that adds, shows or uploads attachments works on this
	 * same list.
	 */
	List<Map<String, String>> attachList = new ArrayList<Map<String, String>>();
	int attachCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (android.os.Build.VERSION.SDK_INT > 7) {
			MobileProbe.onCreate(this);
		}
		setContentView(R.layout.new_fax_activity);
		headView = (DetailHeadView) findViewById(R.id.new_fax_head);
		numberEdit = (EditText) findViewById(R.id.new_fax_number);
		titleEdit = (EditText) findViewById(R.id.new_fax_title);
		attachLayout = (LinearLayout) findViewById(R.id.new_fax_attachments);
		scrollView = (ScrollView) findViewById(R.id.new_fax_scroll);

		Intent intent = getIntent();
		if (intent.getStringExtra("number") != null) {
			numberEdit.setText(intent.getStringExtra("number"));
		}
		if (intent.getStringExtra("title_receiver") != null) {
			titleEdit.setText("回复：" + intent.getStringExtra("title_receiver"));
		}
		headView.setRightText(intent.getIntExtra("type", 0) == 1 ? "回复传真" : getString(R.string.new_fax));
		headView.clearReplyIcon();
		headView.setReplyText("发送");
		headView.setCommentClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		findViewById(R.id.new_fax_text).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text screen answers with result code 300, which onActivityResult checks
				// instead of the request code.
				startActivityForResult(new Intent(NewFaxActivity.this, FaxTextActivity.class), 300);
			}
		});
		findViewById(R.id.new_fax_attach).setOnClickListener(new BtnPhotoOnClick(this, attachList));
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (android.os.Build.VERSION.SDK_INT > 7) {
			MobileProbe.onResume(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (android.os.Build.VERSION.SDK_INT > 7) {
			MobileProbe.onPause(this);
		}
	}

	/** A fax goes to a number; its pages are uploaded first, then the fax is handed to the server. */
	final void send() {
		if (TextUtils.isEmpty(numberEdit.getText().toString().trim())) {
			Toast.makeText(this, "请输入传真号码", Toast.LENGTH_SHORT).show();
			return;
		}
		// Keeps a second tap from starting another send; the button comes back when SendFaxTask
		// ends with the screen still open.
		headView.setCommentEnabled(false);
		if (attachList.size() > 0) {
			new UpLoadThread(this, attachList) {
				@Override
				protected void finishUpload(Boolean afterUpload) {
					super.finishUpload(afterUpload);
					if (!isFinishing()) {
						// uploadResult from the upload thread becomes the attachments argument;
						// nothing is sent if the screen is closing.
						new SendFaxTask(uploadResult).execute();
					}
				}
			}.execute();
		} else {
			// With no attachments, an empty string is sent as the attachments.
			new SendFaxTask("").execute();
		}
	}

	/** Sends the fax with the uploaded pages; the server answers with a returncode. */
	class SendFaxTask extends AsyncTask<Void, Void, String> {
		private final String attachments;

		SendFaxTask(String attachments) {
			this.attachments = attachments;
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				// The number is trimmed, the title is sent as typed, and the last argument is
				// empty.
				return app.getApiClient().sendFax(app.getUserNo(), app.getEnterpriseNo(),
						numberEdit.getText().toString().trim(), titleEdit.getText().toString(), attachments, "");
			} catch (ApiException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (isFinishing()) {
				return;
			}
			headView.setCommentEnabled(true);
			// No answer (code 1) is explained as no connection to the server.
			int code = 1;
			String message = null;
			try {
				if (result != null) {
					JSONObject json = new JSONObject(result);
					// A reply without returncode is read as 1000; JSON that does not parse leaves
					// code at 1 with no message.
					code = json.optInt("returncode", 1000);
					message = json.optString("message", null);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (ExplainServerInfoUtil.isSuccess(code)) {
				Toast.makeText(NewFaxActivity.this, "传真已发送", Toast.LENGTH_SHORT).show();
				// Cached pictures are deleted only after success, so a failed send can be retried
				// with the same attachments.
				FileUtils.deleteAttCachePic(attachList);
				setResult(99);
				finish();
			} else {
				Toast.makeText(NewFaxActivity.this,
						TextUtils.isEmpty(message) ? ExplainServerInfoUtil.parseReturncode(code) : message,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The written text becomes a page of the fax: a text file shown and sent as an attachment.
		if (resultCode == 300 && data != null) {
			try {
				// The time in the name keeps each text page in its own cache file.
				File file = new File(getCacheDir(), "fax_" + System.currentTimeMillis() + ".txt");
				FileOutputStream out = new FileOutputStream(file);
				// The text is written as UTF-8 and the stream is closed before the size is read,
				// so the size covers all bytes.
				out.write(data.getStringExtra("content").getBytes("UTF-8"));
				out.close();
				AttachmentInfo info = new AttachmentInfo();
				info.setFilename("传真文字内容.txt");
				info.setFilepath(file.getPath());
				info.setFilesize(file.length());
				info.setDelType("1");
				// Binds at the current attachCount, then advances it for the next attachment.
				new MyAttLayout(this).bind(info, attachLayout, attachCount++, attachList, true);
				attachLayout.setVisibility(View.VISIBLE);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if ((resultCode == 200 && data != null) || (requestCode == 1 && resultCode == Activity.RESULT_OK)
				|| (requestCode == 0 && data != null)) {
			// Besides the text, attachments arrive as result 200 with data, request 1 with OK, or
			// request 0 with data; request 0 hands several picked photos to a background task that
			// adds their views.
			if (requestCode == 0) {
				new PhotosByMoreSelectTask(data, this, attachLayout, attachCount, attachList, scrollView)
						.execute();
			} else {
				attachCount = FileUtils.addAttachment(attachLayout, requestCode, this, attachList, attachCount, data,
						scrollView);
				// The returned count is advanced so the next attachment gets its own index.
				attachCount++;
			}
		}
	}
}
