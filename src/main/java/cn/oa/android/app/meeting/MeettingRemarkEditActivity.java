/*
 * Lets the user edit a meeting's minutes, attach files and post both to the server. onCreate fills
 * the editor from the "meettingremark" extra, decoding it from HTML to text, and shows any
 * attachments passed in "attList". The header's done action takes one of two paths: it uploads the
 * attachments through UpLoadTask, whose success hands the upload result to submitRemark, or it
 * calls submitRemark directly. A server code of 1000 closes the screen with result 10086. The
 * header back button and the back key ask for confirmation whenever there is text or an
 * attachment.
 */
package cn.oa.android.app.meeting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.types.ResultInfo;
import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.common.BtnPhotoOnClick;
import cn.oa.android.app.common.PhotosByMoreSelectTask;
import cn.oa.android.app.common.UpLoadThread;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.MyDialog;
import cn.oa.android.app.widget.NewBottomView;
import cn.oa.android.util.DialogUtil;
import cn.oa.android.util.FileUtils;
import cn.oa.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MeettingRemarkEditActivity extends BaseActivity {

	/**
	 * Shared by the photo button, the picker-result handler, the upload task and the cache
	 * cleanup, so an attachment added in any of them is uploaded on done and counted by
	 * hasContent.
	 */
	List<Map<String, String>> attList;// 附件列表

	private LinearLayout attLayout;// 附件容器
	private DetailHeadView headView;
	private ScrollView scrollView;
	private NewBottomView bottomView;
	private TextView photoButton;// 照相

	private String remark;// 会议纪要原文
	EditText remarkEdit;
	/**
	 * Sent along with the text; only a successful UpLoadTask assigns it, so without attachments it
	 * keeps its initial value.
	 */
	String remarkHtml = "";
	/**
	 * Passed to and updated from the attachment helpers in onActivityResult.
	 */
	private int attCount = 0;// 附件的数量
	int meetingId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meetting_remark_edit);

		remarkEdit = (EditText) findViewById(R.id.meetting_remarkedit);
		scrollView = (ScrollView) findViewById(R.id.meetting_remark_sl);

		headView = (DetailHeadView) findViewById(R.id.news_newedit_head);

		remark = getIntent().getStringExtra("meettingremark");
		// Defaults to 0 when the caller passes no id, and goes unchanged into addRemark.
		meetingId = getIntent().getIntExtra("meettingId", 0);

		if (remark != null && !TextUtils.isEmpty(remark)) {
			remarkEdit.setText(StringUtil.HtmlDecodeToText(remark));
			Editable etext = remarkEdit.getText();
			// Places the cursor after the prefilled text so editing continues at the end.
			remarkEdit.setSelection(etext.length());
		}

		remarkEdit.setHint("请输入会议纪要");

		headView.setRightText("编辑会议纪要");
		headView.clearReplyIcon();
		headView.setReplyText("完成");

		headView.setBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (hasContent()) {
					confirmExit();
				} else {
					finish();
					overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
				}
			}
		});
		// attList is only assigned further down in onCreate, but this listener reads it only when
		// clicked, after onCreate has finished.
		headView.setCommentClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 完成:有附件时先上传附件,上传成功后再提交文字内容
				if (attList.size() > 0) {
					new UpLoadTask(MeettingRemarkEditActivity.this, attList).execute();
				} else {
					// 没有附件，直接提交文字
					submitRemark();
				}
			}
		});

		attList = new ArrayList<Map<String, String>>();

		bottomView = (NewBottomView) findViewById(R.id.news_new_comm_bottom);
		bottomView.initButtons();

		attLayout = (LinearLayout) findViewById(R.id.news_new_bottom_other_att);

		/* 显示已有附件 */
		if (getIntent().hasExtra("attList")) {
			attLayout.setVisibility(android.view.View.VISIBLE);
			ArrayList alist = (ArrayList) getIntent().getSerializableExtra("attList");
			FileUtils.addAttView(attList, attLayout, this, alist);
		}

		// 拍照
		photoButton = (TextView) bottomView.findViewById(R.id.bottom_button_photo);
		// The photo handler receives the same attList, so photos it adds are uploaded on done.
		photoButton.setOnClickListener(new BtnPhotoOnClick(this, attList));

	}

	/**
	 * 
	 * 异步上传附件
	 * */
	class UpLoadTask extends UpLoadThread {
		public UpLoadTask(Activity context, List<Map<String, String>> list) {
			super(context, list);
		}

		@Override
		protected void finishUpload(Boolean result) {
			super.finishUpload(result);
			if (isFinishing()) {
				return;
			}

			// A failed upload sends nothing and leaves the editor open with its text and
			// attachments.
			if (result) {
				remarkHtml = uploadResult;
				submitRemark();
			}
		}

	}

	/**
	 * 提交会议纪要
	 */
	private void submitRemark() {
		// Line breaks are sent as <br/> and every space as &nbsp;, so "a b\nc" goes out as
		// "a&nbsp;b<br/>c".
		String remark = remarkEdit.getText().toString().replaceAll("\n", "<br/>").replaceAll(" ", "&nbsp;");
		// Sends both the escaped text and remarkHtml; on an error or a code other than 1000 the
		// screen stays open.
		app.getAfinalClient().addRemark(app.getUserNo(), app.getEnterpriseNo(), meetingId, remark, remarkHtml,
				new HttpCallBack() {
					@Override
					public void onFailure() {
					}

					@Override
					public void onResult(Object obj, boolean wasError, String msg) {
						if (isFinishing()) {
							return;
						}
						// wasError marks the error path with a message; otherwise obj is a
						// ResultInfo, and only code 1000 counts as saved.
						if (wasError) {
							MyDialog.ShowDialog(MeettingRemarkEditActivity.this, findViewById(R.id.news_head), msg);
						} else {
							ResultInfo ret = (ResultInfo) obj;
							if (ret.getReturncode() == 1000) {
								Toast.makeText(MeettingRemarkEditActivity.this, "添加成功", Toast.LENGTH_LONG).show();
								// 10086 tells the opener that the minutes were saved.
								setResult(10086);

								// 删除附件的缓存图片
								FileUtils.deleteAttCachePic(attList);
								finish();
								overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
							} else {
								Toast.makeText(MeettingRemarkEditActivity.this, "添加失败", Toast.LENGTH_LONG).show();
							}
						}
					}
				});
	}

	/**
	 * 退出确认
	 * */
	final void confirmExit() {
		DialogUtil.operateComfirmAndCancle("提示", "有未保存的修改，确认退出吗？", this, new DialogUtil.OperateComfirmAndCancle() {
			@Override
			public void onConfirm() {
				finish();
				overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			}

			@Override
			public void onCancel() {
			}
		});
	}

	final boolean hasContent() {
		// Attachments count too, so a screen holding only photos still asks before leaving.
		return remarkEdit.getText().length() > 0 || attList.size() > 0;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Because && binds tighter than ||, three cases pass: result 200 with data, request 1 with
		// RESULT_OK, or request 0 with data.
		if (resultCode == 200 && data != null || requestCode == 1 && resultCode == RESULT_OK || requestCode == 0 && data != null) {
			attLayout.setVisibility(android.view.View.VISIBLE);
			if (requestCode == 0) {
				// Request 0 comes from the multi-select picker and is handled in a background task
				// that receives the current attCount.
				new PhotosByMoreSelectTask(data, this, attLayout, attCount, attList, scrollView).execute();
			} else {
				// Any other accepted result is added directly; the helper's return value replaces
				// attCount, which is then incremented.
				attCount = FileUtils.addAttachment(attLayout, requestCode, this, attList, attCount, data,
						scrollView);
				attCount++;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back is consumed only when there is unsaved content; otherwise the default handling
		// runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && hasContent()) {
			confirmExit();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
