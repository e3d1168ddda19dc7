/*
 * Shows one stored email: address rows for sender, recipients and cc, the subject, date,
 * attachment list and HTML body, plus a bottom popup menu for reply, forward and delete. onCreate
 * loads the email from EmailDBOperation by the id extra. The action extra picks received mail (1)
 * or sent mail (any other value), always under EmailData.firstAddress. It then builds the views
 * and attaches the numbered listener classes, which reach back into the package-private fields.
 * Attachments are fetched on demand by LoadFileTask. Saved paths are cached in downloadedFiles,
 * and files opened for preview are listed in tempFiles and deleted in onDestroy.
 */
package cn.oa.android.app.email;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.oa.android.api.types.EmailAddressInfo;
import cn.oa.android.api.types.EmailInfo;
import cn.oa.android.app.BaseTransparetActivity;
import cn.oa.android.app.MainApp;
import cn.oa.android.app.R;
import cn.oa.android.app.filecabinet.AddUtils;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.Skin;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmailDetialActivity extends BaseTransparetActivity {

	private LinearLayout fromLayout ;
	private LinearLayout toLayout ;
	private LinearLayout ccLayout ;
	private TextView titleView ;
	private TextView dateView ;
	/**
	 * Package-private so that EmailDetialActivity$6 can forward scroll-area touches to it.
	 */
	WebView contentView ;
	private ScrollView scrollView ;
	private LinearLayout attachmentsWrapper ;
	private LinearLayout attachmentsLayout ;
	// 邮件详细布局外层
	LinearLayout detailLayout ;
	
	LayoutInflater inflater ;
	
	String emailId ;
	EmailDBOperation dbOperation ;
	MainApp mainApp ;
	EmailInfo email ;
	EmailAddressInfo account ;
	
	ReceiveEmail2 receiver ;
	
	/**
	 * Read from the "action" extra and defaults to 1. 1 selects received mail, and any other value
	 * loads sent mail; the delete handler acts only for 1 and 2, and the reply entry is shown only
	 * for 1.
	 */
	int action ;
	
	/**
	 * Paths of attachments downloaded in open mode; onDestroy deletes each one that still exists.
	 */
	List<String> tempFiles;
	
	/**
	 * Maps an attachment name to its saved path so opening it again skips the download. Two
	 * attachments with the same name share one entry, and the later save wins.
	 */
	Map<String, String> downloadedFiles;
	
	/**
	 * Null until the first showPopupMenu call, then reused; dismissPopupMenu and the delete
	 * handler both check for null.
	 */
	PopupWindow popupWindow ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// MobileProbe calls are made only above API level 7, here and in onResume and onPause.
		if(Build.VERSION.SDK_INT > 7) {
			MobileProbe.onCreate(this);
		}
		this.getWindow().setFormat(PixelFormat.RGBA_8888);
		this.setContentView(R.layout.activity_email_new_detail);
		
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		
		receiver = new ReceiveEmail2();
		
		// Every database read, delete and attachment fetch in this screen uses this first
		// account's address.
		account = EmailData.firstAddress;
		
		tempFiles = new ArrayList<String>();
		// Both collections are created before any listener can fire, since the attachment and
		// download handlers write to them.
		downloadedFiles = new HashMap<String, String>();
		
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		action = getIntent().getIntExtra("action", 1);
		emailId = getIntent().getStringExtra("id");
		
		dbOperation = new EmailDBOperation(this);
		mainApp = (MainApp) getApplication();
		
		// The email is loaded before any views are built because every section below reads from
		// it.
		if(action == 1){
			email = dbOperation.getReceivedEmail(mainApp.getUserNo(), emailId, account.getAdress());
		}else{
			email = dbOperation.getSentEmail(mainApp.getUserNo(), emailId, account.getAdress());
		}
		
		fromLayout = (LinearLayout) this.findViewById(R.id.from_layout);
		toLayout = (LinearLayout) this.findViewById(R.id.to_layout);
		ccLayout = (LinearLayout) this.findViewById(R.id.cc_layout);
		titleView = (TextView) this.findViewById(R.id.title);
		dateView = (TextView) this.findViewById(R.id.date_view);
		contentView = (WebView) this.findViewById(R.id.content);
		scrollView = (ScrollView) this.findViewById(R.id.scroll);
		attachmentsWrapper = (LinearLayout) this.findViewById(R.id.attachments_wrapper);
		attachmentsLayout = (LinearLayout) this.findViewById(R.id.attachements_layout);
		detailLayout = (LinearLayout) this.findViewById(R.id.email_detail);
		
		LinearLayout header = (LinearLayout) this.findViewById(R.id.body_header);
		header.setBackgroundColor(Skin.headerBackgroundColor);
		
		DetailHeadView head = (DetailHeadView) this.findViewById(R.id.email_header);
		
		TextView leftView = (TextView) this.findViewById(R.id.email_header_left);
		leftView.setOnClickListener(new EmailDetialActivity$1(this));
		
		head.setRightText("邮件详情");
		head.clearReplyIcon();
		head.setReplyText("编辑");
		head.setCommentClickListener(new EmailDetialActivity$2(this));

		LinearLayout.LayoutParams addressParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		addressParams.bottomMargin = 5;
		
		// Sender rows are stacked one per line in fromLayout, while recipient and cc rows are
		// packed into rows of three.
		List<String> sentfroms = splitAddresses(email.getSentfrom());
		for(int i=0 ; i<sentfroms.size() ; i++){
			View addressView = inflater.inflate(R.layout.email_new_detail_address_view, null);
			TextView addressTextView = (TextView) addressView.findViewById(R.id.email_text);
			
			String show = sentfroms.get(i);
			// The visible text drops everything from the first "<", so "Name <box>" shows "Name ",
			// and an entry that starts with "<" shows empty text; the tag keeps the full string
			// for ReceiverDetailActivity.
			if(show.indexOf("<")>=0){
				show = show.substring(0,show.indexOf("<"));
			}
			addressTextView.setText(show);
			
			addressTextView.setSingleLine(true);
			ImageView arrow = (ImageView) addressView.findViewById(R.id.image_right1);
			arrow.setVisibility(View.GONE);
			addressView.setTag(sentfroms.get(i));
			addressView.setOnClickListener(new EmailDetialActivity$3(this));
			fromLayout.addView(addressView,addressParams);
		}
		
		List<String> sendtos = splitAddresses(email.getSentto());
		for(int i=0 ; i<sendtos.size() ; i++){
			View addressView = inflater.inflate(R.layout.email_new_detail_address_view, null);
			TextView addressTextView = (TextView) addressView.findViewById(R.id.email_text);
			
			String show = sendtos.get(i);
			if(show.indexOf("<")>=0){
				show = show.substring(0,show.indexOf("<"));
			}
			addressTextView.setText(show);
			
			
			addressTextView.setSingleLine(true);
			ImageView arrow = (ImageView) addressView.findViewById(R.id.image_right1);
			arrow.setVisibility(View.GONE);
			addressView.setTag(sendtos.get(i));
			addressView.setOnClickListener(new EmailDetialActivity$4(this));
			
			// Recipient i goes into row i/3, so i=4 lands in row 1. getChildAt returns null once i
			// passes the last existing row, and a new horizontal row is then created holding this
			// view.
			LinearLayout rowLayout = (LinearLayout) toLayout.getChildAt(i/3);
			LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			rowParams.topMargin = 5;
			rowParams.rightMargin = 5;
			if(rowLayout == null){
				LinearLayout layout = new LinearLayout(EmailDetialActivity.this);
				layout.addView(addressView, rowParams);
				toLayout.addView(layout);
			}else{
				rowLayout.addView(addressView, rowParams);
			}
		}
		
		LinearLayout ccArea = (LinearLayout) this.findViewById(R.id.ccArea);
		String sentcc = email.getSentcc();
		// The cc area is filled and made visible only when the cc string is non-empty; otherwise
		// its layout state is left unchanged.
		if(sentcc != null && !sentcc.equals("")){
			// 生成CC
			ccArea.setVisibility(View.VISIBLE);
			List<String> ccRecipients = splitAddresses(email.getSentcc());
			for(int i=0 ; i<ccRecipients.size() ; i++){
				View addressView = inflater.inflate(R.layout.email_new_detail_address_view, null);
				TextView addressTextView = (TextView) addressView.findViewById(R.id.email_text);
				
				String show = ccRecipients.get(i);
				if(show.indexOf("<")>=0){
					show = show.substring(0,show.indexOf("<"));
				}
				addressTextView.setText(show);
				
				addressTextView.setSingleLine(true);
				ImageView arrow = (ImageView) addressView.findViewById(R.id.image_right1);
				arrow.setVisibility(View.GONE);
				addressView.setTag(ccRecipients.get(i));
				addressView.setOnClickListener(new EmailDetialActivity$5(this));
				
				// Uses the same three-per-row packing as the recipient rows, built inside
				// ccLayout.
				LinearLayout rowLayout = (LinearLayout) ccLayout.getChildAt(i/3);
				LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				rowParams.topMargin = 5;
				rowParams.rightMargin = 5;
				if(rowLayout == null){
					LinearLayout layout = new LinearLayout(EmailDetialActivity.this);
					layout.addView(addressView, rowParams);
					ccLayout.addView(layout);
				}else{
					rowLayout.addView(addressView, rowParams);
				}
			}
		}
		
		titleView.setText(email.getTitle());
		
		dateView.setText(email.getDate());
		dateView.setTextColor(Skin.secondaryTextColor);
		dateView.setTextSize(Skin.smallTextSize);
		
		final List<String> attachmentList = email.getAttachnames();
		// A null or empty attachment list hides the whole attachment section.
		if(attachmentList != null && attachmentList.size() !=0){
			// 生成附件
			for(int i=0 ; i<attachmentList.size() ; i++){
					View attachmentView =inflater.inflate(R.layout.detail_content_file, null);
					
					TextView nameView = (TextView) attachmentView.findViewById(R.id.name);
					nameView.setBackgroundResource(Skin.itemBackground);
					nameView.setPadding(15, 5, 15, 5);
					nameView.setText(attachmentList.get(i));
					nameView.setGravity(Gravity.CENTER_VERTICAL);
					nameView.setTextColor(Color.BLACK);
					
					// Each row gets its own listener that carries its attachment name, so the
					// dialog and download know which part to fetch.
					nameView.setOnTouchListener(new EmailDetialActivity$AttachmentTouch(this, attachmentList.get(i))) ;
					LinearLayout.LayoutParams params =  new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, 
							LinearLayout.LayoutParams.WRAP_CONTENT);
					
					params.bottomMargin = 10 ;
					attachmentsLayout.addView(attachmentView, params);
			}
		}else{
			attachmentsWrapper.setVisibility(View.GONE);
		}
		
		// 正文区域内的触摸事件转交给WebView
	    scrollView.setOnTouchListener(new EmailDetialActivity$6(this));

		WebSettings settings = contentView.getSettings();  
        // JavaScript stays off and zoom controls are on. The body is loaded as UTF-8 HTML with a
        // null base URL, so relative links in it have no base to resolve against.
        settings.setJavaScriptEnabled(false);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        contentView.setFocusableInTouchMode(true);
        contentView.requestFocus();
        contentView.setVerticalScrollBarEnabled(false);
        contentView.loadDataWithBaseURL(null, email.getContent(), "text/html", "utf-8", null);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if(Build.VERSION.SDK_INT > 7) {
			MobileProbe.onResume(this);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		if(Build.VERSION.SDK_INT > 7) {
			MobileProbe.onPause(this);
		}
	}
	
	// 预览附件文件
	static void openAttachment(EmailDetialActivity activity, String fileName, String filePath) {
		AddUtils.goToPreView(filePath, fileName, activity);
	}
	
	@Override
	protected void onDestroy() {
		// The popup is dismissed first so its window is not left attached after the activity is
		// destroyed.
		dismissPopupMenu(this);
		super.onDestroy();
		// Deletes preview copies made in open mode. The result of delete is ignored, so a file
		// that cannot be removed stays on disk without notice.
		for(int i=0 ; i<this.tempFiles.size() ; i++){
  			File file = new File(tempFiles.get(i));
  			if(file.exists()){
  				file.delete();
  			}
  		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity with the zoom exit animation, and the event is still passed
		// to super.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			overridePendingTransition(R.anim.scale_from_middle, R.anim.zoom_exit);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Splits a comma-separated string by recursion on the first comma, one level per comma. For
	 * example, "a,b,c" gives "a" plus the split of "b,c", which ends as ["a","b","c"]. Entries are
	 * not trimmed, "a,,b" keeps an empty middle entry, and a trailing comma adds nothing because
	 * the empty remainder returns an empty list.
	 */
	private List<String> splitAddresses(String addresses){
		List<String> result = new ArrayList<String>();
		if(addresses == null || addresses.equals(""))
			return result ;
		if(addresses.indexOf(",") < 0){
			result.add(addresses);
		}else{
			int index = addresses.indexOf(",");
			result.add(addresses.substring(0, index));
			result.addAll(splitAddresses(addresses.substring(index + 1)));
		}
		return result ;
	}
	
	// 显示底部的回复/转发/删除菜单
	static void showPopupMenu(EmailDetialActivity activity) {
		// The menu is built once. The reply entry is hidden outside the received mailbox, and each
		// entry gets its listener from EmailDetialActivity$7, $8 and $9.
		if(activity.popupWindow == null){
			View layout = activity.inflater.inflate(R.layout.activity_email_detail_popup_menu, null);
			activity.popupWindow = new PopupWindow(layout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT) ;
			LinearLayout reply = (LinearLayout) layout.findViewById(R.id.reply_layout);
			if(activity.action != 1){
				reply.setVisibility(View.GONE);
			}
			LinearLayout forward = (LinearLayout) layout.findViewById(R.id.forward_layout);
			LinearLayout remove = (LinearLayout) layout.findViewById(R.id.remove_layout);
			
			reply.setOnClickListener(new EmailDetialActivity$7(activity));
			forward.setOnClickListener(new EmailDetialActivity$8(activity));
			remove.setOnClickListener(new EmailDetialActivity$9(activity));
		}
		// The popup is shown at the bottom of the window that holds body_header, on each call,
		// whether it was just built or reused.
		activity.popupWindow.showAtLocation((View) activity.findViewById(R.id.body_header), Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * Does nothing when the menu has never been built.
	 */
	static void dismissPopupMenu(EmailDetialActivity activity) {
		if(activity.popupWindow != null)
			activity.popupWindow.dismiss();
	}

}
