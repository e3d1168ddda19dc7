/*
 * Shows the attachment chosen on an earlier screen with the draft text, and sends both as one
 * comment. onCreate reads the extras and adds the picked file or photos to attachList and
 * attachLayout. Tapping the header's send area calls send, which checks the text, disables the
 * button and uploads attachList through UpLoadThread. When the upload ends, post sends the comment
 * with the returned attachment ids. On success the cached attachment pictures are deleted and the
 * screen finishes with result 110.
 */
package cn.oa.android.app.report;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.types.ResultInfo;
import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.common.PhotosByMoreSelectTask;
import cn.oa.android.app.common.UpLoadThread;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.MyDialog;
import cn.oa.android.util.FileUtils;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Sends a comment with the attachment picked on a comment screen: extras "type" (the item's type, "pms" for mail),
 * "reportid" (the item, or with "sentMode" "commentDetails" the comment replied to), "commentCount", the draft
 * "content", and the pick's "requestCode", "resultCode" and "data". Result 110 with the new "commentCount".
 */
public class ReportCommentAddAttActivity extends BaseActivity {
	DetailHeadView headView;
	EditText contentEdit;
	LinearLayout attachLayout;
	/**
	 * Attachment entries shared with PhotosByMoreSelectTask, FileUtils.addAttachment and
	 * UpLoadThread; after a successful send the same list is passed to
	 * FileUtils.deleteAttCachePic.
	 */
	List<Map<String, String>> attachList = new ArrayList<Map<String, String>>();
	int attachCount = 0;
	String type;
	int reportId;
	int commentCount;
	String sentMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (android.os.Build.VERSION.SDK_INT > 7) {
			MobileProbe.onCreate(this);
		}
		setContentView(R.layout.report_comment_add_att);
		Bundle bundle = getIntent().getExtras();
		type = bundle.getString("type");
		reportId = bundle.getInt("reportid");
		commentCount = bundle.getInt("commentCount");
		sentMode = bundle.getString("sentMode");
		contentEdit = (EditText) findViewById(R.id.comment_att_content);
		contentEdit.setText(bundle.getString("content"));
		attachLayout = (LinearLayout) findViewById(R.id.comment_att_list);
		ScrollView scrollView = (ScrollView) findViewById(R.id.comment_att_scroll);
		int requestCode = bundle.getInt("requestCode");
		Intent data = bundle.getParcelable("data");
		// A requestCode of 0 with non-null data goes to PhotosByMoreSelectTask, which adds its
		// attachments asynchronously. Every other pick is added at once, and attachCount becomes
		// one more than the value FileUtils.addAttachment returns.
		if (requestCode == 0 && data != null) {
			new PhotosByMoreSelectTask(data, this, attachLayout, attachCount, attachList, scrollView).execute();
		} else {
			attachCount = FileUtils.addAttachment(attachLayout, requestCode, this, attachList, attachCount, data,
					scrollView) + 1;
		}
		headView = (DetailHeadView) findViewById(R.id.comment_att_head);
		headView.setRightText("评论");
		headView.clearReplyIcon();
		headView.setReplyText("发送");
		headView.setCommentClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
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

	/** Uploads the attachments, then posts the comment with their ids. */
	final void send() {
		if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
			Toast.makeText(this, R.string.error_comment_content_null, Toast.LENGTH_SHORT).show();
			return;
		}
		// The button stays disabled until post's callback answers in onResult, so a second tap
		// cannot start a second upload while one is running.
		headView.setCommentEnabled(false);
		new UpLoadThread(this, attachList) {
			@Override
			protected void finishUpload(Boolean afterUpload) {
				super.finishUpload(afterUpload);
				// The upload can end after the user has left, so the comment is posted only while
				// the activity is still alive.
				if (!isFinishing()) {
					post(uploadResult);
				}
			}
		}.execute();
	}

	final void post(String attachmentIds) {
		// Replies sent from the comment-details screen use the type "Pms"; every other comment
		// uses the item's own type from the extras.
		String commentType = "commentDetails".equals(sentMode) ? "Pms" : type;
		app.getAfinalClient().addComment(app.getUserNo(), app.getEnterpriseNo(), reportId,
				contentEdit.getText().toString(), attachmentIds, commentType, new HttpCallBack() {
					@Override
					public void onResult(Object result, boolean error, String message) {
						// Skips all UI work when the answer arrives after the screen has closed.
						if (isFinishing()) {
							return;
						}
						dismissProgress();
						headView.setCommentEnabled(true);
						if (error) {
							MyDialog.ShowDialog(ReportCommentAddAttActivity.this, null, message);
						} else if (((ResultInfo) result).isSuccess()) {
							FileUtils.deleteAttCachePic(attachList);
							// The caller gets the new count without reloading; for example,
							// commentCount 4 from the extras is returned as 5.
							setResult(110, new Intent().putExtra("commentCount", commentCount + 1));
							finish();
						} else {
							Toast.makeText(ReportCommentAddAttActivity.this, R.string.error_comment_send_fail,
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure() {
						showProgress(0);
					}
				});
	}
}
