/*
 * Loads one stored text message from the server by the id in the launching intent, fills the
 * detail views and the recipient list, and offers delete and send. Sending uses the system
 * SmsManager on a background thread, one recipient at a time. Each send posts a message to the
 * handler, which updates progress on the UI thread. When the sent count reaches the recipient
 * total, the handler closes the sending dialog, reports success to the server and shows the result
 * dialog. Each sent message is also written into the phone's SMS store.
 */
package cn.oa.android.app.sms;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.api.parsers.json.ResultParser;
import cn.oa.android.api.parsers.json.SmsParser;
import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.ResultInfo;
import cn.oa.android.api.types.SmsInfo;
import cn.oa.android.api.types.SmsUserInfo;
import cn.oa.android.app.BaseTransparetActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.MyCommentListView;
import cn.oa.android.app.widget.MyDialog;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.util.ExplainServerInfoUtil;
import cn.oa.android.util.JSONUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短信详情
 */
public class SmsDetailActivity extends BaseTransparetActivity {

	/**
	 * Content provider location where sent messages are saved, so they appear in the phone's
	 * messaging history.
	 */
	public static final Uri SMS_URI = Uri.parse("content://sms/");
	//表头
	private DetailHeadView headView;
	//发送时间、状态
	TextView sendTimeView;
	//发送按钮
	Button sendButton;
	//短信内容
	TextView contentView;
	//短信条数
	TextView countView;
	//短信字符数
	TextView lengthView;
	//接收人数
	TextView recipientsView;
	//接收人详情
	private MyCommentListView commentList;
	//接收人列表适配器
	SmsDetailActivity$MyAdapter adapter;
	
	/**
	 * Server id of the message, read from the intent's smsid extra and used by the detail, delete
	 * and sent-status requests.
	 */
	int smsId;
	// 短信详情
	SmsInfo smsInfo;
	//收信人列表
	Group<SmsUserInfo> recipients;
	//删除短信对话框
	MyDialog confirmDialog;
	//发送短信总数
	int totalCount;
	//已发送数
	int sentCount;
	/**
	 * Set in onDestroy so the handler does not open the result dialog on a destroyed activity.
	 */
	boolean destroyed;
	
	//发送短信对话框
	Dialog sendingDialog;
	TextView sendingText;
	TextView progressText;
	ProgressBar progressBar;
	//发送短信对话框
	Dialog sendConfirmDialog;
	//短信发送结果对话框
	Dialog resultDialog;
	//系统短信管理器
	SmsManager smsManager;
	String SENT_ACTION = "SENT_SMS_ACTION";
	
	/**
	 * Built from recipients just before sending, in the same order as the phone numbers, so the
	 * handler can name the recipient at index sentCount - 1.
	 */
	List<String> recipientNames;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sms_detail_activity);
		
		// Bundle.getInt gives 0 when the smsid key is missing.
		smsId = getIntent().getExtras().getInt("smsid");
		smsManager = SmsManager.getDefault();
		recipients = new Group<SmsUserInfo>();
		confirmDialog = new MyDialog();
		RelativeLayout main = (RelativeLayout)findViewById(R.id.main);
		main.setBackgroundColor(Skin.BACKGROUND_COLOR);
		headView = (DetailHeadView) this.findViewById(R.id.details_head);
		headView.setRightTextRes(R.string.delete);
		headView.clearReplyIcon();
		headView.getReplyView().setVisibility(View.GONE);

		headView.getAvatarView().setVisibility(View.VISIBLE);
		
		//删除短信
		headView.setCommentClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDeleteConfirm(SmsDetailActivity.this);
			}
		});
		
		sendTimeView = (TextView)findViewById(R.id.sms_detail_send_time);
		sendButton = (Button)findViewById(R.id.sms_detail_send);
		sendButton.setTextSize(Skin.BUTTON_TEXT_SIZE);
		sendButton.setBackgroundResource(Skin.BUTTON_BACKGROUND);
		
		// The same listener class serves this button and the dialog buttons, telling them apart by
		// view id.
		sendButton.setOnClickListener(new SmsDetailActivity$BtnOnClickListener(SmsDetailActivity.this, SmsDetailActivity.this));
		contentView = (TextView)findViewById(R.id.sms_detail_content);
		countView = (TextView)findViewById(R.id.sms_detail_count);
		lengthView = (TextView)findViewById(R.id.sms_detail_length);
		recipientsView = (TextView)findViewById(R.id.sms_detail_recipients_number);
		//接收人列表
		commentList = (MyCommentListView) this.findViewById(R.id.details_comment_list);
		// The adapter shares this recipients group, so the entries parseRecipients appends are the
		// ones the list later shows.
		adapter = new SmsDetailActivity$MyAdapter(this, SmsDetailActivity.this, recipients);
		commentList.setAdapter(adapter);
		//获取短信详情
		app.getAfinalClient().getSmsDetail(app.getUserNo(), app.getEnterpriseNo(), smsId, new HttpCallBack(){
			@Override
			public void onFailure() {
				showProgressDialog(0);
			}
			@Override
			public void onStart() {
			}
			public void onResult( Object data, boolean isError, String info) {
				// The response can arrive after the user has left the screen, so nothing is
				// touched while the activity is finishing.
				if(!isFinishing()){
					dismissProgress();
					if(isError){
						MyDialog.ShowDialog(SmsDetailActivity.this, findViewById(R.id.main), info);
						return;
					}
					String content = (String) data;
					SmsInfo smsInfo = null;
					if (data != null) {
						try {
							// The common result envelope is parsed and its return code checked
							// before the message itself is parsed from the same text.
							ResultInfo result = JSONUtils.consume(
									new ResultParser(), content);
							boolean success = ExplainServerInfoUtil
									.isSuccess(result.getReturncode());
							if (!success) {
								MyDialog.ShowDialog(SmsDetailActivity.this, findViewById(R.id.main), ExplainServerInfoUtil
										.parseReturncode(result.getReturncode()));
								return;
							}
							smsInfo = JSONUtils.consume(new SmsParser(), content);
							// Appends the recipients from the message's user data and sets
							// totalCount, which the handler later compares against sentCount.
							parseRecipients(SmsDetailActivity.this, smsInfo);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					
						// If parsing threw, smsInfo stays null and the detail views are left
						// unfilled, but the adapter is still refreshed.
						SmsDetailActivity.this.smsInfo = smsInfo;
						if(SmsDetailActivity.this.smsInfo != null){
							contentView.setText(Html.fromHtml("　　"+SmsDetailActivity.this.smsInfo.getSmsMessegeInfo()));
							countView.setText(getSmsCount(SmsDetailActivity.this)+"条短信");
							lengthView.setText(SmsDetailActivity.this.smsInfo.getContentlength()+"字");
							// The total is recipients times parts per recipient; for example, 3
							// recipients and a 2-part message give 6.
							recipientsView.setText("收件人"+recipients.size()+"人  "+"共"+recipients.size()*getSmsCount(SmsDetailActivity.this)+"条短信");
							// Status "0" shows the send button and hides the time. Any other
							// status shows the send time and hides the button.
							if("0".equals(SmsDetailActivity.this.smsInfo.getStatus())){
								sendTimeView.setVisibility(View.GONE);
								sendButton.setVisibility(View.VISIBLE);
							}else{
								sendTimeView.setVisibility(View.VISIBLE);
								sendTimeView.setText(SmsDetailActivity.this.smsInfo.getSendTime()+" "+"已发送");
								sendButton.setVisibility(View.GONE);
							}
							
						}
						SmsDetailActivity$MyAdapter.setRecipients(adapter, recipients);
					}
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 3 from a started activity closes this screen with the same 911 result
		// used elsewhere.
		if(resultCode == 3){
			setResult(911);
			finish();
		}
	}
	
	//分别返回名字和号码
	static List getPhoneNumbers(Group<SmsUserInfo> userInfos){
		// Returns phone numbers in recipient order, matching getRecipientNames; an empty group
		// gives an empty list.
		List numbers = new ArrayList();
		if(userInfos.size() > 0){
			for(int i=0; i<userInfos.size(); i++){
				numbers.add(userInfos.get(i).getPhonenumber());
			}
			return numbers;
		}else{
			return numbers;
		}
	} 
	
	static List getRecipientNames(Group<SmsUserInfo> userInfos){
		// Returns names in the same order as getPhoneNumbers, so index i in both lists refers to
		// the same recipient.
		List names = new ArrayList();
		if(userInfos.size() > 0){
			for(int i=0; i<userInfos.size(); i++){
				names.add(userInfos.get(i).getName());
			}
			return names;
		}else{
			return names;
		}
	} 
	
	/**
	 * 逐个发送短信，并保存到手机
	 * @param activity
	 * @param phoneNumbers
	 * @param content
	 */
	static void sendSms(final SmsDetailActivity activity, final List phoneNumbers, final String content){
		HashSet set = new HashSet();
		set.addAll(phoneNumbers);
		
		// Content over 70 characters is split by SmsManager.divideMessage. Shorter content goes as
		// a single part; for example, 50 characters give one part.
		final ArrayList parts = content.length() > 70 ? activity.smsManager.divideMessage(content) : new ArrayList();
		// 不超过70字的短信作为一条发送
		if (content.length() <= 70) {
			parts.add(content);
		}
		// Progress runs from 0 to the number of phone numbers, one step per recipient.
		activity.progressBar.setMax(phoneNumbers.size());
		
		// Sending and the pauses happen off the UI thread, and progress reaches the views only
		// through the handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Collects the plain body text for the current recipient. It is cleared after each
				// save.
				StringBuffer sentBody = new StringBuffer();
				Iterator iterator = phoneNumbers.iterator();
				while(iterator.hasNext()){
					String recipient = (String) iterator.next();
					
					ArrayList plainParts = new ArrayList();
					// Each part is rendered from HTML to plain text. The same text is sent and
					// appended to sentBody, so the saved body is the parts joined in order.
					for(int i=0; i<parts.size(); i++){
						plainParts.add(Html.fromHtml((String) parts.get(i)).toString());
						sentBody.append(Html.fromHtml((String) parts.get(i)).toString());
					}
					
					// No sent or delivery intents are passed, so the counter in handler advances
					// whatever the outcome.
					activity.smsManager.sendMultipartTextMessage(recipient, null, plainParts, null, null);
					try {
						// Pauses 400 ms after each recipient's send before reporting progress.
						Thread.sleep(400);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					Message msg = new Message();
					// 0x10001 equals 65537, the case the handler counts as one recipient sent.
					msg.what = 0x10001;
					activity.handler.sendMessage(msg);
					
					//保存短信到手机
					SmsDetailActivity.saveSentSms(activity, sentBody.toString(), recipient);
					sentBody.delete(0, sentBody.length());
					
				}
			}
		}).start();
		
	}
	
	//保存短信到手机
	static void saveSentSms(SmsDetailActivity activity, String content, String recipient){
		// Builds a row for the SMS provider with the current time in milliseconds, the body, an
		// unread flag of 0, the type and the recipient address.
		ContentValues values = new ContentValues();
		values.put("date", System.currentTimeMillis());
		values.put("body", content);
		values.put("read", 0);
		values.put("type", 2); // 2 sent sms   1  received sms.
		values.put("address", recipient);
		
		activity.getContentResolver().insert(SMS_URI, values);
	}
	
	/**
	 * 上传短信状态到服务器
	 * @param activity
	 */
	static void uploadSentStatus(final SmsDetailActivity activity){
		//更新短信发送状态
		activity.app.getAfinalClient().sendSmsSuccess(activity.app.getUserNo(), activity.app.getEnterpriseNo(), activity.smsId, new HttpCallBack(){
			@Override
			public void onFailure() {
			}
			@Override
			public void onStart() {
			}
			public void onResult( Object data, boolean isError, String info) {
				// Only errors are shown, and only while the activity is not finishing; a
				// successful report is silent.
				if(!activity.isFinishing() && isError){
					MyDialog.ShowDialog(activity, activity.findViewById(R.id.main), info);
					return;
				}
			}
		});
	}
	
	/**
	 * 删除短信
	 * @param activity
	 */
	static void deleteSmsRemote(final SmsDetailActivity activity){
		activity.app.getAfinalClient().deleteSms(activity.app.getUserNo(), activity.app.getEnterpriseNo(), activity.smsId, new HttpCallBack(){
			@Override
			public void onFailure() {
			}
			@Override
			public void onStart() {
			}
			public void onResult( Object data, boolean isError, String info) {
				if (!activity.isFinishing()) {
					if (isError) {
						MyDialog.ShowDialog(activity, activity.findViewById(R.id.main), info);
						return;
					}
					// Here the callback data is taken as an already parsed ResultInfo. An
					// unsuccessful return code ends the callback without any message.
					ResultInfo result = (ResultInfo) data;
					boolean success = ExplainServerInfoUtil.isSuccess(result.getReturncode());
					
					if (!success) {
						return;
					}
					// On success the user sees a toast and the screen closes with result 911.
					Toast.makeText(activity, "删除成功", Toast.LENGTH_LONG).show();
					activity.setResult(911);
					activity.finish();
				}
				
			}
		});
	}
	
	/**
	 * 确认发送对话框
	 */
	static void showSendConfirmDialog(final SmsDetailActivity activity, int recipientCount, int smsCount) {
		// For example, 3 recipients at 2 messages each fill the text with 3, 2 and a total of 6.
		String content = String.format("共%d个收信人，%d条/人，共产生%d条短信费用",
				recipientCount, smsCount, recipientCount * smsCount);
		//收信人数，短信条数
		activity.sendConfirmDialog = new Dialog(activity, R.style.FullHeightDialog);
		activity.sendConfirmDialog.setContentView(R.layout.sms_detail_send_confirm_dialog);
		// Back presses and outside touches are ignored, so the dialog closes only through its ok
		// or cancel button.
		activity.sendConfirmDialog.setCancelable(false);
		activity.sendConfirmDialog.setCanceledOnTouchOutside(false);
		activity.sendConfirmDialog.show();
		TextView view =(TextView) activity.sendConfirmDialog.findViewById(R.id.sms_detail_send_dialog_content);
		view.setText(content);
		Button ok =((Button) activity.sendConfirmDialog.findViewById(R.id.sms_detail_send_dialog_ok));
		Button cancel =((Button) activity.sendConfirmDialog.findViewById(R.id.sms_detail_send_dialog_cancel));
		ok.setOnClickListener(new SmsDetailActivity$BtnOnClickListener(activity, activity));
		cancel.setOnClickListener(new SmsDetailActivity$BtnOnClickListener(activity, activity));
		ok.setBackgroundResource(Skin.BUTTON_BACKGROUND);
		cancel.setBackgroundResource(Skin.BUTTON_BACKGROUND);
	}
	
	/**
	 * 短信发送对话框
	 * @param context
	 */
	public final void showSendingDialog(Context context) {
		// Must run before sendSms, which sets the maximum of the progress bar found here, and
		// before the handler's first update, which writes to these views.
		sendingDialog = new Dialog(context, R.style.FullHeightDialog);
		sendingDialog.setContentView(R.layout.sms_detail_sending_dialog);
		sendingDialog.setCancelable(false);
		sendingDialog.setCanceledOnTouchOutside(false);
		sendingDialog.show();
		sendingText = (TextView) sendingDialog
				.findViewById(R.id.sms_detail_show_user);
		progressText = (TextView) sendingDialog.findViewById(R.id.sms_detail_send_dialog_content);
		progressBar = (ProgressBar) sendingDialog.findViewById(R.id.sms_detail_progress);

		// Starts at 0 out of the recipient count.
		progressText.setText("0/"+recipients.size());

	}
	
	
	public final void showResultDialog(Context context){
		resultDialog = new Dialog(context, R.style.FullHeightDialog);
		resultDialog.setContentView(R.layout.sms_detail_result_dialog);
		resultDialog.setCanceledOnTouchOutside(false);
		// Any dismissal, including the one made by the view button, sets result 911 and finishes
		// the activity.
		resultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			// 回调的方式,对话框消失时的回调
			public void onDismiss(DialogInterface dialog) {
				setResult(911);
				SmsDetailActivity.this.finish();
			}
		});
		resultDialog.show();
		Button ok =((Button) resultDialog.findViewById(R.id.sms_detail_result_ok));
		Button view =(Button) resultDialog.findViewById(R.id.sms_detail_result_view);
		ok.setOnClickListener(new SmsDetailActivity$BtnOnClickListener(this, this));
		view.setOnClickListener(new SmsDetailActivity$BtnOnClickListener(this, this));
		ok.setBackgroundResource(Skin.BUTTON_BACKGROUND);
		view.setBackgroundResource(Skin.BUTTON_BACKGROUND);
		
	}
	/**
	 * 删除短信确认对话框
	 * @param activity
	 */
	static void showDeleteConfirm(final SmsDetailActivity activity){
		// Confirming sends the remote delete; cancelling does nothing further.
		activity.confirmDialog.showConfirm(activity, "提示", "确定是否删除短信？", "确定", "取消");
		activity.confirmDialog.setOnConfirmListener(new MyDialog.OnComfirm_layListener() {
			@Override
			public void onConfirm() {
				deleteSmsRemote(activity);
			}
		});
		activity.confirmDialog.setOnCancelListener(new MyDialog.OnCancle_layListener() {
			@Override
			public void onCancel() {
			}
		});
	}

	/**
	 * 消息详情的短信条数
	 * @param activity
	 * @return
	 */
	static int getSmsCount(SmsDetailActivity activity) {
		// Rounds length / 70 up: 140 characters give 2, 141 give 3, and empty content gives 0.
		// smsInfo must already be loaded.
		return activity.smsInfo.getSmsMessegeInfo().length() % 70 == 0 ? (activity.smsInfo.getSmsMessegeInfo().length() / 70)
				: (activity.smsInfo.getSmsMessegeInfo().length() / 70 + 1);
	}
	
	static void parseRecipients(SmsDetailActivity activity, SmsInfo smsInfo){
		// User data is a JSON array of objects with optional username and mobile keys, and a
		// missing key leaves that field unset. Empty user data adds nothing and leaves totalCount
		// unchanged. A parse error keeps the entries already added but skips setting totalCount.
		String userdata = smsInfo.getUserdata();
		try {
			if (!TextUtils.isEmpty(userdata)) {
				JSONArray array = new JSONArray(userdata);
				int length = array.length();
				for (int i = 0; i < length; i++) {
					JSONObject obj = array.getJSONObject(i);
					SmsUserInfo userInfo = new SmsUserInfo();
					if (obj.has("username")) {
						userInfo.setName(obj.getString("username"));
					}
					if (obj.has("mobile")) {
						userInfo.setPhonenumber(obj.getString("mobile"));
					}
					activity.recipients.add(userInfo);
				}
				activity.totalCount = activity.recipients.size();
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	
	//处理消息的Handler
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			switch (what) {
			// 65537 is the 0x10001 value that sendSms posts once per recipient. The first message
			// makes sentCount 1 and shows the name at index 0.
			case 65537:
				sentCount ++;
				sendingText.setText("正在发送："+recipientNames.get(sentCount-1));
				progressText.setText(sentCount+"/"+recipientNames.size());
				progressBar.setProgress(sentCount);
				break;
			}
			
			// This check runs after every message, not only in the counted case. Once the count
			// reaches totalCount, the sending dialog closes, the server is told, and the result
			// dialog opens unless the activity is destroyed.
			if(sentCount == totalCount){
				sendingDialog.dismiss();
				//更新短信发送状态
				uploadSentStatus(SmsDetailActivity.this);
				//展示处理结果
				if(!destroyed)
					showResultDialog(SmsDetailActivity.this);
			}
		};
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyed = true;
		// Dismissing here keeps the sending dialog's window from outliving the activity.
		if(sendingDialog != null)
			sendingDialog.dismiss();
	}

	public final boolean hasSimCard(){
		// Only SIM_STATE_READY counts as having a SIM. Every other state, and any exception,
		// leaves the result false.
		boolean hasSim = false;
		try {
			TelephonyManager telMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
			int simState = telMgr.getSimState();
			switch(simState){
				case TelephonyManager.SIM_STATE_READY:
					hasSim = true;
					break;
				case TelephonyManager.SIM_STATE_ABSENT:
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hasSim;
	}
}
