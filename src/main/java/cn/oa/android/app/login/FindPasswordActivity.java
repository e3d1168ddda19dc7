/*
 * Runs a password-recovery screen in one of two modes, picked by the "type" intent extra: 0 shows
 * an email form with address suggestions, 1 shows a phone-number form. One TextWatcher turns the
 * active mode's button on or off. It does this by swapping the button's background and attaching
 * or removing a VerificationBtnOnClickListener, which starts the request tasks. Those tasks read
 * this activity's package-private fields (type, context, edit fields, buttons, header) and call
 * setVerifyButtonEnabled to lock and unlock the phone form around a request. The phone task opens
 * the next screen for a result, and onActivityResult closes this screen when that result matches.
 */
package cn.oa.android.app.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.Skin;

import java.util.ArrayList;

/**
 * @Desc:找回密码界面
 */
public class FindPasswordActivity extends BaseActivity {
	
	DetailHeadView headView;
	private LinearLayout phoneLayout;
	private LinearLayout emailLayout;
	EditText phoneEdit;
	Button phoneNextButton;
	AutoCompleteTextView emailEdit;
	Button emailConfirmButton;
	TextView emailTip;
	Context context;
	
	private String titleText;
	int type = -1;// 0: 邮箱找回, 1: 手机找回
	/**
	 * Every suffix begins with "@", so the watcher can prefix-match the text from the typed "@"
	 * onward against these entries.
	 */
	static final String[] EMAIL_HOSTS = new String[] {
		"@189.com","@qq.com","@163.com",
		"@126.com","@gmail.com","@sina.com",
		"@hotmail.com","@yahoo.cn","@sohu.com",
		"@foxmail.com","@139.com","@yeah.net",
		"@vip.qq.com","@vip.sina.com"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_get_verification);
		context=this;
		headView = (DetailHeadView) findViewById(R.id.getverify_HeadView);
		phoneLayout = (LinearLayout) findViewById(R.id.et_layer);
		phoneEdit = (EditText) findViewById(R.id.edit_verify_num);
		phoneNextButton = (Button) findViewById(R.id.btn_verify_next);
		emailLayout = (LinearLayout) findViewById(R.id.emailet_layer);
		emailEdit = (AutoCompleteTextView) findViewById(R.id.edit_byemail_pwd);
		emailConfirmButton = (Button) findViewById(R.id.btn_byemail_confirm);
		emailTip = (TextView)findViewById(R.id.byemail_tip);
		headView.hideCommentLayout();
		// A missing extra gives -1, which reaches the error toast below and attaches no watcher,
		// so neither button ever gets a click listener.
		type = getIntent().getIntExtra("type", -1);
		// Only 1 selects the phone title; 0, -1 and any other value get the email title.
		titleText = type==1?getString(R.string.act_modificationpassword_byPhoneNumber):getString(R.string.act_modificationpassword_byEmail);
		headView.setRightText(titleText);
		if (type == 0){
			emailLayout.setVisibility(View.VISIBLE);
			emailConfirmButton.setText(R.string.act_modificationpassword_sendEmail);
			emailConfirmButton.setTextColor(Skin.btnTextColor);
			emailEdit.addTextChangedListener(textWatcher);
			emailEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);			
		} else if (type == 1) {
			phoneLayout.setVisibility(View.VISIBLE);
			phoneEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
			phoneEdit.addTextChangedListener(textWatcher);
			phoneNextButton.setTextColor(Skin.btnTextColor);
			phoneNextButton.setText(R.string.act_modificationpassword_byPhoneNumber);
		} else{
			Toast.makeText(this, "type 获取值错误", Toast.LENGTH_SHORT).show();
		}
		
		
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back to this screen re-enables the phone form, which GetVerificationCodeTask
		// locked in onPreExecute before opening the next screen.
		setVerifyButtonEnabled(true);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 0x64 is 100, the request code GetVerificationCodeTask passes to startActivityForResult;
		// the screen closes only when that request returns result code 0x58.
		if (requestCode == 0x64 && resultCode == 0x58) {
			finish();
		}
	}
	
	/**
	 * The watcher is built when the object is constructed, before onCreate, but it reads type and
	 * the widgets only when text changes, by which time they are set.
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String hintString;
			if (type == 0) {// 邮箱找回
				// 根据已输入内容补全常用邮箱后缀
				String value = s.toString();
				ArrayList<String> resultList = new ArrayList<String>();
				int indexOfAt = value.indexOf("@");
				// An "@" at position 0 is not treated as a split point, so "@q" falls to the else
				// branch and gets every suffix appended after it.
				if (indexOfAt > 0) {
					hintString = value.substring(indexOfAt);
					for (String emailHost : EMAIL_HOSTS) {
						if (emailHost.startsWith(hintString)) {
							resultList.add(value.substring(0, indexOfAt)+ emailHost);
						}
					}
				} else {
					for (int i = 0; i < EMAIL_HOSTS.length; i++) {
						resultList.add(value + EMAIL_HOSTS[i]);
					}
				}

				// A fresh adapter is built on every change, so the dropdown always reflects the
				// current text.
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, resultList);
				emailEdit.setAdapter(adapter);
				adapter.notifyDataSetChanged();

				// Any "@" activates the button; the full address check happens on click in
				// VerificationBtnOnClickListener via StringUtil.checkEmail.
				if (s.toString().contains("@")) {
					emailConfirmButton.setBackgroundResource(Skin.btnBackgroundRes);
					emailConfirmButton.setOnClickListener(new VerificationBtnOnClickListener(FindPasswordActivity.this));
				} else {
					emailConfirmButton.setBackgroundResource(R.drawable.btn_disenable_view_bg);
					emailConfirmButton.setOnClickListener(null);
				}
			} else if (type == 1) {// 手机找回
				// Only the length is checked here (11 or more characters); the number format is
				// checked on click by StringUtil.checkPhoneNum.
				if (s.length() >= 11) {
					phoneNextButton.setBackgroundResource(Skin.btnBackgroundRes);
					phoneNextButton.setOnClickListener(new VerificationBtnOnClickListener(FindPasswordActivity.this));
				} else {
					phoneNextButton.setBackgroundResource(R.drawable.btn_disenable_view_bg);
					phoneNextButton.setOnClickListener(null);
				}
			} else{
				Toast.makeText(FindPasswordActivity.this, "type 传值值错误", Toast.LENGTH_SHORT).show();;
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	/**
	 * Touches only the phone widgets. true restores the label, active background, a new click
	 * listener and editing; false shows the disabled label, drops the listener and locks the
	 * field. Does nothing if either view is null.
	 */
	void setVerifyButtonEnabled(Boolean enabled) {
		if (phoneNextButton != null && phoneEdit != null) {
			if (enabled) {
				phoneNextButton.setText(R.string.act_modificationpassword_byPhoneNumber);
				phoneNextButton.setBackgroundResource(Skin.btnBackgroundRes);
				phoneNextButton.setOnClickListener(new VerificationBtnOnClickListener(this));
				phoneEdit.setEnabled(enabled);
			} else {
				phoneNextButton.setBackgroundResource(R.drawable.btn_disenable_view_bg);
				phoneNextButton.setOnClickListener(null);
				phoneNextButton.setText(R.string.act_modificationpassword_disenable);
				phoneEdit.setEnabled(enabled);
			}
		}
	}
}
