/*
 * Lets the user compose an internal mail: a new one, a forward of a stored email or of another
 * mail, or a reopened draft, chosen by intent extras read in onCreate. Receiver and copy lists
 * come back from the colleague picker through onActivityResult into readUsers and copyUsers, and
 * attachments collect in attachList. Pressing send checks the fields, queues the mail through
 * TaskService in sendInBackground and closes at once. With forwardFlag set, UpLoadTask uploads
 * attachments first and SendPmsAndSaveDraftPmsTask posts the mail and waits for the reply. Leaving
 * by the header or the back key runs exitWithDraftCheck, which can save the same data as a draft.
 */
package cn.oa.android.app.pms;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.types.AttachmentInfo;
import cn.oa.android.api.types.BackTaskInfo;
import cn.oa.android.api.types.EmailInfo;
import cn.oa.android.api.types.ResultInfo;
import cn.oa.android.app.AppModule;
import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.UserPermission;
import cn.oa.android.app.background.TaskService;
import cn.oa.android.app.colleague.ColleagueBaseActivity;
import cn.oa.android.app.common.BtnPhotoOnClick;
import cn.oa.android.app.common.PhotosByMoreSelectTask;
import cn.oa.android.app.common.UpLoadThread;
import cn.oa.android.app.email.EmailDBOperation;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.ExpressionData;
import cn.oa.android.app.widget.MyDialog;
import cn.oa.android.app.widget.NewBottomView;
import cn.oa.android.app.widget.NewItemView;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.util.DialogUtil;
import cn.oa.android.util.FileUtils;
import cn.oa.android.util.UiUtil;
import cn.oa.android.util.ViewUtil;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

public class SentPmsActivity extends BaseActivity {
	/**
	 * Starts empty so the comma trimming in the send steps never meets null. After an upload it
	 * holds the upload result.
	 */
	String mentionUsers = "";
	/**
	 * Copy recipients' id string, from the "copyusersid" extra or picker request 101. Null is
	 * replaced by "" before sending.
	 */
	String copyUsers;
	/**
	 * Receivers' id string. A comma in it marks several receivers and makes the send-mode item
	 * visible.
	 */
	String readUsers;
	private NewBottomView bottomView;
	NewItemView receiverItem;
	NewItemView copyItem;
	NewItemView sendModeItem;
	NewItemView titleItem;
	EditText contentEdit;
	private TextView photoButton;
	List<Map<String, String>> attachList;
	/**
	 * Running counter handed to FileUtils.addAttachment and PhotosByMoreSelectTask. Only the
	 * single-attachment branch in onActivityResult advances it.
	 */
	private int attachCount = 0;
	private RelativeLayout webLayout;
	private LinearLayout attachLayout;
	private ScrollView scrollView;
	private GridView expressionGrid;
	/**
	 * HTML of the forwarded mail or quoted draft, shown in the web view and appended to the body.
	 * Empty means nothing is quoted.
	 */
	String quotedContent = "";
	WebView webView;
	DetailHeadView headView;
	/**
	 * 1 and 2 give the forwarding header label, 3 means a draft is being edited, and any other
	 * value means a new mail.
	 */
	private int fromType;
	/**
	 * Read by the same index as expressionTexts. setupExpressionPicker loops over the texts'
	 * length, so this array must be at least as long.
	 */
	private Integer[] expressionIds = ExpressionData.smallIconIds;
	String[] expressionTexts = ExpressionData.smallExpressionNames;
	private ArrayList<HashMap<String, Object>> expressionData;
	private SimpleAdapter expressionAdapter;
	private AlertDialog.Builder dialogBuilder;
	/**
	 * Sent as the mail id. It is 0 when the intent has no "PmsId" extra.
	 */
	int pmsId;
	/**
	 * When true, the send button skips every field check and sends directly, uploading attachments
	 * first if there are any.
	 */
	boolean forwardFlag;
	/**
	 * A value of 1 preselects separate sending when several receivers arrive in the intent.
	 */
	private int moreSend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// MobileProbe is only called above API level 7. onResume and onPause use the same guard.
		if (android.os.Build.VERSION.SDK_INT > 7) {
			MobileProbe.onCreate(this);
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sent_pms_activity);
		findViewById(R.id.root).setBackgroundColor(Skin.backgroundColor);
		copyItem = (NewItemView) findViewById(R.id.copy);
		sendModeItem = (NewItemView) findViewById(R.id.sendmode);
		// The send steps compare this label with "分别发送" to choose separate sending, so the
		// displayed text doubles as the mode value.
		sendModeItem.setContentText("群发");
		receiverItem = (NewItemView) findViewById(R.id.receiver);
		titleItem = (NewItemView) findViewById(R.id.title);
		titleItem.setMaxLength(50);
		contentEdit = (EditText) findViewById(R.id.content);

		bottomView = (NewBottomView) findViewById(R.id.bottom_bar);
		photoButton = (TextView) bottomView.findViewById(R.id.phone_add);
		attachLayout = (LinearLayout) findViewById(R.id.personal_mes_ll_for_attachment);
		scrollView = (ScrollView) findViewById(R.id.root_scrollview);
		webView = (WebView) findViewById(R.id.webview);
		headView = (DetailHeadView) findViewById(R.id.headview);
		webLayout = (RelativeLayout) findViewById(R.id.layout_webview);

		Intent intent = getIntent();
		pmsId = intent.getIntExtra("PmsId", 0);
		fromType = intent.getIntExtra("fromtype", 0);
		forwardFlag = intent.getBooleanExtra("forward2", false);
		readUsers = intent.getStringExtra("readusersid");
		copyUsers = intent.getStringExtra("copyusersid");
		moreSend = intent.getIntExtra("ismoresend", 0);

		if (isDraftEdit()) { // 草稿再编辑时候，带入抄送人
			copyItem.setContentText(intent.getStringExtra("copyuser"));
		}
		// The receiver name is shown unconditionally. When the name is non-empty and the id is
		// non-zero, readUsers is replaced by that one id. For example, id 42 gives "42", which has
		// no comma and so keeps the send-mode item hidden.
		receiverItem.setContentText(intent.getStringExtra("name"));
		String receiver = intent.getStringExtra("name");
		int recid = intent.getIntExtra("id", 0);
		if (receiver != null && !receiver.equals("") && recid != 0) {
			receiverItem.setContentText(receiver);
			readUsers = recid + "";
		}
		// With several receivers, moreSend 1 selects separate sending and hides the copy item,
		// because separate sending sends an empty copy list.
		if (readUsers != null && readUsers.contains(",")) {
			sendModeItem.setVisibility(View.VISIBLE);
			if (moreSend == 1) {
				sendModeItem.setContentText("分别发送");
				copyItem.setVisibility(View.GONE);
			} else {
				sendModeItem.setContentText("群发");
			}
		}
		// Captured for the check below, which only catches a receiver text exactly equal to this
		// single name.
		final String currentUserName = app.getUserInfo().getUserName();
		headView.setBackClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				exitWithDraftCheck();
			}
		});
		headView.clearReplyIcon();// 内部邮件发送时，隐藏回复图标
		headView.setReplyText("发送");
		// Cases 1 and 2 show the same label.
		switch (fromType) {
		case 1:
			headView.setRightText("转发至内部邮件");
			break;
		case 2:
			headView.setRightText("转发至内部邮件");
			break;
		case 3:
			headView.setRightText("修改草稿");
			break;
		default:
			headView.setRightText("写内部邮件");
			break;
		}
		headView.setCommentClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button is disabled against repeated taps. Passing saveDraft 0 means the mail
				// is sent rather than kept as a draft.
				if (forwardFlag) {
					headView.setCommentEnabled(false);
					if (attachList.size() != 0) {
						new UpLoadTask(SentPmsActivity.this, attachList, 0)
								.execute();
					} else {
						new SendPmsAndSaveDraftPmsTask(0).send();
					}
					return;
				}
				// Checks run in this order: receiver present, receiver not the current user,
				// title, content. The first failing check shows its toast and nothing is sent.
				if (TextUtils.isEmpty(receiverItem.getContentText())) {
					Toast.makeText(SentPmsActivity.this, "请选择收件人", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				if (receiverItem.getContentText().equals(currentUserName)) {
					Toast.makeText(SentPmsActivity.this, "收件人不可只为本人",
							Toast.LENGTH_SHORT).show();// 收件人不能为自己
				} else if (TextUtils.isEmpty(titleItem.getContentText())) {
					Toast.makeText(SentPmsActivity.this, "请填写标题",
							Toast.LENGTH_SHORT).show();
					ViewUtil.editActive(titleItem);
					return;
				} else if (TextUtils.isEmpty(contentEdit.getText().toString()
						.trim()) && TextUtils.isEmpty(quotedContent)) {
					Toast.makeText(SentPmsActivity.this, "请填写内容",
							Toast.LENGTH_SHORT).show();
					ViewUtil.editActive(contentEdit);
					return;
				} else { // 点击发送
					// The button is not re-enabled on this path because sendInBackground finishes
					// the activity.
					headView.setCommentEnabled(false);
					sendInBackground();
				}
			}
		});
		// One listener serves all three items and dispatches on the view id.
		NewItemViewOnClickListener listener = new NewItemViewOnClickListener(
				this);
		sendModeItem.setOnClickListener(listener);
		copyItem.setOnClickListener(listener);
		receiverItem.setOnClickListener(listener);
		// This list object is passed to BtnPhotoOnClick, FileUtils and the upload tasks, so it
		// must exist before the photo button is wired.
		attachList = new ArrayList<>();

		photoButton.setOnClickListener(new BtnPhotoOnClick(this, attachList));
		/* 初始化表情布局 */
		setupExpressionPicker();
		String emailId = intent.getStringExtra("emailid");
		String address = intent.getStringExtra("emailaddress");
		// When both the id and the address are present, the mail is loaded from the local
		// database. Action 1, the default, reads a received mail; any other value reads a sent
		// one.
		if (emailId != null && address != null) {
			EmailDBOperation mDBOper = new EmailDBOperation(
					SentPmsActivity.this);
			EmailInfo mailInfo;
			int action = intent.getIntExtra("emailaction", 1);
			if (action == 1) {
				mailInfo = mDBOper.getReceivedEmail(app.getUserNo(), emailId, address);
			} else {
				mailInfo = mDBOper.getSentEmail(app.getUserNo(), emailId, address);
			}
			// A draft keeps its title; a forward gets the "转发：" prefix.
			if (isDraftEdit()) {
				titleItem.setContentText(mailInfo.getTitle());
			} else {
				titleItem.setContentText("转发：" + mailInfo.getTitle());
			}
			// The stored body becomes the quoted content and is rendered with JavaScript turned
			// off.
			quotedContent = mailInfo.getContent();
			webLayout.setVisibility(View.VISIBLE);
			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(false);// 不执行javascript
			webSettings.setSupportZoom(true);// 支持放大
			webSettings.setBuiltInZoomControls(true);// 显示放大缩小的按钮
			webView.setFocusableInTouchMode(true);
			webView.setVerticalScrollBarEnabled(false);
			webView.loadDataWithBaseURL(null, mailInfo.getContent(),
					"text/html", "utf-8", null);
			// Touches below the web view's top edge on screen are also passed to the web view so
			// it can zoom and scroll inside the scroll view. Returning false lets the scroll view
			// handle them too.
			scrollView.setOnTouchListener(new OnTouchListener() {

				@SuppressLint("ClickableViewAccessibility")
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					float y = event.getRawY();
					int[] webViewLocation = new int[2];
					webView.getLocationOnScreen(webViewLocation);
					if (y > webViewLocation[1]) {
						webView.onTouchEvent(event);
					}
					return false;
				}
			});
		}
		// A title extra means either a draft being edited or a plain forward, as decided by
		// isDraftEdit.
		String title = intent.getStringExtra("title");
		String content = intent.getStringExtra("content");
		if (title != null) {
			// 再编辑的内部邮件草稿
			if (isDraftEdit()) {
				titleItem.setContentText(title);
				// In a draft, content containing "href=" is treated as quoted content. Other
				// content is loaded into the edit box as formatted text.
				if (content.contains("href=")) {
					quotedContent = content;// 有href的是引用的内容
					webLayout.setVisibility(View.VISIBLE);
					WebSettings webSettings = webView.getSettings();
					webSettings.setJavaScriptEnabled(false);
					webSettings.setSupportZoom(true);
					webSettings.setBuiltInZoomControls(true);
					webView.setFocusableInTouchMode(true);
					webView.setVerticalScrollBarEnabled(false);
					// The web view gets the tag-stripped text from Html.fromHtml, while
					// quotedContent keeps the raw HTML that is sent.
					String text = android.text.Html.fromHtml(content)
							.toString();
					webView.loadDataWithBaseURL(null, text, "text/html",
							"utf-8", null);
					scrollView.setOnTouchListener(new OnTouchListener() {

						@SuppressLint("ClickableViewAccessibility")
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							float y = event.getRawY();
							int[] webViewLocation = new int[2];
							webView.getLocationOnScreen(webViewLocation);
							if (y > webViewLocation[1]) {
								webView.onTouchEvent(event);
							}
							return false;
						}
					});
				} else {
					// 再编辑的普通内部邮件草稿
					contentEdit.setText(android.text.Html.fromHtml(intent
							.getStringExtra("content").toString()));
				}
			} else {// 普通邮件的转发
				// The formatHtml extra chooses between rendering the content as HTML and inserting
				// it as plain text.
				if (intent.getBooleanExtra("formatHtml", false))
					contentEdit.setText(android.text.Html.fromHtml(content));
				else {
					contentEdit.setText(content);
				}
				titleItem.setContentText("转发：" + title);
			}
		}
		// Attachments passed in the intent are added both to attachList and to the attachment
		// layout.
		if (intent.hasExtra("attList")) {
			ArrayList<AttachmentInfo> attMap1 = (ArrayList<AttachmentInfo>) intent
					.getSerializableExtra("attList");
			FileUtils.addAttView(attachList, attachLayout, this, attMap1);
		}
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
		// Hides the keyboard whenever the screen loses the foreground.
		UiUtil.hideInputMethod(this);
	}

	/**
	 * Wires the expression button to dialog 123 and builds one map per expression, keyed
	 * "expression", for the grid adapter.
	 */
	private void setupExpressionPicker() {
		bottomView.setExpressionClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UiUtil.hideSoftKeyboard(SentPmsActivity.this, contentEdit);
				// onCreateDialog ignores the id when building the grid and later calls
				// removeDialog with it, so the dialog is rebuilt each time.
				showDialog(123);
			}
		});
		expressionData = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < expressionTexts.length; i++) {
			HashMap<String, Object> temp = new HashMap<String, Object>();
			temp.put("expression", expressionIds[i]);
			expressionData.add(temp);
		}
		expressionAdapter = new SimpleAdapter(this, expressionData,
				R.layout.select_sex_dialog_item, new String[] { "expression" },
				new int[] { R.id.select_sex_dialog_icon });
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 100 is the receiver picker and request 101 the copy picker; both expect result
		// code 100.
		if (requestCode == 100 && resultCode == 100) {
			if (data != null) {
				String executives = data.getStringExtra("executives");
				// Several names show the send-mode item and keep separate sending if it was
				// already chosen, otherwise group sending. A single name hides and clears the mode
				// and shows copy again, so the "分别发送" comparison fails and group sending is used.
				if (executives.contains(",")) {
					sendModeItem.setVisibility(View.VISIBLE);
					String tag = sendModeItem.getValueView().getText().toString();
					if (!"分别发送".equals(tag)) {
						sendModeItem.setContentText("群发");
					}
				} else {
					sendModeItem.setVisibility(View.GONE);
					sendModeItem.setContentText("");
					copyItem.setVisibility(View.VISIBLE);
				}
				// The picker's id string replaces the receivers entirely.
				readUsers = data.getStringExtra("usernostr");
				receiverItem.setContentText(executives);
			}
		}
		if (requestCode == 101 && resultCode == 100) {
			if (data != null) {
				String executives = data.getStringExtra("executives");
				copyUsers = data.getStringExtra("usernostr");
				copyItem.setContentText(executives);
			}
		}
		// Attachment results: any result 200 with data, request 1 with RESULT_OK, or request
		// 0 with data. Request 0 is a multi-photo pick handled by a task, and attachCount advances
		// only on the other branch.
		if ((resultCode == 200 && data != null) || (requestCode == 1 && resultCode == Activity.RESULT_OK) || (requestCode == 0 && data != null)) {
			if (requestCode == 0) {
				new PhotosByMoreSelectTask(data, this, this.attachLayout,
						attachCount, attachList, scrollView)
						.execute();
			} else {
				// addAttachment returns the updated count, which is then advanced by one more.
				attachCount = FileUtils.addAttachment(this.attachLayout,
						requestCode, this, attachList, attachCount, data,
						scrollView);
				attachCount++;
			}
		}
	}

	/**
	 * Builds the request and hands it to TaskService, then leaves without waiting for the server.
	 * Newlines become <br/> and spaces &nbsp;, so "a b\nc" becomes "a&nbsp;b<br/>c".
	 */
	public final void sendInBackground() {
		String title = titleItem.getContentText();
		String content = contentEdit.getText().toString()
				.replaceAll("\n", "<br/>").replaceAll(" ", "&nbsp;");
		// Quoted content follows the typed text after two line breaks.
		if (!this.quotedContent.equals("")) {
			content = content + "<br/><br/>" + this.quotedContent;
		}
		// One comma is stripped at each end, so ",12,34," becomes "12,34".
		if (mentionUsers.startsWith(",")) {
			mentionUsers = mentionUsers.substring(1);
		}
		if (mentionUsers.endsWith(",")) {
			mentionUsers = mentionUsers.substring(0, mentionUsers.length() - 1);
		}
		if (copyUsers == null) {
			copyUsers = "";
		}
		int sendmode = 0;
		String ccUsers;
		// "分别发送" gives single 1 with an empty copy list. Any other label gives 0 and sends
		// copyUsers.
		if ("分别发送".equals(sendModeItem.getContentText())) {
			sendmode = 1;
			ccUsers = "";
		} else {
			sendmode = 0;
			ccUsers = copyUsers;
		}
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("single", String.valueOf(sendmode));
		ajaxParams.put("pmsid", String.valueOf(pmsId));
		ajaxParams.put("userno", String.valueOf(app.getUserNo()));
		ajaxParams.put("enterpriseno",
				String.valueOf(app.getEnterpriseNo()));
		ajaxParams.put("title", title);
		ajaxParams.put("content", content);
		ajaxParams.put("readers", String.valueOf(readUsers));
		ajaxParams.put("cctousers", String.valueOf(ccUsers));
		ajaxParams.put("writelog", String.valueOf(1));
		// The task is labelled "[内部邮件]" plus the title and carries attachList, so the background
		// task has the attachments.
		final BackTaskInfo backInfo = new BackTaskInfo(2, ajaxParams, "[内部邮件]"
				+ title);
		backInfo.setTaskType(9);
		backInfo.setListItem(attachList);
		TaskService.getDownloadManager(this.getApplicationContext(), this.app)
				.addTask(backInfo);

		// Result 99 tells the caller the mail was handed off. The activity closes before the
		// server answers.
		setResult(99);
		finish();
	}

	/**
	 * After the upload, uploadResult is stored in mentionUsers and the draft is saved or the mail is
	 * sent. Nothing
	 * happens if the activity is already finishing.
	 */
	private class UpLoadTask extends UpLoadThread {
		/**
		 * Defaults to 1, so the two-argument constructor used by the draft dialog saves a draft.
		 * The three-argument form with 0 sends the mail.
		 */
		private int saveDraft = 1;

		public UpLoadTask(Activity context, List<Map<String, String>> list) {
			super(context, list);
		}

		public UpLoadTask(Activity context, List<Map<String, String>> list, int saveDraft) {
			super(context, list);
			this.saveDraft = saveDraft;
		}

		@Override
		protected void finishUpload(Boolean afterUpload) {
			super.finishUpload(afterUpload);
			// Skips sending once the activity is closing, so nothing touches a finishing screen.
			if (isFinishing()) {
				return;
			}
			// When the upload reports false, nothing is sent or saved.
			if (afterUpload) {
				mentionUsers = this.uploadResult;
				new SendPmsAndSaveDraftPmsTask(saveDraft).send();
			}
		}
	}

	/**
	 * Builds the same body and recipient fields as sendInBackground, but calls sendPms directly
	 * and acts on its callback. saveDraft 1 saves a draft and 0 sends.
	 */
	private class SendPmsAndSaveDraftPmsTask {
		int saveDraft;
		private int separateSend;
		private String ccUsers;

		public SendPmsAndSaveDraftPmsTask(int saveDraft) {
			this.saveDraft = saveDraft;
		}

		public final void send() {
			String title = titleItem.getContentText();
			String content = contentEdit.getText().toString()
					.replaceAll("\n", "<br/>").replaceAll(" ", "&nbsp;");
			if (!quotedContent.equals("")) {
				content = content + "<br/><br/>" + quotedContent;
			}
			if (mentionUsers.startsWith(",")) {
				mentionUsers = mentionUsers.substring(1);
			}
			if (mentionUsers.endsWith(",")) {
				mentionUsers = mentionUsers
						.substring(0, mentionUsers.length() - 1);
			}
			if (copyUsers == null) {
				copyUsers = "";
			}
			if ("分别发送".equals(sendModeItem.getContentText())) {
				separateSend = 1;
				ccUsers = "";
			} else {
				separateSend = 0;
				ccUsers = copyUsers;
			}
			// mentionUsers, saveDraft, separateSend and pmsId go to the server along with the text
			// and recipients.
			app.getAfinalClient().sendPms(app.getUserNo(), app.getEnterpriseNo(), title,
					content, readUsers, ccUsers, mentionUsers,
					saveDraft, separateSend, pmsId,
					new HttpCallBack() {

						@Override
						public void onResult(Object result, boolean error,
								String errorMessage) {
							// Ignores replies that arrive after the activity has started
							// finishing.
							if (isFinishing()) {
								return;
							}
							dismissProgress();
							// Cast before the error check; on error only errorMessage is used.
							ResultInfo resultInfo = (ResultInfo) result;
							if (error) {// 报错
								MyDialog.ShowDialog(SentPmsActivity.this,
										findViewById(R.id.main_layout),
										errorMessage);
							} else if (saveDraft == 1) {
								headView.setCommentEnabled(true);
								if (resultInfo.isSuccess()) {
									Toast.makeText(SentPmsActivity.this,
											"保存草稿成功", Toast.LENGTH_LONG).show();
									FileUtils.deleteAttCachePic(attachList);
									setResult(999);
									finish();
								} else {
									Toast.makeText(SentPmsActivity.this,
											"保存草稿失败", Toast.LENGTH_SHORT).show();
								}
							} else {
								// Sending: on success result 99 is set and the activity closes. On
								// failure the user stays with the send button enabled.
								headView.setCommentEnabled(true);
								if (resultInfo.isSuccess()) {
									Toast.makeText(SentPmsActivity.this,
											"发送成功", Toast.LENGTH_LONG).show();
									setResult(99);
									finish();
								} else {
									Toast.makeText(SentPmsActivity.this,
											"发送失败", Toast.LENGTH_SHORT).show();
								}
							}
						}

						@Override
						public void onFailure() {
							showProgress(0);
						}
					});
		}
	}

	/**
	 * Title, trimmed typed text or any attachment count as content. Quoted content alone does not
	 * trigger the save prompt.
	 */
	final void exitWithDraftCheck() {
		boolean hasContent = false;
		String title = titleItem.getContentText();
		if (!TextUtils.isEmpty(title)
				|| !contentEdit.getText().toString().trim().equals("")
				|| attachList.size() > 0) {
			hasContent = true;
		}
		if (hasContent) {
			// Saving uploads attachments first when there are any, otherwise it saves the draft
			// directly. Discarding deletes cached pictures and slides out; cancelling leaves the
			// screen open.
			DialogUtil.showSaveDraftDialog(this,
					new DialogUtil.SaveDraftInterFace() {
						@Override
						public final void onSaveDraft() {
							if (attachList.size() != 0) {
								new UpLoadTask(SentPmsActivity.this, attachList)
										.execute();
							} else {
								new SendPmsAndSaveDraftPmsTask(1).send();
							}
						}

						@Override
						public final void onDiscard() {
							FileUtils.deleteAttCachePic(attachList);
							finish();
							overridePendingTransition(
									R.anim.slide_none_80pct,
									R.anim.slide_right_out_300ms);
						}

						@Override
						public final void onCancel() {
						}
					});
		} else {
			finish();
			overridePendingTransition(R.anim.slide_none_80pct,
					R.anim.slide_right_out_300ms);
		}
	}

	private class NewItemViewOnClickListener implements android.view.View.OnClickListener {
		private int selectNum;

		/**
		 * selectNum stays 0 with update permission on internal mail and becomes 1 without it. It
		 * is passed to the picker as "select_num".
		 */
		public NewItemViewOnClickListener(SentPmsActivity sendInsidemailimpl) {
			if (!UserPermission.hasUpdatePermission(sendInsidemailimpl,
					AppModule.Module.INTERNAL_MAIL)) {
				selectNum = 1;
			}
		}

		@Override
		public void onClick(View v) {
			// The receiver item opens the picker with request 100 and the current readUsers. The
			// copy item uses request 101 with copyUsers. Both results land in onActivityResult.
			switch (v.getId()) {
			case R.id.receiver:
				Intent it = new Intent();
				it.setClass(SentPmsActivity.this,
						ColleagueBaseActivity.class);
				it.putExtra("users", readUsers);
				it.putExtra("select_num", selectNum);
				startActivityForResult(it, 100);
				overridePendingTransition(R.anim.slide_left_80pct_in_250ms,
						R.anim.slide_none_250ms);
				break;
			case R.id.copy:
				Intent cc = new Intent(SentPmsActivity.this,
						ColleagueBaseActivity.class);
				cc.putExtra("users", copyUsers);
				cc.putExtra("select_num", selectNum);
				startActivityForResult(cc, 101);
				overridePendingTransition(R.anim.slide_left_80pct_in_250ms,
						R.anim.slide_none_250ms);
				break;
			case R.id.sendmode:
				// Index 1 is separate sending, which hides copy and warns the user; index 0 shows
				// copy again. The chosen label itself is what the send steps compare.
				final String[] items = { "群发", "分别发送" };
				new AlertDialog.Builder(SentPmsActivity.this)
						.setTitle("发送方式")
						.setItems(items,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										sendModeItem.setContentText(items[which]);
										if (which == 1) {
											copyItem.setVisibility(View.GONE);
											Toast.makeText(
													SentPmsActivity.this,
													"每个收件人都将单独收到邮件",
													Toast.LENGTH_LONG).show();
										} else {
											copyItem.setVisibility(View.VISIBLE);
										}
									}
								}).show();
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through the same draft check as the header back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitWithDraftCheck();
			// Returning true consumes the key, so the default back handling never closes the
			// screen without the check.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private boolean isDraftEdit() {
		// Value 3 is the draft-edit case that onCreate branches on.
		return fromType == 3;
	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		// Builds a fresh builder and grid on every call and shows five expressions per row.
		dialogBuilder = new AlertDialog.Builder(SentPmsActivity.this);
		expressionGrid = new GridView(SentPmsActivity.this);
		expressionGrid.setAdapter(expressionAdapter);
		expressionGrid.setNumColumns(5);
		expressionGrid
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long rowId) {
						// Inserts the chosen expression text at the cursor, re-renders the whole
						// text through Text2Expression and places the cursor after the insert. For
						// example, cursor 3 plus a 4-character name gives cursor 7.
						int selectionstart = contentEdit.getSelectionStart();
						String expText = expressionTexts[position];
						StringBuffer sb = new StringBuffer(contentEdit.getText()
								.toString());
						sb.insert(selectionstart, expText);
						SpannableStringBuilder spanString = ExpressionData
								.Text2Expression(SentPmsActivity.this,
										sb.toString());
						contentEdit.setText(spanString);
						contentEdit.setSelection(selectionstart
								+ expText.length());// 重设光标
						removeDialog(id);
					}
				});
		dialogBuilder.setTitle("选择表情：").setView(expressionGrid);
		return dialogBuilder.create();
	}

	@Override
	protected void onStop() {
		// Only calls the superclass; the screen keeps no extra state to release here.
		super.onStop();
	}
}
