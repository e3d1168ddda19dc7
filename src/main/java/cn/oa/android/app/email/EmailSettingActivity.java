/*
 * Quick email-account setup screen: the user types an address and password, picks from domain
 * suggestions, and confirms. The entry is then validated and the servers are looked up in
 * EmailData. Two chained Check tasks run: a receive check, then a send check only if the first
 * succeeds. A fully passed entry is stored through EmailDBOperation and the screen finishes with
 * result 100. The manual-setup button opens EmailSettingActivity2 with request 100, and a 100 from
 * it is passed back the same way. The tasks and the activity share resultCode, checkProgress and
 * the confirm button's enabled state, and finish() reads resultCode to decide whether to open
 * NewEmailActivity.
 */
package cn.oa.android.app.email;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.oa.android.api.types.EmailAddressInfo;
import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.MainApp;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.util.UiUtil;
import cn.oa.android.util.ViewUtil;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmailSettingActivity extends BaseActivity {
	AutoCompleteTextView mAddressInput;
	EditText mPasswordInput;
	Button mConfirmButton;
	ArrayAdapter<String> suggestionAdpter;
	ArrayList<String> mArrayList;
	ArrayList<String> mMatchArrayList;
	String userNamePart;
	String domainPart;
	EmailDBOperation emailDBOperation;
	/**
	 * Holds the same array reference as EmailData.supportedDomains; it seeds mArrayList for the
	 * no-@ suggestions.
	 */
	private static String supportedDomains[] = EmailData.supportedDomains;
	Check mCheck;
	ProgressDialog checkProgress;
	/**
	 * Only the value 100 matters; it is set by a successful send check or a 100 from manual setup.
	 */
	int resultCode;//保存要不要跳转到 new email
	//手动配置也是跳到下个界面
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// MobileProbe calls run only above API level 7; the same guard appears in onResume and
		// onPause.
		if(Build.VERSION.SDK_INT > 7){
			MobileProbe.onCreate(this);
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_page);
		DetailHeadView detailHead = (DetailHeadView) findViewById(R.id.header_layout);
		emailDBOperation = new EmailDBOperation(this);
		LinearLayout body = (LinearLayout) findViewById(R.id.other_company_layout);
		body.setBackgroundColor(getResources().getColor(R.color.bg_gray));
		detailHead.setRightText("配置邮箱");
		detailHead.clearReplyIcon();
		detailHead.setReplyText("手动配置");
		// The click listener reads mAddressInput and mPasswordInput, which are assigned further
		// down; that works because a click can only happen after onCreate returns.
		detailHead.setCommentClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EmailSettingActivity.this,EmailSettingActivity2.class);
				intent.putExtra("address", mAddressInput.getText().toString());
				intent.putExtra("password", mPasswordInput.getText().toString());
				startActivityForResult(intent, 100);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			}
		});
		
		
		mAddressInput = (AutoCompleteTextView)findViewById(R.id.setting_email_add_input);
		mPasswordInput = (EditText)findViewById(R.id.setting_email_psw_input);
		mConfirmButton = (Button)findViewById(R.id.setting_ok_btn);
		
		// A caller may pass an address to prefill the field.
		String address = getIntent().getStringExtra("address");
		
		if(address!=null){
			
			mAddressInput.setText(address);
		}

		View.OnClickListener mOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String address = mAddressInput.getText().toString();
				String passward = mPasswordInput.getText().toString();
				// The duplicate-address check runs before any format check, so it also sees empty or malformed
				// input.
				if(emailDBOperation.hasAddress(app.getUserNo(), address)){
					Toast.makeText(EmailSettingActivity.this, "您已经添加过该邮箱地址了",Toast.LENGTH_SHORT).show();
				} else {
					Pattern pattern = Pattern
							.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
					Matcher matcher = pattern.matcher(address);
	
					if (address.equals("")) {
						Toast.makeText(EmailSettingActivity.this, "请填写邮箱地址",
								Toast.LENGTH_SHORT).show();
						ViewUtil.editActive(mAddressInput);
					} else if (!matcher.matches()) {
						Toast.makeText(EmailSettingActivity.this, "邮箱地址不合法，请重新输入",
								Toast.LENGTH_SHORT).show();
						ViewUtil.editActive(mAddressInput);
					} else if (passward == null || passward.equals("")) {
						Toast.makeText(EmailSettingActivity.this, "密码不能为空",
								Toast.LENGTH_SHORT).show();
						ViewUtil.editActive(mPasswordInput);
					} else {

						// An empty string from either lookup means quick setup has no server for
						// this domain.
						if (EmailData.getSMTPserver(address).equals("")
								|| EmailData.getPOPserver(address).equals("")) {
							Toast.makeText(EmailSettingActivity.this,"快速设置暂不支持该类邮箱,请尝试手动设置",
									Toast.LENGTH_SHORT).show();
						} else {
							EmailAddressInfo emailaddressinfo = new EmailAddressInfo();
							emailaddressinfo.setAdress(address);
							emailaddressinfo.setPassword(passward);
							// Quick setup always configures POP3; each port is derived from its
							// server name.
							emailaddressinfo.setType("pop3");
	
							String smtpserver = EmailData.getSMTPserver(address);
							emailaddressinfo.setSmtpserver(smtpserver);
							emailaddressinfo.setSmtpport(EmailData.getSMTPport(smtpserver));
	
							String popserver = EmailData.getPOPserver(address);
							emailaddressinfo.setPopserver(popserver);
							emailaddressinfo.setPopport(EmailData.getPOP3port(popserver));
							emailaddressinfo.setNickname(app.getUserInfo().getUserName());
							// which = 1 starts with the receive check. A new task is built on
							// every click, so its status is pending and it executes. Disabling the
							// button blocks further clicks until onPostExecute re-enables it or
							// the screen finishes.
							mCheck = new Check(EmailSettingActivity.this,emailaddressinfo, 1);
	
							if (mCheck.getStatus() != AsyncTask.Status.RUNNING) {
								mCheck.execute();
								mConfirmButton.setEnabled(false);
							}
						}
					}
				}
			}
		};
		mConfirmButton.setOnClickListener(mOnClickListener);
		// mArrayList keeps every supported domain for the no-@ suggestions, while mMatchArrayList
		// is replaced on each keystroke.
		mArrayList = new ArrayList<String>();
		mMatchArrayList = new ArrayList<String>();
		for (int i = 0, length = supportedDomains.length; i < length; i++) {
			mArrayList.add(supportedDomains[i]);
		}
		
		// Threshold 1 lets the dropdown appear after a single typed character.
		mAddressInput.setThreshold(1); 

		mAddressInput.addTextChangedListener(mTextWatcher);
		mAddressInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				
				// Picking a suggestion completes the address, so focus moves straight to the
				// password.
				mPasswordInput.requestFocus();
				
			}
		});
		
		
		
	}
	protected void onResume() {
		super.onResume();
		if(Build.VERSION.SDK_INT > 7){
			MobileProbe.onResume(this);
		}
	}
	protected void onPause() {
		super.onPause();
		if(Build.VERSION.SDK_INT > 7){
			MobileProbe.onPause(this);
		}
	}
	/**
	 * Touches that reach the activity hide the keyboard for both fields before normal handling.
	 */
	public boolean onTouchEvent(MotionEvent event){
		UiUtil.hideSoftKeyboard(this,mAddressInput);
		UiUtil.hideSoftKeyboard(this,mPasswordInput);
		return super.onTouchEvent(event);
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result 100 from the manual screen is forwarded. Recording it in the field keeps
		// finish() from clearing EmailData.defaultAddress.
		if(resultCode==100){			
			this.resultCode = 100;
			setResult(100);
			finish();
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
		}
	};
	
	TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
			// Empty text leaves the previous adapter in place. For example, "tom" offers "tom@"
			// plus each supported domain, while "tom@q" offers "tom@" plus each domain containing
			// "q".
			if(s.length()>0){
				String filterStr = s.toString();
				int indexOfAtSign = filterStr.indexOf("@");
				if(indexOfAtSign>=0){//已经包含@，只需解析@后面
					userNamePart = filterStr.substring(0,indexOfAtSign);
					domainPart = filterStr.substring(indexOfAtSign + 1);
					ArrayList<String> arr = new ArrayList<String>();
					String[] domains = EmailData.supportedDomains;
					for(int i = 0;i<domains.length;i++){
						// This is a substring match, not a prefix match, and "tom@" gives an empty
						// domainPart, which matches every domain.
						if(domains[i].indexOf(domainPart)>=0)
							arr.add(domains[i]);
					}
					mMatchArrayList = arr;
					String[] tmp = new String[mMatchArrayList.size()];
					for(int i =0;i<tmp.length;i++){
						tmp[i] = userNamePart+"@"+mMatchArrayList.get(i);
					}
					suggestionAdpter = new ArrayAdapter<String>(EmailSettingActivity.this,android.R.layout.simple_dropdown_item_1line,tmp);
					mAddressInput.setAdapter(suggestionAdpter);
					
				}else{
					 //没有@，自动补全
					String[] tmp = new String[mArrayList.size()];
					for(int i =0;i<tmp.length;i++){
						tmp[i] = filterStr+"@"+mArrayList.get(i);
					}
					suggestionAdpter = new ArrayAdapter<String>(EmailSettingActivity.this,android.R.layout.simple_dropdown_item_1line,tmp);
					mAddressInput.setAdapter(suggestionAdpter);
				
				}
				
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {	
		}
		
		@Override
		public void afterTextChanged(Editable s) {		
		}
	};
	
	/**
	 * which selects the check: 1 runs checkreceive and 2 runs checksend. The Integer result drives
	 * onPostExecute.
	 */
	class Check extends AsyncTask<Object, Void, Integer> {

		EmailAddressInfo info;
		int which;
		EmailSettingActivity activity;
		public Check(EmailSettingActivity activity, EmailAddressInfo info, int which) {
			super();
			this.activity = activity;
			this.info = info;
			this.which = which;
		}

		@Override
		protected Integer doInBackground(Object... params) {

			// Any other which value returns 0, which lands in the connection-failure branch.
			Integer result = 0;
			if(which ==1){
				result = EmailData.checkreceive(info);
			}else if(which ==2){
				result = EmailData.checksend(info);
			}
			
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			Integer res = result;
			super.onPostExecute(res);
			// dismiss can throw IllegalArgumentException if the dialog's window is already
			// detached; that is ignored.
			try {
				checkProgress.dismiss();
			} catch (IllegalArgumentException ie) {
			}
			// Codes: 2 means the account or password was rejected, 1 means success, and anything
			// else is a connection failure.
			if (res==2) {
				mConfirmButton.setEnabled(true);
				Toast.makeText(EmailSettingActivity.this, "账号或密码错误,请重新输入", Toast.LENGTH_SHORT).show();
				ViewUtil.editActive(mAddressInput);
			} else if (res==1) {
				if(which ==1){
					// The receive check passed, so a send check follows with the same info. The
					// button stays disabled across the chain, and the shared dialog shows the send
					// message.
					new Check(activity,info, 2).execute();
				}else{
					MainApp app = (MainApp)getApplication();
					// The address is stored only after both checks pass. resultCode = 100 makes
					// finish() keep EmailData.defaultAddress.
					emailDBOperation.addAddress(app.getUserNo(), info);
					resultCode = 100;
					setResult(100);
					finish();
				}

			} else {
				mConfirmButton.setEnabled(true);
				if (which ==1) {
					Toast.makeText(EmailSettingActivity.this, "无法连接接收服务器", Toast.LENGTH_SHORT).show();
				}else if (which ==2) {
					Toast.makeText(EmailSettingActivity.this, "无法连接发送服务器", Toast.LENGTH_SHORT).show();		
				} 
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			try {
				checkProgress.dismiss();
			} catch (IllegalArgumentException ie) {
			}
		}

		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is created once and reused by the chained send-check task; only its
			// message changes.
			if(checkProgress == null){
				checkProgress = new ProgressDialog(activity);
				checkProgress.setIndeterminate(true);
				checkProgress.setCancelable(true);
			}
			if(which==1){

				checkProgress.setMessage("正在验证接收服务器");
			}else{
				checkProgress.setMessage("正在验证发送服务器");
			}
			// Showing a dialog on a finishing activity is skipped.
			if(!EmailSettingActivity.this.isFinishing()){
				checkProgress.show();
			}

		}
	}
	@SuppressWarnings({ "rawtypes", "unchecked" })
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back runs this finish(), including its NewEmailActivity logic, with a slide-out
		// animation, and then also passes the key on to the superclass.
		if(keyCode == event.KEYCODE_BACK){
			finish();
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
		}
		return super.onKeyDown(keyCode, event);
	};
	public void finish() {

		// Any exit without result 100 clears EmailData.defaultAddress, so the block below starts nothing.
		if(resultCode !=100){
			EmailData.defaultAddress = null;
		}
		// When defaultAddress is still set, the user's first stored address becomes
		// EmailData.firstAddress. NewEmailActivity is then started with request 99, just before
		// this activity closes.
		if (EmailData.defaultAddress != null) {// 进入编辑界面
			MainApp app = (MainApp) getApplication();
			List<EmailAddressInfo> alist = emailDBOperation
					.getAddresses(app.getUserNo());
			if (alist.size() > 0){				
				EmailData.firstAddress = alist.get(0);
				startActivityForResult(new Intent(this, NewEmailActivity.class),99);
			}
		}
		super.finish();
	}
}
