/*
 * Quick-setup screen for adding a third-party email account. The user types an address with domain
 * autocomplete and a password, and the setting button then validates and verifies them through $3
 * and Check. The header's reply button leads to manual setup through $2 instead. The numbered
 * helper classes read and write this activity's package-private fields directly, so those fields
 * are state shared between them. On finish, if no default address is set and the user has saved
 * accounts, it opens the compose screen.
 */
package cn.oa.android.app.email;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.oa.android.api.types.EmailAddressInfo;
import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.MainApp;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.util.UiUtil;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.util.ArrayList;
import java.util.List;

/**
 * 邮箱第三方配置
 * 
 */
public class EmailSettingActivity3 extends BaseActivity {
	/**
	 * Refers to EmailData.supportedDomains as read when this class is initialized.
	 */
	private static String[] domains=EmailData.supportedDomains;
	AutoCompleteTextView addressInput;
	EditText passwordInput;
	private Button settingButton;
	
	ArrayList<String> domainList;
	ArrayList<String> matchedDomains;
	String localPart,domain;
	ArrayAdapter<String> suggestionAdapter;
	
	MainApp mainApp;
	EmailDBOperation dbOperation;//email数据库
	ProgressDialog checkProgress;
	/**
	 * Set to 100 after a successful setup; finish() treats 99 as a request to clear the default
	 * address.
	 */
	int resultCode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(Build.VERSION.SDK_INT>7){
			MobileProbe.onCreate(this);
		}
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.email_setting3);
		
		mainApp = (MainApp) getApplication();
		dbOperation = new EmailDBOperation(this);
	
		DetailHeadView detailheadView = (DetailHeadView) findViewById(R.id.detailhead);
		LinearLayout headLayout = (LinearLayout) findViewById(R.id.detailheadlayout);
		headLayout.setBackgroundColor(getResources().getColor(Skin.headBgColorRes));
		detailheadView.setRightText("配置邮箱");
		detailheadView.clearReplyIcon();
		detailheadView.setReplyText("手动配置");
		detailheadView.setCommentClickListener(new EmailSettingActivity3$2(this));
		
		addressInput = (AutoCompleteTextView) findViewById(R.id.addressInput);
		passwordInput = (EditText) findViewById(R.id.passwordInput);
		settingButton = (Button) findViewById(R.id.settingButton);
		String address = getIntent().getStringExtra("address");
		// The prefilled address is set before the text watcher is added, so it does not trigger
		// suggestions.
		if(address!=null){
			addressInput.setText(address);
		}
		//设置
		settingButton.setOnClickListener(new EmailSettingActivity3$3(this));
		
		// domainList is filled before the watcher is registered, since the watcher reads this list
		// on the first keystroke that has no '@'.
		domainList = new ArrayList<String>();
		matchedDomains = new ArrayList<String>();
		int i=0;
		for(i=0;i<domains.length;i++){
			domainList.add(domains[i]);
		}
		// A threshold of 1 lets the dropdown appear after a single character.
		addressInput.setThreshold(1);
		addressInput.addTextChangedListener(textWatcher);
		addressInput.setOnItemClickListener(new EmailSettingActivity3$4(this));
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(Build.VERSION.SDK_INT>7){
			MobileProbe.onResume(this);
		}
	};
	
	@Override
	protected void onPause() {
		super.onPause();
		if(Build.VERSION.SDK_INT>7){
			MobileProbe.onPause(this);
		}
	};
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		UiUtil.hideSoftKeyboard(this, addressInput);
		UiUtil.hideSoftKeyboard(this, passwordInput);
		return super.onTouchEvent(event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 100 comes from manual setup; it is passed on so the caller sees the same outcome
		// as a quick-setup success.
		if(resultCode==100){
			//手动设置成功通知
			this.resultCode = 100;
			this.setResult(100);
			finish();
			overridePendingTransition(R.anim.activity_reset_enter,R.anim.activity_reset_exit);
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
				//回退
			finish();
			overridePendingTransition(R.anim.activity_reset_enter,R.anim.activity_reset_exit);
		}
		return super.onKeyDown(keyCode, event);
	}
		
	/**
	 * This field initializer runs before onCreate, but the watcher only stores the activity
	 * reference, so it is ready when it is registered.
	 */
	TextWatcher textWatcher = new EmailSettingActivity3$1(this);
	
	@Override
	public void finish() {
		if(resultCode==99){
			EmailData.defaultAddress = null;
		}
		// With no default address, the first saved account becomes firstAddress and the compose
		// screen is opened with the 'feedback' flag before this activity closes; with no saved
		// accounts, nothing is opened.
		if (EmailData.defaultAddress == null) {
			MainApp mainApp = (MainApp) getApplication();
			List<EmailAddressInfo> list = dbOperation.getAddresses(mainApp.getUserNo());
			if (list.size() > 0) {
				// 有至少一个邮箱，取第0号
				EmailData.firstAddress = list.get(0);
				Intent intent = new Intent(EmailSettingActivity3.this,
						NewEmailActivity.class);
				intent.putExtra("feedback", true);
				startActivityForResult(intent, 99);
			}
		}
		super.finish();
	}
	
}
