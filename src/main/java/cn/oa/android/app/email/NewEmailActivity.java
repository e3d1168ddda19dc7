/*
 * Composes and sends an email from the first configured account. onCreate finds the views and
 * fills the recipient, subject and quote fields from intent extras (reply, forward, feedback,
 * address) and from EmailData.defaultAddress. It also sets the header's send action, which reads
 * the To, Cc and Bcc fields into lists, checks the To addresses, builds an EmailInfo and runs
 * SendTask. onActivityResult takes colleague picks, chosen files, gallery images and camera
 * photos, and refreshRecipients and addAttachment draw them as removable items. SendTask reads the
 * activity's account, recipient lists, attachment list and quote in the background, and on success
 * stores the mail as sent and finishes with result 99.
 */
package cn.oa.android.app.email;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.api.types.EmailAddressInfo;
import cn.oa.android.api.types.EmailInfo;
import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.MainApp;
import cn.oa.android.app.R;
import cn.oa.android.app.colleague.ColleagueBaseActivity;
import cn.oa.android.app.common.BtnPhotoOnClick;
import cn.oa.android.app.login.LoginConfig;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.MyAttLayout;
import cn.oa.android.app.widget.NewBottomView;
import cn.oa.android.app.widget.NewItemView;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.util.ImageUtil;
import cn.oa.android.util.StringUtil;
import cn.oa.android.util.UiUtil;

import com.cnzz.mobile.android.sdk.MobileProbe;
import com.sun.mail.smtp.SMTPAddressFailedException;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.mail.MessagingException;

/**
 * The package-private fields (account, toEmails, ccEmails, bccEmails, attachmentPaths, isReply,
 * isForward, quoteHtml, sendProgress) are read directly by the static SendTask, so they form the
 * state shared between the screen and the send.
 */
public class NewEmailActivity extends BaseActivity {
	private MainApp mainApp;
	/**
	 * Set once in onCreate from EmailData.firstAddress; SendTask takes the SMTP host, port,
	 * address, nickname and password from it.
	 */
	EmailAddressInfo account;  												//当前邮件账户信息
	private LinearLayout attachmentContainer;  								//附件容器，包含显示附件信息的界面	
	private LinearLayout toContainer; 										//收件人容器，包含显示收件人信息的界面
	private LinearLayout ccContainer; 										//抄送人容器，包含显示抄送人信息的界面
	private LinearLayout bccContainer;  									//密送人容器，包含显示密送人信息的界面
	private ImageView toPickButton;											//收件人选择框上的按钮
	private ImageView ccPickButton; 	  			  						//抄送人选择框上的按钮
	private ImageView bccPickButton;  		  								//密送人选择框上的按钮
	private ScrollView scrollView;  		 								//可滚动布局
	private TextView toggleButton;         									//显示或隐藏抄送密送选项
	LinearLayout extraPanel; 	  									        //包含抄送和密送选项的布局

	NewItemView toItem; 		
	NewItemView ccItem; 			
	NewItemView bccItem; 				
	NewItemView subjectItem;                                            
	NewItemView fromItem; 	
	EditText contentEdit; 	 	
	/**
	 * Gallery and camera results are added here, but only attachmentPaths is handed to the mail
	 * sender.
	 */
	private List<String> photoPaths; 										//默认为空List对象，存储用户拍摄图片的路径
	List<String> attachmentPaths; 											//默认为空List对象，存储附件全路径
	/**
	 * After a picker result this list, toNames and toUserNoList line up by index, and
	 * refreshRecipients reads the same index from all three; the send handler then refills this
	 * list alone from the text field.
	 */
	List<String> toEmails; 													//默认为空List对象，存储收件人的邮件地址
	List<String> toNames;                                                   //默认为空List对象，存储收件人的昵称信息
    List<String> toUserNoList; 											    //默认为空List对象，存储收件人的userNo
	/**
	 * Passed to the colleague picker as the "users" extra, and rebuilt from toUserNoList whenever
	 * a recipient item is deleted.
	 */
	String toUserNos;														//收件人的UserNo，UserNo与UserNo之间用逗号隔开
	List<String> ccEmails; 													//默认为空List对象，存储抄送人的邮件地址
	List<String> ccNames; 	                                                //默认为空List对象，存储抄送人的昵称信息
	List<String> ccUserNoList; 											    //默认为空List对象，存储抄送人的userNo
	String ccUserNos; 														//抄送人的UserNo，UserNo与UserNo之间用逗号隔开
	List<String> bccEmails; 												//默认为空List对象，存储密送人的邮件地址
	List<String> bccNames; 	                                                //默认为空List对象，存储密送人的昵称信息
	List<String> bccUserNoList;                                             //默认为空List对象，存储密送人的userNo
	String bccUserNos; 	                                                    //密送人的UserNo，UserNo与UserNo之间用逗号隔开
	/**
	 * Built in onCreate only for reply or forward when the original mail is found, replaced by an
	 * empty buffer when it is not, and appended to the body by SendTask.
	 */
	StringBuffer quoteHtml;				                                    //要拼接的字符串
	WebView quoteWebView;                                                   //显示内容字符串的WebView
	boolean isReply; 											//是否回复
	boolean isForward; 											//是否转发
	/**
	 * Created the first time SendTask.onPreExecute runs and reused on later sends from the same
	 * screen.
	 */
	ProgressDialog sendProgress;
	private LayoutInflater inflater;
	boolean isFeedback;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The MobileProbe lifecycle hooks run only when SDK_INT is above 7, here and in onResume
		// and onPause.
		if (Build.VERSION.SDK_INT>7) {
			MobileProbe.onCreate(this);
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.new_email_activity_layout);
		// Read before the feedback subject and the reply or forward lookups below, which all use
		// it.
		account = EmailData.firstAddress;
		mainApp = (MainApp) this.getApplication();
		toEmails = new ArrayList<String>();
		ccEmails = new ArrayList<String>();
		bccEmails = new ArrayList<String>();
		//收件人与用户编号存在这个对应关系
		toNames = new ArrayList<String>();
		toUserNoList = new ArrayList<String>();
		//抄送人与用户编号存在这个对应关系
		ccNames = new ArrayList<String>();
		ccUserNoList = new ArrayList<String>();
		//密送人与用户编号存在这个对应关系
		bccNames = new ArrayList<String>();
		bccUserNoList = new ArrayList<String>();
		inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.rl_root_ll_business_lead_activity);
		rootLayout.setBackgroundColor(Skin.backgroundColor);
		attachmentContainer = (LinearLayout) findViewById(R.id.attachmentContainer);
		photoPaths = new ArrayList<String>();
		attachmentPaths = new ArrayList<String>();
		
		toItem = (NewItemView) findViewById(R.id.to_item);	
		toPickButton = toItem.getPickButton();
		toItem.getEditText().setHint("邮箱地址,逗号隔开");

		subjectItem = (NewItemView) findViewById(R.id.subject_item);	
		contentEdit = (EditText) findViewById(R.id.content_edit);

		ccItem = (NewItemView) findViewById(R.id.cc_item);
		ccPickButton =ccItem.getPickButton();

		bccItem = (NewItemView) findViewById(R.id.bcc_item);
		bccPickButton = bccItem.getPickButton();

		fromItem = (NewItemView) findViewById(R.id.from_item);			
		
		toContainer = (LinearLayout) findViewById(R.id.toContainer);
		ccContainer = (LinearLayout) findViewById(R.id.ccContainer);
		bccContainer = (LinearLayout) findViewById(R.id.bccContainer);
		
		fromItem.setContentText(EmailData.firstAddress.getNickname()+"<"+EmailData.firstAddress.getAdress()+">");
		scrollView = (ScrollView) findViewById(R.id.new_mail_scroll);
		
		NewBottomView nbv = (NewBottomView) findViewById(R.id.bottomlayout);
		TextView photoButton = (TextView) nbv.findViewById(R.id.iv_bottombtn_left);
		photoButton.setOnClickListener(new BtnPhotoOnClick(this, true));
		
		toggleButton = nbv.getRightButton();
		extraPanel = (LinearLayout) findViewById(R.id.extra_panel);
		// Shows or hides the Cc/Bcc panel. The scroll is posted so it runs after the layout pass
		// has given the newly visible panel a height; ScrollView limits a target past the end to
		// the bottom of the content.
		toggleButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(extraPanel.getVisibility() == View.GONE){
					extraPanel.setVisibility(View.VISIBLE);
					scrollView.post(new Runnable() {
		                public void run() {
		                    scrollView.smoothScrollTo(0, 1000);
		                }
					});
				}else if(extraPanel.getVisibility() == View.VISIBLE){
					extraPanel.setVisibility(View.GONE);
				}				
			}
		});
		
		// Request codes 100, 101 and 102 tell onActivityResult which field (To, Cc or Bcc) the
		// pick belongs to; the field's current user-number string is sent along.
		toPickButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				startUserSelect(100,toUserNos);				
			}
		});
		
		ccPickButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				startUserSelect(101,ccUserNos);				
			}
		});
		
		bccPickButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				startUserSelect(102,bccUserNos);				
			}
		});
		
		DetailHeadView header=(DetailHeadView)findViewById(R.id.detailhead);		
		header.setRightText("新建邮件");
		header.clearReplyIcon();
		// The reply slot of the header serves as the send button; its click handler is attached
		// through setCommentClickListener further down.
		header.setReplyText("发布");
		
		 Intent intent = getIntent();
		 isReply = intent.getBooleanExtra("reply", false);
		 isForward = intent.getBooleanExtra("forward", false);
		 isFeedback = intent.getBooleanExtra("feedback", false);
		 // In feedback mode the To field holds a label, not an address, and the picker is hidden;
		 // the send handler puts a fixed address in its place instead of reading the field.
		 if(isFeedback){
			 toItem.setContentText("客户端产品负责人");
			 toPickButton.setVisibility(View.GONE);
			 subjectItem.setContentText(account.getNickname()+"的意见反馈");
			 subjectItem.getEditText().setEnabled(false);
		 }
		if (isReply) {
			header.setRightText("回复邮件");
			// An action of 1 (the default) looks the mail up among received mail and any other
			// value among sent mail, keyed by user number, mail id and account address.
			int type = intent.getIntExtra("action", 1);
			String id = intent.getStringExtra("id");
			EmailDBOperation mailItemDB = new EmailDBOperation(this);
			EmailInfo emailInfo = null;
			if (type == 1) {
				emailInfo = mailItemDB.getReceivedEmail(mainApp.getUserNo(), id,account.getAdress());// 获得邮件详细信息
			} else {
				emailInfo = mailItemDB.getSentEmail(mainApp.getUserNo(), id,account.getAdress());// 获得邮件详细信息
			}
			if (emailInfo != null) {
				String sender = emailInfo.getSentfrom();
				sender = sender.indexOf("<") >= 0 ? sender.substring(sender.indexOf("<") + 1, sender.length() - 1) : sender;
				toItem.setContentText(sender);
				subjectItem.setContentText("回复：" +emailInfo.getTitle());
				quoteHtml = new StringBuffer();
				quoteHtml
						.append("\n<DIV>&nbsp;</DIV><DIV><includetail><DIV>&nbsp;</DIV><DIV>&nbsp;</DIV>");
				quoteHtml
						.append("<DIV style=\"COLOR: #000\">");
				quoteHtml
						.append("<DIV style=\"PADDING-RIGHT: 0px; PADDING-LEFT: 0px; FONT-SIZE: 12px; PADDING-BOTTOM: 2px; PADDING-TOP: 2px; FONT-FAMILY: Arial Narrow\">------------------&nbsp;原始邮件&nbsp;------------------</DIV>");
				quoteHtml
						.append("<DIV style=\"PADDING-RIGHT: 8px; PADDING-LEFT: 8px; FONT-SIZE: 12px; BACKGROUND: #efefef; PADDING-BOTTOM: 8px; PADDING-TOP: 8px\">");
				// Header values pass through htmlEncode and String.valueOf, so a null becomes the
				// text "null"; the original content is appended as is because it is already HTML.
				quoteHtml.append("<DIV id=menu_sender><B>发件人:</B>&nbsp;"+ TextUtils.htmlEncode(String.valueOf(emailInfo.getSentfrom())) + ";</DIV>");
				quoteHtml.append("<DIV><B>发送时间:</B>&nbsp;"+ TextUtils.htmlEncode(String.valueOf(emailInfo.getDate())) + "</DIV>");
				quoteHtml.append("<DIV><B>收件人:</B>&nbsp;"+ TextUtils.htmlEncode(String.valueOf(emailInfo.getSentto())) + "; <WBR></DIV>"
						+ "<DIV></DIV>");

				quoteHtml.append("<DIV><B>主题:</B>&nbsp;"+ TextUtils.htmlEncode(String.valueOf(emailInfo.getTitle())) + "</DIV></DIV>");
				quoteHtml.append("<DIV>&nbsp;</DIV>"+ emailInfo.getContent() + "</DIV></includetail></DIV>");
			}
		}else if(isForward){
			header.setRightText("转发邮件");
			int type = intent.getIntExtra("action", 1);
			String id = intent.getStringExtra("id");
			EmailDBOperation mailItemDB = new EmailDBOperation(this);
			EmailInfo emailInfo = null;
			if (type == 1) {
				emailInfo = mailItemDB.getReceivedEmail(mainApp.getUserNo(), id,account.getAdress());// 获得邮件详细信息
			} else {
				emailInfo = mailItemDB.getSentEmail(mainApp.getUserNo(), id,account.getAdress());// 获得邮件详细信息
			}
			if (emailInfo != null) {
				subjectItem.setContentText("转发：" +emailInfo.getTitle());
				quoteHtml = new StringBuffer();
				quoteHtml
						.append("\n<DIV>&nbsp;</DIV><DIV><includetail><DIV>&nbsp;</DIV><DIV>&nbsp;</DIV>");
				quoteHtml
						.append("<DIV style=\"COLOR: #000\">");
				quoteHtml
						.append("<DIV style=\"PADDING-RIGHT: 0px; PADDING-LEFT: 0px; FONT-SIZE: 12px; PADDING-BOTTOM: 2px; PADDING-TOP: 2px; FONT-FAMILY: Arial Narrow\">------------------&nbsp;原始邮件&nbsp;------------------</DIV>");
				quoteHtml
						.append("<DIV style=\"PADDING-RIGHT: 8px; PADDING-LEFT: 8px; FONT-SIZE: 12px; BACKGROUND: #efefef; PADDING-BOTTOM: 8px; PADDING-TOP: 8px\">");
				quoteHtml.append("<DIV id=menu_sender><B>发件人:</B>&nbsp;"+ TextUtils.htmlEncode(String.valueOf(emailInfo.getSentfrom())) + ";</DIV>");
				quoteHtml.append("<DIV><B>发送时间:</B>&nbsp;"+ TextUtils.htmlEncode(String.valueOf(emailInfo.getDate())) + "</DIV>");
				quoteHtml.append("<DIV><B>收件人:</B>&nbsp;"+ TextUtils.htmlEncode(String.valueOf(emailInfo.getSentto())) + "; <WBR></DIV>"
						+ "<DIV></DIV>");

				quoteHtml.append("<DIV><B>主题:</B>&nbsp;"+ TextUtils.htmlEncode(String.valueOf(emailInfo.getTitle())) + "</DIV></DIV>");
				quoteHtml.append("<DIV>&nbsp;</DIV>"+ emailInfo.getContent() + "</DIV></includetail></DIV>");
			}	
			
		}else {
			// A plain new mail may get a prefilled To address from the "address" extra.
			String cemail=intent.getStringExtra("address");
			if(cemail != null){
				toItem.setContentText(cemail);
			}
		}
		if(isReply || isForward){
			RelativeLayout rl=(RelativeLayout)findViewById(R.id.rl_quote);
			rl.setVisibility(View.VISIBLE);
			quoteWebView=(WebView)findViewById(R.id.wv_quote);
			WebSettings settings = quoteWebView.getSettings();
			// The quote is shown with JavaScript off, zoom on and a null base URL.
			settings.setJavaScriptEnabled(false);
			settings.setSupportZoom(true);
			settings.setBuiltInZoomControls(true);
			quoteWebView.setFocusableInTouchMode(true);
			quoteWebView.requestFocus();
			quoteWebView.setVerticalScrollBarEnabled(false);
			// quoteHtml is built only when the original mail was found in the database; otherwise
			// an empty quote is used.
			if (quoteHtml == null) {
				quoteHtml = new StringBuffer();
			}
			quoteWebView.loadDataWithBaseURL(null, quoteHtml.toString(), "text/html", "utf-8", null);
			// Passes touches that land below the WebView's top edge on screen to the WebView so
			// the quote can zoom and pan inside the ScrollView; returning false lets the
			// ScrollView handle the same event as well.
			scrollView.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					float y=event.getRawY();
					int[] location=new int[2];
					quoteWebView.getLocationOnScreen(location);
					if(y > location[1]){
						quoteWebView.onTouchEvent(event);
					}					
					return false;
				}
			});
		}	
		
		header.setBackClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Going back reports RESULT_OK with the intent this screen was started with.
				NewEmailActivity.this.setResult(RESULT_OK, getIntent());
				NewEmailActivity.this.finish();
				NewEmailActivity.this.overridePendingTransition(
						R.anim.zoom_enter, R.anim.zoom_exit);
			}
		});
		
		//预设的收件人地址
	    String sendmailInfo = EmailData.defaultAddress;
	    // EmailData.defaultAddress is used once: it is cleared after use so a later compose screen
	    // does not pick it up, and since it runs last it replaces any To text set above.
	    if(sendmailInfo != null){
	    	toItem.setContentText(sendmailInfo);
	    	EmailData.defaultAddress = null;
	    }
		
		
		header.setCommentClickListener(new OnClickListener() {
			@Override
			public void onClick(View v){
				// Send handler: parses the three fields, checks the To addresses, packs an
				// EmailInfo and starts SendTask.
				String to = null;
				if(isFeedback){
					to = "feedback@example.com";
				}else{
					to = toItem.getContentText();
				}			
				// The lists are cleared and refilled from the current text, so typing in a field
				// overrides an earlier pick; the name and user-number lists are left as they are.
				toEmails.clear();
				toEmails.addAll(splitAddresses(to));						
				String cc = ccItem.getContentText();						
				ccEmails.clear();
				ccEmails.addAll(splitAddresses(cc));						
				String bcc = bccItem.getContentText();						
				bccEmails.clear();
				bccEmails.addAll(splitAddresses(bcc));
				//判断收件人是否为空
				if(toEmails.size() != 0){
					//检查收件人地址正确性 
					boolean allValid=true;
					for(String address : toEmails){
						if(!StringUtil.checkEmail(address)){
							allValid=false;
							Toast.makeText(NewEmailActivity.this, R.string.email_address_error, Toast.LENGTH_SHORT).show();
							break;
						}
					}
					if(allValid){
						int toNum = toEmails.size();
						String toEmailsStr = "";							
						for (int i = 0; i < toNum; i++) {
							toEmailsStr += toEmails.get(i)+ ",";
						}
						int ccNum = ccEmails.size();
						String ccEmailsStr = "";							
						for (int i = 0; i < ccNum; i++) {
							ccEmailsStr += ccEmails.get(i)+ ",";
						}
						String bccEmailsStr = "";
						int bccNum = bccEmails.size();
						for (int i = 0; i < bccNum; i++) {
							bccEmailsStr += bccEmails.get(i)+ ",";
						}							
						String subject = subjectItem.getContentText();
						String content = contentEdit.getText().toString();							
						String sentfrom = fromItem.getContentText();
						// The stored id is the subject joined directly to the sender text shown in
						// the From field.
						String emailId = subject + sentfrom;
						// Minute-precision local time, used as the date of the stored sent mail.
						String currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
						EmailInfo emailInfo = new EmailInfo();
						emailInfo.setTitle(subject);
						emailInfo.setContent(content);
						emailInfo.setSentfrom(sentfrom);
						emailInfo.setSentto(toEmailsStr);
						emailInfo.setSentcc(ccEmailsStr);
						emailInfo.setSentbcc(bccEmailsStr);
						emailInfo.setEmailId(emailId);
						emailInfo.setDate(currentTime);
						if(attachmentPaths.size()> 0){
							emailInfo.setIscontainatt(true);
							String attPathsStr = "";
							int attPathsNum = attachmentPaths.size();
							for (int i = 0; i < attPathsNum; i++) {
								attPathsStr += attachmentPaths.get(i)+ ",";
							}
							emailInfo.setAttaddress(attPathsStr);
						}else{
							emailInfo.setIscontainatt(false);
						}
						
						// The task takes the recipient and attachment lists from the activity
						// fields, not from this EmailInfo.
						SendTask task = new SendTask(NewEmailActivity.this, emailInfo);
						task.execute();
					}
				}else{
					Toast.makeText(NewEmailActivity.this, "请选择收件人", 
								Toast.LENGTH_SHORT).show();
				}									
			}
		});
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Build.VERSION.SDK_INT>7) {
			MobileProbe.onResume(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (Build.VERSION.SDK_INT>7) {
			MobileProbe.onPause(this);
		}
		UiUtil.hideInputMethod(this);
	}

	/**
	 * Opens ColleagueBaseActivity with fixed "select_num" and "email" extras; the answer comes
	 * back to onActivityResult under the same request code.
	 */
	public final void startUserSelect(int requestcode,String userNo) {
		Intent intent = new Intent(this, ColleagueBaseActivity.class);
		intent.putExtra("users", userNo);
		intent.putExtra("select_num", 3);
		intent.putExtra("email", 1);
		startActivityForResult(intent, requestcode);
		 overridePendingTransition(R.anim.push_forward_in, R.anim.push_forward_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent returnedData) {
		super.onActivityResult(requestCode, resultCode, returnedData);
		// A pick returns result code 100 with comma-separated "emailstr", "executives" and
		// "usernostr". They are split by position, and refreshRecipients pairs them by index, so
		// the user-number and email lists must have at least as many entries as the name list.
		if((requestCode==100 || requestCode==101 || requestCode==102) && resultCode==100){ //从联系人中获得邮件列表请求
				String cemails = returnedData.getStringExtra("emailstr");
				String executivesStr = returnedData.getStringExtra("executives");
				if(requestCode==100){
					toItem.setContentText(cemails);					
					toUserNos = returnedData.getStringExtra("usernostr");					
					toEmails = splitAddresses(cemails);
					toNames = splitAddresses(executivesStr);
					toUserNoList = splitAddresses(toUserNos);
					refreshRecipients(1);
				}
				if(requestCode==101){
					ccItem.setContentText(cemails);
					ccUserNos= returnedData.getStringExtra("usernostr");					
					ccEmails= splitAddresses(cemails);
					ccNames= splitAddresses(executivesStr);
					ccUserNoList = splitAddresses(ccUserNos);
					refreshRecipients(2);
				}
				if(requestCode==102){
					bccItem.setContentText(cemails);
					bccUserNos = returnedData.getStringExtra("usernostr");
					bccEmails = splitAddresses(cemails);
					bccNames = splitAddresses(executivesStr);
					bccUserNoList = splitAddresses(bccUserNos);
					refreshRecipients(3);
				}
		}else if(resultCode == 200){
			String filePath=returnedData.getStringExtra("filepath");
			if(!filePath.equals("")) {
				if (attachmentPaths == null) {
					attachmentPaths = new ArrayList<String>();
				}
				attachmentPaths.add(filePath);
			}
			addAttachment(filePath);
		}else if (requestCode == 0) {  //从文件系统中查找
			ContentResolver resolver = getContentResolver();				
			if(returnedData != null) {
				try {					
					Uri originalUri = returnedData.getData();
					// 根据返回的图片uri获得Bitmap，再保存为图片文件
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inSampleSize =2;                            // 宽和高都是原来的一半
					InputStream in = resolver.openInputStream(originalUri);
					Bitmap bm;
					try {
						bm = BitmapFactory.decodeStream(in, null, opts);
					} finally {
						if (in != null) {
							in.close();
						}
					}
					String imagePath = ImageUtil.saveMyBitmap("image.jpg", bm, 80);
					photoPaths.add(imagePath);
					if (!imagePath.equals("")) {								
						attachmentPaths.add(imagePath);							
					}
					addAttachment(imagePath);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else if (requestCode == 1) {
			try {
				// Camera shot: the path is read from column 1 of the first row returned for
				// LoginConfig.getPhotoUri; an empty path only shows a retry toast.
				Cursor cs = managedQuery(LoginConfig.getPhotoUri(this), null, null, null, null);
				cs.moveToFirst();
				String path = cs.getString(1);
				
				if (TextUtils.isEmpty(path)) {
					Toast.makeText(this, "拍照失败,请重新拍照", Toast.LENGTH_LONG).show();
				}else{
					photoPaths.add(path);							
					if (!path.equals("")) {
						attachmentPaths.add(path);							
					}
					addAttachment(path);
				}						

			} catch (Exception e) {
				e.printStackTrace();
			}					
		}

	}
	//添加邮件附件在附件容器中
	private void addAttachment(String filepath){
		// Null or empty paths add nothing. Otherwise one MyAttLayout row shows the file's name,
		// type icon and size (cast to int).
		if(filepath != null && !filepath.equals("")){
			final File file = new File(filepath);
			
			final MyAttLayout attlayout = new MyAttLayout(this);
			attlayout.styleDeleteButton();
			attlayout.getRootView().setTag(filepath);		
			attlayout.setName(file.getName());
			attlayout.setSize((int) file.length());
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("path", filepath);
			data.put("view", attlayout);
			// The delete tag carries the path and the row. Deleting removes the first equal entry
			// from attachmentPaths and removes the delete button's direct parent from the
			// container.
			attlayout.getDeleteButton().setTag(data);
			attlayout.setTypeImage(file.getName());
			attlayout.setDeleteListener(new OnClickListener() {
				public void onClick(View v) {
					Map<String, Object> d = (Map<String, Object>) v.getTag();
					attachmentPaths.remove(d.get("path"));
					View att = (View) v.getParent();
					attachmentContainer.removeView(att);
				}
			});
			attachmentContainer.addView(attlayout.getRootView());
			// Posted so the scroll happens after the new row is laid out, bringing the attachment
			// list into view.
			scrollView.post(new Runnable() {
                public void run() {
                    scrollView.smoothScrollTo(0, 1000);
            }});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/****
	 * 用","将邮箱地址分开
	 */
	final List<String> splitAddresses(final String inAddresses) {
		final List<String> addressesList = new ArrayList<String>();
		if (!(inAddresses == null || inAddresses.equals(""))) {
			if (inAddresses.indexOf(",") < 0) {
				addressesList.add(inAddresses);
			} else {
				int n = inAddresses.indexOf(",");
				String a = inAddresses.substring(0, n);
				addressesList.add(a);
				String b = inAddresses.substring(n + 1);
				addressesList.addAll(splitAddresses(b));
			}
		}
		return addressesList;
	}
	
	/**
	 * Type 1 is To and 2 is Cc; any other value is treated as Bcc. The container is cleared and
	 * rebuilt with one removable item per name.
	 */
	private void refreshRecipients(int type) {		
		LinearLayout container;
		List<String> names;
		List<String> userNoList;
		List<String> emailList;
		if(type == 1){
			container = toContainer;
			names = toNames;
			userNoList = toUserNoList;
			emailList = toEmails;
		}else if(type == 2){
			container = ccContainer;
			names = ccNames;
			userNoList = ccUserNoList;
			emailList = ccEmails;
		}else{
			container = bccContainer;
			names = bccNames;
			userNoList = bccUserNoList;
			emailList = bccEmails;
		}
		container.removeAllViews();
		int num = names.size();
		for (int i = 0; i < num; i++) {
			View view = inflater.inflate(R.layout.recipients_item_layout, null);
			TextView text = (TextView) view.findViewById(R.id.recipientItem);
			text.setText(names.get(i));

			// The tag stores the type as a string and this entry's name, user number and email for
			// the delete handler.
			Map<String, String> data = new HashMap<String, String>();
			data.put("type", String.valueOf(type));
			data.put("name", names.get(i));
			data.put("userno", userNoList.get(i));
			data.put("email", emailList.get(i));

			ImageView delButton = (ImageView) view.findViewById(R.id.itemDelBtn);
			delButton.setTag(data);
			delButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Deletion removes the first equal entry from each of the three lists by
					// value. It then rewrites the field with the trailing-comma format, rebuilds
					// the user-number string with join, and redraws through refreshRecipients.
					Map<String, String> d = (Map<String, String>) v.getTag();
					String userNo = d.get("userno");
					String type = d.get("type");
					String emailsStr = "";
					if(type.equals("1")){
						toNames.remove(d.get("name"));
						toEmails.remove(d.get("email"));
						toUserNoList.remove(d.get("userno"));
						for (int i=0 ;i<toEmails.size();i++) {
							emailsStr += toEmails.get(i)+ ",";							
						}
						toItem.setContentText(emailsStr);
						// The user number string is rebuilt from the remaining list entries.
						toUserNos = TextUtils.join(",", toUserNoList);
						refreshRecipients(1);
					}else if(type.equals("2")){
						ccNames.remove(d.get("name"));
						ccEmails.remove(d.get("email"));
						ccUserNoList.remove(d.get("userno"));
						for (int i=0 ;i<ccEmails.size();i++) {
							emailsStr += ccEmails.get(i)+ ",";							
						}
						ccItem.setContentText(emailsStr);
						ccUserNos = TextUtils.join(",", ccUserNoList);
						refreshRecipients(2);
					}else if(type.equals("3")){
						bccNames.remove(d.get("name"));
						bccEmails.remove(d.get("email"));
						bccUserNoList.remove(d.get("userno"));
						for (int i=0;i<bccEmails.size();i++) {
							emailsStr += bccEmails.get(i)+ ",";							
						}
						bccItem.setContentText(emailsStr);
						bccUserNos = TextUtils.join(",", bccUserNoList);
						refreshRecipients(3);
					}
					
				}
			});
			
			// Items go two per row: row i/2 receives item i, so five names fill rows 0, 0, 1, 1,
			// 2. getChildAt returns null at each even i past the existing rows, which starts a new
			// row.
			LinearLayout line = (LinearLayout) container.getChildAt(i / 2);
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			lp.topMargin = 5;
			lp.rightMargin = 5;
			if (line == null) {
				line = new LinearLayout(this);
				line.addView(view, lp);
				container.addView(line);
			} else {
				line.addView(view, lp);
			}
		}		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the zoom animation but still passes the key to super.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
			overridePendingTransition(R.anim.zoom_enter,R.anim.zoom_exit);
		}		
		return super.onKeyDown(keyCode, event);
	}

	//邮件发送异步操作
	static class SendTask extends AsyncTask<Object, Object, Boolean>{
		final NewEmailActivity activity;
		EmailInfo info;
		private Exception error;
		public SendTask(NewEmailActivity act,EmailInfo einfo){
			activity=act;
			info=einfo;
		}
		@Override
		protected Boolean doInBackground(Object... params) {
			return sendMail();
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// On success the mail is stored in the sent table under the user number and first
			// address, result 99 is set and the screen closes.
			if(result){			 
				MainApp app = (MainApp) activity.getApplication();
				EmailDBOperation emailDB = new EmailDBOperation(activity);
				emailDB.insertSent(app.getUserNo(), info,EmailData.firstAddress.getAdress());	
				activity.setResult(99);
				Toast.makeText(activity, "发送成功", Toast.LENGTH_SHORT).show();
				activity.finish();				
			}else{
				//发送失败处理
				if(error != null && error.getClass()==SMTPAddressFailedException.class){
					activity.showShortToast("邮箱地址不存在");
				}else if(error != null && error.getClass()==NullPointerException.class){
					activity.showShortToast("邮箱格式有误");
				}else{
					Toast.makeText(activity, "发送失败", Toast.LENGTH_SHORT).show();
				}							
			}
			// dismiss can throw IllegalArgumentException when the dialog's window is no longer
			// attached, for example after the activity has finished; that case is ignored.
			try {
				activity.sendProgress.dismiss();
			} catch (IllegalArgumentException err) {}			
		}
	
		/**
		 * Fills MailSenderInfo from the account and the activity's lists, with authentication on.
		 * For reply and forward, quoteHtml (non-null because onCreate supplies an empty buffer) is
		 * appended to the body of both info and mailInfo, so the stored sent copy includes the
		 * quote. All three branches send through sendHtmlMailwithatt.
		 */
		private Boolean sendMail(){
			boolean sent = false;
			// 这个类主要是设置邮件 
			MailSenderInfo mailInfo = new MailSenderInfo();
			mailInfo.setSmtpHost(activity.account.getSmtpserver());
			mailInfo.setSmtpPort(activity.account.getSmtpport());
			mailInfo.enableAuth();
			mailInfo.setUserName(activity.account.getAdress());
			mailInfo.setNickname(activity.account.getNickname());
			mailInfo.setPassword(activity.account.getPassword()); 
			mailInfo.setFromAddress(activity.account.getAdress());
			mailInfo.setToAddresses(activity.toEmails);
			mailInfo.setCcAddresses(activity.ccEmails);
			mailInfo.setBccAddresses(activity.bccEmails);
			mailInfo.setSubject(info.getTitle());
			mailInfo.setContent(info.getContent());
			mailInfo.setAttachFileNames(activity.attachmentPaths);
			SimpleMailSender sms;
			try {
				if(activity.isReply){
					info.setContent(info.getContent() + activity.quoteHtml);
					mailInfo.setContent(info.getContent());
					sms = new SimpleMailSender();
					sent = sms.sendHtmlMailwithatt(mailInfo);// 发送带有附件的邮件	
				}else if(activity.isForward){
					info.setContent(info.getContent() + activity.quoteHtml);
					mailInfo.setContent(info.getContent());
					sms = new SimpleMailSender();
					sent = sms.sendHtmlMailwithatt(mailInfo);// 发送带有附件的邮件		
				}else{				
					sms=new SimpleMailSender();
					sent = sms.sendHtmlMailwithatt(mailInfo);// 发送带有附件的邮件		
				}				
				return sent;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				error=e;
			} catch (MessagingException e) {
				e.printStackTrace();
				error=e;
			} catch(NullPointerException e){
				e.printStackTrace();
				error=e;
			}
			return sent;
		}
	
		@Override
		protected void onCancelled() {
			super.onCancelled();
			 try {
				activity.sendProgress.dismiss();
			} catch (IllegalArgumentException err) {}
		}
	
		@Override
		protected void onPreExecute() {
			super.onPreExecute();		  
			// The dialog is cancelable, so the back key can close it while the send goes on.
			if(activity.sendProgress == null){			
				ProgressDialog dialog = new ProgressDialog(activity);
				dialog.setMessage("正在发送");
				dialog.setIndeterminate(true);
				dialog.setCancelable(true);
				activity.sendProgress  = dialog;
			}
			activity.sendProgress.show();
		}
	
	}
}
