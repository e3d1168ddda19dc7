/*
 * Runs the login screen. It fills a drop-down popup with accounts saved by AccountService, checks
 * the account and password fields, and sends them with the device id through AfinalClient.login.
 * On success the user and the first enterprise are stored in LoginConfig and MainApp, and the
 * account is saved with its remember and auto-login flags. afterLogin then picks by status between
 * the join-message check (getApplyMsgTask) and the security-question check (GetQuestionTask).
 * Those tasks, and onActivityResult when their screens return, lead to chooseEnterprise, which
 * enters an enterprise through requestPermissionsAndEnter or opens ChooseEnterpriseActivity. The
 * fields account, gotoTarget, requestId, userNo, enterpriseNo and note are shared across these
 * steps and passed on in intent extras.
 */
package cn.oa.android.app.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.api.AfinalClient;
import cn.oa.android.api.ApiClient;
import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.error.ApiError;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.api.types.Account;
import cn.oa.android.api.types.EnterpriseInfo;
import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.JoinMessageInfo;
import cn.oa.android.api.types.UserInfo;
import cn.oa.android.app.AppSettings;
import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.ChooseEnterpriseActivity;
import cn.oa.android.app.MainApp;
import cn.oa.android.app.R;
import cn.oa.android.app.SystemMessageService;
import cn.oa.android.app.background.TaskService;
import cn.oa.android.app.register.InviteMessageActivity;
import cn.oa.android.app.register.SetNameAndPwdActivity;
import cn.oa.android.app.register.VerificationActivity2;
import cn.oa.android.app.register.VerifyQuestionActivity;
import cn.oa.android.app.widget.CustomAlertDialog;
import cn.oa.android.app.widget.MyDialog;
import cn.oa.android.app.widget.ResizeLayout;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.util.GetPermissionTask;
import cn.oa.android.util.PhoneTools;
import cn.oa.android.util.UiUtil;
import cn.oa.android.util.ViewUtil;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.tsz.afinal.core.AsyncTask;

public class LoginActivity extends BaseActivity
{
	private static final String	TAG	= LoginActivity.class.getSimpleName();
	ListView listView;
	MyAdapter accountAdapter;
	/**
	 * accounts and accountNames are parallel lists rebuilt together from AccountService, so index
	 * i in one names the same saved account in the other; item clicks and deletes depend on that
	 * match.
	 */
	List<Account> accounts;
	List<String> accountNames;
	
	AutoCompleteTextView accountInput;
	EditText			passwordInput;
	ImageView statusIcon;
	
	ImageView clearAccountIcon, clearPasswordIcon;
	
	CheckBox dropdownToggle;
	PopupWindow accountPopup;
	AlertDialog helpDialog;
	
	CheckBox rememberPwdBox, autoLoginBox;
	
	/**
	 * These are read from the starting intent at the end of onCreate and passed unchanged to
	 * ChooseEnterpriseActivity, SetNameAndPwdActivity and the permission intent.
	 */
	int	requestId, userNo;
	private int enterpriseNo;
	/**
	 * account is set by doLogin from the input at submit time; afterLogin and chooseEnterprise use
	 * this copy rather than reading the text field again.
	 */
	String account, gotoTarget, note = "";
	/**
	 * Copied from the login result. When it is true, or hideChangePwd is 1, GetQuestionTask goes
	 * to enterprise choice instead of SetNameAndPwdActivity.
	 */
	boolean	changePwdRequired;
	int	hideChangePwd;
	
	MainApp		mainApp;
	Context		context;
	AccountService accountService;
	/**
	 * Set to "" in onCreate when the extra is absent, because afterLogin compares it with
	 * "setting" and "service".
	 */
	private String comeFrom="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		// The same SDK level check guards the MobileProbe calls in onResume and onPause.
		if (Build.VERSION.SDK_INT > 7) { MobileProbe.onCreate(this); }
		setContentView(R.layout.activity_login);
        mainApp = (MainApp) this.getApplication();
		this.context = this; 
		accountService = new AccountService(this);
		comeFrom = getIntent().getStringExtra("comefrom");
		if(comeFrom == null) comeFrom = "";
		if(Build.VERSION.SDK_INT >= 5) {
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
		if (AppSettings.clientType == AppSettings.ClientType.POPULAR   || 
			AppSettings.clientType ==  AppSettings.ClientType.PROFESSIONAL ||
			AppSettings.clientType ==  AppSettings.ClientType.SIMPLE ) {
		}
		
		statusIcon =(ImageView) findViewById(R.id.statusIcon);
		AppSettings.setViewTypeImg("login", statusIcon, this);
		Button loginButton = (Button) findViewById(R.id.button);
		loginButton.setTextColor(Color.WHITE);
		loginButton.setTextSize(Skin.buttonTextSize);
		loginButton.setOnClickListener(new  View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run in this order: account, then password, then network. The first
				// failure shows a toast or the network-settings dialog and focuses the empty
				// field. doLogin runs only when all three pass.
				if (!TextUtils.isEmpty(accountInput.getText())) 
					if (!TextUtils.isEmpty(passwordInput.getText())) {
						hideKeyboards();
						if (PhoneTools.isNetAvailable(LoginActivity.this)) {
							doLogin();
						} else {
							MyDialog.showDialogSetting(LoginActivity.this, R.string.network_status, R.string.network_status_content, MyDialog.settingListener(LoginActivity.this), null);
						}
					
					}  else {
						Toast.makeText(LoginActivity.this, R.string.input_password, Toast.LENGTH_SHORT).show();
						ViewUtil.editActive(passwordInput);				
					}
				else {
					Toast.makeText(LoginActivity.this, R.string.input_account, Toast.LENGTH_SHORT).show();
					ViewUtil.editActive(accountInput);
				}
			}
		});
		ResizeLayout main_root = ((ResizeLayout) findViewById(R.id.main));
		main_root.setOnResizeListener(new ResizeLayout.OnResizeListener() {
			@Override
			public final void onResize(int oldw, int oldh) {
				// Puts the resize into arg1: 2 when the old width is less than the old height,
				// otherwise 1, while msg.what is always 1. For example, oldw 720 and oldh 1280
				// give arg1 2, so the handler hides statusIcon; oldw 1280 and oldh 720 give arg1
				// 1, so it shows it.
				int what = 1;
				if (oldw < oldh)
					what = 2;
				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = what;
				handler.sendMessage(msg);
			}
		});
		main_root.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboards();
			}
		});
		// The listeners set up below refer to accountInput, passwordInput and the check boxes
		// before those fields are assigned further down. They run only on user events, which come
		// after onCreate has assigned them all.
		clearAccountIcon = (ImageView) findViewById(R.id.clear_usercatch_icon);
		clearPasswordIcon = (ImageView) findViewById(R.id.clear_password_icon);
		dropdownToggle = (CheckBox) findViewById(R.id.dropdown_toggle);
		dropdownToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The popup opens only when the toggle is checked, onResume has built the popup,
				// at least one saved account exists and the popup is not already showing. Any
				// other change, including unchecking, dismisses it. The popup's dismiss listener
				// unchecks the toggle, which calls back here with false. The popup is shown 200 ms
				// after the keyboards are asked to hide.
				if (isChecked && accountPopup != null && accounts != null && !accountPopup.isShowing() && accounts.size() > 0) {
					clearAccountIcon.setVisibility(View.GONE);
					hideKeyboards();
					dropdownToggle.postDelayed(new Runnable() {
						@Override
						public void run() {
							accountPopup.showAsDropDown(accountInput, 0, -5);
						}
					},200L);
				} else if (accountPopup != null)
					accountPopup.dismiss();
			}
		});
		// Clears both fields and both boxes together, so remember and auto-login flags are not
		// carried over to a different account.
		clearAccountIcon.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				accountInput.setText("");
				passwordInput.setText("");
				autoLoginBox.setChecked(false);
				rememberPwdBox.setChecked(false);
			}
		});

		clearPasswordIcon.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				passwordInput.setText("");
				ViewUtil.editActive(passwordInput);
			}
		});

		accountInput = (AutoCompleteTextView) findViewById(R.id.account_input);
		accountInput.setFocusableInTouchMode(true);
		accountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && accountInput.getText().length() > 0) {
					clearAccountIcon.setVisibility(View.VISIBLE);
				} else {
					clearAccountIcon.setVisibility(View.GONE);
				}
			}
		});
		accountInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
		accountInput.setTextColor(Color.BLACK);
		
		passwordInput = (EditText) findViewById(R.id.password_input);
		passwordInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
		// This focus listener and the text watcher below keep the clear icon shown only while the
		// password field is focused and not empty.
		passwordInput.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && passwordInput.getText().length() > 0) {
					clearPasswordIcon.setVisibility(View.VISIBLE);
				} else {
					clearPasswordIcon.setVisibility(View.GONE);
				}
			}
		});
		passwordInput.addTextChangedListener( new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0 && passwordInput.hasFocus()) {
					clearPasswordIcon.setVisibility(View.VISIBLE);
				} else {
					clearPasswordIcon.setVisibility(View.GONE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		rememberPwdBox = (CheckBox) findViewById(R.id.remember_password);
		autoLoginBox = (CheckBox) findViewById(R.id.auto_login);
		// Auto-login implies remember-password: checking auto-login also checks rememberPwdBox,
		// but unchecking either box leaves the other unchanged.
		autoLoginBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					rememberPwdBox.setChecked(true);
				}
			}
		});

		// A long press empties the account field. Returning false leaves the event unconsumed, so
		// the platform's own long-press handling still runs.
		accountInput.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				accountInput.setText("");
				return false;
			}
		});
		
		helpText = (TextView)findViewById(R.id.help);
		helpText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new dialog is built on each tap and stored in helpDialog, which
				// itemOnClickListener later dismisses. Gravity, full width, content layout and
				// animation are applied to the dialog's window after show().
				helpDialog = new AlertDialog.Builder(context).create(); 
				helpDialog.show();
				Window window = helpDialog.getWindow();
				window.setGravity(Gravity.BOTTOM);
				window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				window.setContentView(getLayoutInflater().inflate(R.layout.dialog_help, null));//设置窗口里面的布局
                window.setWindowAnimations(R.style.helpDialogWindowAnim);
			}
		});		
		if(accountInput.length() > 0 && accountInput.isFocused()){
            clearAccountIcon.setVisibility(View.VISIBLE);
		}
		// These are read last, so they overwrite the field defaults. getStringExtra returns null
		// when an extra is absent, so note can become null despite its "" initialiser. getIntExtra
		// falls back to 0.
		gotoTarget = getIntent().getStringExtra("goto");
        requestId = getIntent().getIntExtra("id", 0);
        userNo = getIntent().getIntExtra("usno", 0);
        enterpriseNo = getIntent().getIntExtra("enno", 0);
        note = getIntent().getStringExtra("note");
	}
	
	private TextView	helpText;
	/**
	 * Acts only on what == 1 messages from the resize listener: arg1 1 shows statusIcon, and any
	 * other arg1 hides it.
	 */
	Handler	handler	= new Handler() {
		@Override
		public void handleMessage(Message msg) {
			 {
				if (msg.what == 1)
					if (msg.arg1 == 1)
						statusIcon.setVisibility(View.VISIBLE);
					else
						statusIcon.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Set to false when the account shown in the input is deleted from the drop-down. Later
	 * rebuilds then no longer fill the inputs with the first saved account.
	 */
	boolean restoreAccount = true;
	/**
	 * Kept so each rebuild can remove the previous watcher before adding a new one. Without the
	 * removal, every onResume would add another watcher to accountInput.
	 */
	TextWatcher accountWatcher;
	@Override
	protected void onResume() {
		super.onResume();
		if (Build.VERSION.SDK_INT > 7) { MobileProbe.onResume(this); }
		// Build the saved-accounts drop-down once the input has its width
        accountInput.postDelayed(new Runnable() {
			public void run() {
				
				Account account = null;
				final View view = LayoutInflater.from(LoginActivity.this).inflate(R.layout.activity_login_listview, null);
		        listView = (ListView) view.findViewById(R.id.login_lv);
		        // accounts is replaced on each run. When it is empty, accountNames, the adapter
		        // and the item listener keep what an earlier run set, and account stays null, so
		        // nothing is restored.
		        accounts = accountService.getAccounts();

				int count = accounts.size();
				if (accounts.size() > 0) {
					accountNames = new ArrayList<String>();
					account = accounts.get(0);
					for (int i = 0; i < count; i++) {
						accountNames.add(accounts.get(i).account);
					}
					accountAdapter = new MyAdapter(LoginActivity.this,LoginActivity.this, accountNames);
					listView.setAdapter(accountAdapter);

			        listView.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View v,
								int position, long id) {

							// The chosen name is written first. That fires accountWatcher, which
							// unchecks both boxes; the loop then sets the boxes from the matching
							// saved account. The password is filled only if that entry remembered
							// it. If two entries share a name, the last match wins.
							accountInput.setText(accountNames.get(position));
							for (int i = 0; i < accountNames.size(); i++) {
								if (accountNames.get(i).equals(accountInput.getText().toString())) {
									Account toAccount = accounts.get(i);

									if (toAccount.rememberPwd) {
										passwordInput.setText(toAccount.password);
									}
									rememberPwdBox.setChecked(toAccount.rememberPwd);
									autoLoginBox.setChecked(toAccount.autoLogin);
								}
							}
							if (accountPopup.isShowing()) {
								accountPopup.dismiss();
							}
							clearPasswordIcon.setVisibility(View.GONE);

						}
					});
					if (accountWatcher != null) accountInput.removeTextChangedListener(accountWatcher);
					accountInput.addTextChangedListener( accountWatcher = new TextWatcher() {
						@Override
						public void onTextChanged(CharSequence s, int start, int before,
								int count) {
							// Any change to the account text, including setText from code,
							// unchecks both boxes. Flags from one saved account are therefore not
							// kept after a different name is typed.
							if (s.length() > 0) {
								clearAccountIcon.setVisibility(View.VISIBLE);
							} else {
								clearAccountIcon.setVisibility(View.GONE);
							}
						}
						@Override
						public void beforeTextChanged(CharSequence s, int start, int count,
								int after) {
							
						}
						@Override
						public void afterTextChanged(Editable s) {
							autoLoginBox.setChecked(false);
							rememberPwdBox.setChecked(false);
						}
					});
				} 

				// The boxes are set after setText, because setText fires accountWatcher, which
				// would otherwise clear them. setSelection puts the cursor at the end; for the
				// account "alice" that is index 5.
				if (account != null && restoreAccount) {
					accountInput.setText(account.account);
					accountInput.setSelection(account.account.length());
					
					if (account.rememberPwd) {
						passwordInput.setText(account.password);
					}
					rememberPwdBox.setChecked(account.rememberPwd);
					autoLoginBox.setChecked(account.autoLogin);
				
				}
				// A new popup is built on each run, using the input's width at this moment. With a
				// background drawable and outside touch enabled, a touch outside dismisses it.
				// Being focusable, it takes key and touch input while it is shown.
				accountPopup = new PopupWindow(view, accountInput.getWidth(), LayoutParams.WRAP_CONTENT);
                Drawable drawable = getResources().getDrawable(R.drawable.spinner_bg);
                accountPopup.setBackgroundDrawable(drawable);
                accountPopup.setOutsideTouchable(true);
                accountPopup.setAnimationStyle(android.R.style.Animation_Dialog);
                accountPopup.update();                                  
				accountPopup.setTouchable(true);
				accountPopup.setFocusable(true);
				// However the popup closes, the toggle is unchecked so the next check opens it
				// again. The clear icon that the toggle listener hid is also restored when the
				// input still has text and focus.
				accountPopup.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss() {
						dropdownToggle.setChecked(false);
                        if(accountInput.length() > 0 && accountInput.isFocused()){
                            clearAccountIcon.setVisibility(View.VISIBLE);
                        }                       
					};
				});
			}
		}, 300L);
	}
    
	@Override
	protected void onPause() {
		super.onPause();
		if (Build.VERSION.SDK_INT > 7) { MobileProbe.onPause(this); }
	}

    public final void hideKeyboards()
    {
        // Both inputs are handled because either one may hold focus.
        UiUtil.hideSoftKeyboard(this, accountInput);
        UiUtil.hideSoftKeyboard(this, passwordInput);
    }

	public final void doLogin() {
    	AfinalClient client = mainApp.getAfinalClient();
    	// The field is set before the request, so the later steps use the submitted value even if
    	// the text is edited while the request runs.
    	account = accountInput.getText().toString();
		final String password = passwordInput.getText().toString();
		String deviceId = ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		
    	client.login(account , password, deviceId,
    			new HttpCallBack() {
			// In this callback, onFailure is where the progress indicator is shown and onResult
			// dismisses it; onStart does nothing.
			@Override
			public final void onFailure()
			{
				LoginActivity.this.showProgress(0);
			}

			@Override
			public final void onStart()
			{

			}

			@Override
			public final void onResult(Object result, boolean isError,
					String reason) {
				// Returns early if the activity is closing, both before and after dismissing
				// progress, so no dialog or navigation starts on a finishing activity.
				if (isFinishing())
					return;
				dismissProgress();
				if (isFinishing())
					return;
				if (isError) {
					MyDialog.ShowDialog(LoginActivity.this,
							findViewById(R.id.main), reason);
				} else {
					
					UserInfo userInfo = (UserInfo) result;
					changePwdRequired = userInfo.isChangePwd;
					hideChangePwd = userInfo.hideChangePwd;
						LoginConfig.setUser(LoginActivity.this, userInfo);
						LoginConfig.setAccount(LoginActivity.this, account);
						mainApp.setUserInfo(userInfo);
						// The first enterprise in the result becomes the default enterprise number
						// and API URL, and chooseEnterprise may replace it later. With an empty
						// list, none of these are set here.
						if (userInfo.enterprises.size() > 0) {
							LoginConfig.setEnterpriseNo(LoginActivity.this,userInfo.enterprises.get(0).enterpriseno);
							mainApp.setEnterpriseNo(userInfo.enterprises.get(0).enterpriseno);
							mainApp.updateApiUrl(userInfo.enterprises.get(0).getApi());
						}
						afterLogin(password);
				}
			}
		});
	}

	public final void afterLogin(String password){
    	String status = mainApp.getUserInfo().getStatus();
    	// When the screen was opened from settings or the service, the earlier notifications,
    	// SystemMessageService and TaskService are stopped before the new account is saved.
    	if("setting".equals(comeFrom) || "service".equals(comeFrom)){
    		mainApp.cancelNotifications();
    		stopService(new Intent(LoginActivity.this, SystemMessageService.class));
    		TaskService.stopTaskService(LoginActivity.this);
    	}
		// Auto-login entries expire seven days after now. A login at time T saves T plus 7 days in
		// milliseconds, while an entry without auto-login is saved with expiry 0.
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		calendar.add(Calendar.DAY_OF_MONTH, 7);

		long expiry = calendar.getTimeInMillis();
		if (!autoLoginBox.isChecked())
			expiry = 0;
		accountService.saveAccount(account, password, rememberPwdBox.isChecked(),autoLoginBox.isChecked(), expiry);
		// Status "1101" takes the join-message path. Any other status goes to the
		// security-question check for the current enterprise in "get" mode.
		if(status.equals("1101")) {
		    new getApplyMsgTask().c(new Void[0]);
		} else {
		    new GetQuestionTask(this, mainApp.getEnterpriseNo(), "get").c(new Void[0]);
		}
		
	}

	/**
	 * Starts true and is cleared only when chooseEnterprise enters a remembered enterprise. While
	 * it is true, that branch goes on to ChooseEnterpriseActivity.
	 */
	private boolean chooseEnterpriseSkipped = true;
	
	void chooseEnterprise()
	{
        // With a goto target and a nonzero enterprise number from the intent, only that enterprise
        // is considered. It is entered if isactive is 1 and isCanlogin holds; otherwise its
        // message or the activation dialog is shown. If no enterprise matches, nothing happens.
        if (!TextUtils.isEmpty(gotoTarget) && enterpriseNo!=0) {
            for (int i = 0; i < mainApp.getEnterprises().size(); i++) {
    			EnterpriseInfo toEnterprise = mainApp.getEnterprises().get(i);
    			if (enterpriseNo == toEnterprise.enterpriseno) {
    				if(toEnterprise.getIsactive()==1){
    			    	if(toEnterprise.isCanlogin()){
    						LoginConfig.setEnterpriseNo(this, toEnterprise.enterpriseno);
    						mainApp.setEnterpriseNo(toEnterprise.enterpriseno);
        					mainApp.updateApiUrl(toEnterprise.getApi());
        					requestPermissionsAndEnter();
    			    	}else{
    			    		MyDialog.ShowDialog(this, this.findViewById(R.id.main), toEnterprise.getMessage());
    			    	}
    				}else{
    					CustomAlertDialog.showActiveDialog(this);
    				}
    				break;
    			}
    		}
        } else {
    		// With more than one enterprise, the saved entry for the logged-in account decides. If
    		// there is no entry, rememberEnp is off, or enterpriseNo is 0,
    		// ChooseEnterpriseActivity opens with the intent values passed on, and this activity
    		// finishes.
    		if (mainApp.getEnterprises().size() > 1) {
    			Account toAccount = null;
    			
    			// The loop variable below shadows the account field, so the field's value is
    			// copied into un first.
    			String un = account;
    			if (accounts != null) 
    				for (Account account : accounts){
    					if(account.account.equals(un)){
    						toAccount = account;
    						break;
    					}
    				}
    			if(toAccount == null || !toAccount.rememberEnp || toAccount.enterpriseNo == 0){
    				LoginConfig.setAccount(LoginActivity.this, account);
    				Intent intent1 = new Intent(LoginActivity.this,ChooseEnterpriseActivity.class);
    				intent1.putExtra("goto", gotoTarget);
    				intent1.putExtra("id", requestId);
    				intent1.putExtra("note", note);
    				intent1.putExtra("usno", userNo);
    				intent1.putExtra("enno", enterpriseNo);
    				startActivity(intent1);
    				finish();
    			
    			} else {
    				// Entering the remembered enterprise clears chooseEnterpriseSkipped. A refused
    				// login shows the message and returns at once. An inactive enterprise shows
    				// the activation dialog and then, with the flag still true, also opens
    				// ChooseEnterpriseActivity. A remembered number that matches no enterprise
    				// opens it too.
    				for (int i = 0; i < mainApp.getEnterprises().size(); i++) {
    					EnterpriseInfo toEnterprise = mainApp.getEnterprises().get(i);
    					if (toAccount.enterpriseNo == toEnterprise.getEnterpriseno()) {
    						if(toEnterprise.getIsactive()==1){
    					    	if(toEnterprise.isCanlogin()){
        		    				chooseEnterpriseSkipped = false;
    								LoginConfig.setEnterpriseNo(LoginActivity.this, toEnterprise.enterpriseno);
    								mainApp.setEnterpriseNo(toEnterprise.enterpriseno);
            						mainApp.updateApiUrl(toEnterprise.getApi());
            						requestPermissionsAndEnter();

    					    	}else{
    					    		MyDialog.ShowDialog(this, this.findViewById(R.id.main), toEnterprise.getMessage());
	    					    	return;
    					    	}
    						}else{
    							CustomAlertDialog.showActiveDialog(this);
    						}
    						break;
    					}
    				}
    				
    				if (chooseEnterpriseSkipped) {
        				LoginConfig.setAccount(LoginActivity.this, account);
        				Intent intent1 = new Intent(LoginActivity.this,ChooseEnterpriseActivity.class);
        				intent1.putExtra("goto", gotoTarget);
        				intent1.putExtra("id", requestId);
        				intent1.putExtra("note", note);
        				intent1.putExtra("usno", userNo);
        				intent1.putExtra("enno", enterpriseNo);
        				startActivity(intent1);
        				finish();
        			}
    			}
    			
    		} else {
    			// With one enterprise, or none, the first one is used. A missing or inactive
    			// enterprise shows the activation dialog, and a refused login shows the
    			// enterprise's message.
    			EnterpriseInfo toEnterprise = null;
    			if(mainApp.getEnterprises() != null && mainApp.getEnterprises().size() > 0){
    				toEnterprise = mainApp.getEnterprises().get(0);
    			}
    			if (toEnterprise!=null && toEnterprise.getIsactive()==1){
    		    	if(toEnterprise.isCanlogin()){
    					LoginConfig.setEnterpriseNo(this, toEnterprise.enterpriseno);
    					mainApp.setEnterpriseNo(toEnterprise.enterpriseno);
    					mainApp.updateApiUrl(toEnterprise.getApi());
    					requestPermissionsAndEnter();

    		    	}else{
    		    		System.out.println(TAG + " login not order cn.oa ei:" + toEnterprise.getMessage());
    		    		MyDialog.ShowDialog(this, this.findViewById(R.id.main), toEnterprise.getMessage());
    		    	}
    			}else{
    				CustomAlertDialog.showActiveDialog(this);
    			}
    		}
        }
	}
	
	private void requestPermissionsAndEnter(){
		// The intent given to GetPermissionTask carries the goto, id and note extras with
		// FLAG_ACTIVITY_CLEAR_TOP. Here onFailure shows a loading message, and onResult dismisses
		// it and shows msg in a dialog only on error.
		Intent intent = new Intent();
		intent.putExtra("goto", gotoTarget);
		intent.putExtra("id", requestId);
		intent.putExtra("note", note);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		GetPermissionTask task = new GetPermissionTask(LoginActivity.this,intent);
		task.requestPermission(new HttpCallBack() {
			
			@Override
			public final void onStart() {
				
			}
			
			@Override
			public final void onResult(Object result, boolean error, String msg) {
				dismissProgress();
				if(error){
					MyDialog.ShowDialog(LoginActivity.this, LoginActivity.this.findViewById(R.id.main), msg);
				}
			}
			
			@Override
			public final void onFailure() {
				showProgress("正在加载权限信息");
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the reverse slide pair, and the key event is then still passed to the
		// superclass handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_left);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	 /**
	  * Handles the help dialog's buttons: init_phone opens FindPasswordActivity with type 0,
	  * forget_password opens it with type 1, and cancel only closes the dialog. Every case
	  * dismisses helpDialog, so this expects the dialog to have been created by a tap on the help
	  * text.
	  */
	 public void itemOnClickListener(View v) {
		 Intent intent;
		 switch (v.getId()) {
		case R.id.init_phone:
			helpDialog.dismiss();
			intent = new Intent(this, FindPasswordActivity.class);
			intent.putExtra("type", 0);
			startActivity(intent);
			this.overridePendingTransition(R.anim.alpha_in_vertical,R.anim.alpha_out_vertical);
			break;
		case R.id.forget_password:
			helpDialog.dismiss();
			intent = new Intent(this, FindPasswordActivity.class);
			intent.putExtra("type", 1);
			startActivity(intent);
			this.overridePendingTransition(R.anim.alpha_in_vertical,R.anim.alpha_out_vertical);
			break;
		case R.id.cancel:
			helpDialog.dismiss();
			break;
		default:
			break;
		}
	 }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Request 0 is the InviteMessageActivity started by getApplyMsgTask. Whatever its result
		// code, login runs again with the current inputs.
		if (requestCode == 0)
		{
			doLogin();
		}
		// Request 101 is the VerifyQuestionActivity started by GetQuestionTask. Only result code
		// 100 goes on to enterprise choice.
		if (requestCode == 101 && resultCode == 100)
		{
			chooseEnterprise();
		}
	}

    /**
     * Loads the user's join messages. A non-empty group opens InviteMessageActivity for request 0,
     * and an empty or null group goes on to chooseEnterprise.
     */
    class getApplyMsgTask extends AsyncTask<Void, Void, Object> {
    	getApplyMsgTask()
    	{
    	}
        @Override
        protected final Object a(Void... params) {

            return fetchJoinMessages();
        }

        @Override
        protected final void a(Object o) {
        	@SuppressWarnings("unchecked")
			Group<JoinMessageInfo> joinMessageGroup = (Group<JoinMessageInfo>) o;

            // If the activity is finishing, nothing is done, not even dismissing progress.
            if (!LoginActivity.this.isFinishing()) {
                dismissProgress();
                super.a(o);
                if (joinMessageGroup != null && joinMessageGroup.size() > 0) {

                         Intent intent = new Intent(LoginActivity.this, InviteMessageActivity.class);
                         startActivityForResult(intent, 0);
                } else {
                    chooseEnterprise();
                }
            }
        }

        @Override
        protected final void a() {
            super.a();
            LoginActivity.this.showProgress("获取个人信息");
        }

        /**
         * An ApiError, ApiException or IOException is printed and becomes null, which the result
         * handler treats the same as having no messages.
         */
        private Group<JoinMessageInfo> fetchJoinMessages() {
        	
            ApiClient apiClient =  mainApp.getApiClient();
            
            try {
				return apiClient.getJoinMessagesByUser(mainApp.getUserNo());
			} catch (ApiError e) {
				e.printStackTrace();
			} catch (ApiException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
            
            return null;
        }
    }
    
    /**
     * Asks for a verification code for phone. phone and activity must be set before it runs, since
     * the request and the result handler both read them. A non-null code opens
     * VerificationActivity2 with code, userno, phone and status; null shows errorMessage in a
     * toast.
     */
    static class VerificationTask extends AsyncTask<Object, Object, Object> {
    	String phone;
    	LoginActivity activity;
        private String errorMessage;
        @Override
        protected final Object a(Object... params) {
            return requestVerificationCode();
        }

        @Override
        protected final void a(Object o) {
        	String code = (String) o;
            super.a(code);
            if (code != null) {
            	String status = activity.mainApp.getUserInfo().getStatus();
            	Bundle bundle = new Bundle();
				bundle.putString("code", code);
				bundle.putInt("userno", activity.mainApp.getUserNo());
				bundle.putString("phone", phone);
				bundle.putString("status", status);
				Intent intent = new Intent(activity, VerificationActivity2.class);
				intent.putExtras(bundle);
				activity.startActivity(intent);
            } else {
                Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
            }
        }

        private String requestVerificationCode() {
        	ApiClient client = activity.mainApp.getApiClient();
            
            try {
				return client.getVerificationCode(phone, "0");
			} catch (ApiError e) {
				e.printStackTrace();
				// Each catch keeps the exception's message, so the toast in the result handler
				// shows why the code was not returned.
				errorMessage = e.getMessage();
			} catch (ApiException e) {
				e.printStackTrace();
				errorMessage = e.getMessage();
			} catch (IOException e) {
				e.printStackTrace();
				errorMessage = e.getMessage();
			}
            return null;
        }

    }
    
/**
 * Supplies the drop-down rows. items is the activity's accountNames list, so row positions match
 * indexes in accounts.
 */
class MyAdapter extends BaseAdapter {
    	
    	LayoutInflater inflater;
    	private List<String> items;
    	final LoginActivity activity;
    	public MyAdapter(LoginActivity activity,Context context, List items){
    		this.activity = activity;
    		inflater = LayoutInflater.from(context);
    		this.items = items;
    	}
    	public final void updateItems(List<String> items){
    		this.items = items;
    		this.notifyDataSetChanged();
    	}
		@Override
		public int getCount() {
			// A null list gives zero rows instead of failing.
			return items == null?0:items.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call; convertView is not reused.
			View v = inflater.inflate(R.layout.item_account, null);
			TextView account_tv = (TextView) v.findViewById(R.id.item_account_tv);
			ImageView account_iv = (ImageView) v.findViewById(R.id.item_account_iv);
			
			account_tv.setText(items.get(position));
			
			account_iv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The popup is dismissed before the confirmation dialog opens. The removal
					// happens only on the positive button; cancel leaves everything as it was.
					activity.accountPopup.dismiss();
					new AlertDialog.Builder(activity.context) 
					.setIcon(android.R.drawable.ic_dialog_info) 
					.setTitle(activity.getString(R.string.choose_friend_note)) 
					.setMessage("您确定清除账号"+activity.accountNames.get(position)+"？") 
					.setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() { 
					
						@Override 
						public void onClick(DialogInterface dialog, int which) {		
							// If the deleted name is the one in the input, both inputs are emptied
							// and restoreAccount is turned off. The rebuild below then does not
							// refill them with the first remaining account.
							if (activity.accountNames.get(position).equals(activity.accountInput.getText().toString())) {
								activity.accountInput.setText("");
								activity.passwordInput.setText("");
								activity.restoreAccount = false;
							}
							// position is the index captured when this row was built. It removes
							// the entry from AccountService and then from accountNames.
							activity.accountService.deleteAccount(activity.accountNames.get(position));
			        		activity.accountNames.remove(position);
			        		
			    			// The rest repeats the onResume rebuild on the reduced list: a new
			    			// list view, adapter, item listener, account watcher and popup. When
			    			// no account is left, the earlier accountNames and adapter stay, and
			    			// updateItems refreshes that adapter with the shortened list.
			    			Account account = null; 
			    			final View view = LayoutInflater.from(activity).inflate(R.layout.activity_login_listview, null);
			    			activity.listView = (ListView) view.findViewById(R.id.login_lv);
			    			activity.accounts = activity.accountService.getAccounts();

			    			int count = activity.accounts.size();
			    			if (activity.accounts.size() > 0) {
			    				activity.accountNames = new ArrayList<String>();
			    				account = activity.accounts.get(0);
			    				for (int i = 0; i < count; i++) {
			    					activity.accountNames.add(activity.accounts.get(i).account);
			    				}
			    				activity.accountAdapter = new MyAdapter(activity,activity, activity.accountNames);
			    				activity.listView.setAdapter(activity.accountAdapter);

			    		        activity.listView.setOnItemClickListener(new OnItemClickListener() {
			    					@Override
			    					public void onItemClick(AdapterView<?> parent, View v,
			    							int position, long id) {

			    						activity.accountInput.setText(activity.accountNames.get(position));
			    						for (int i = 0; i < activity.accountNames.size(); i++) {
			    							if (activity.accountNames.get(i).equals(activity.accountInput.getText().toString())) {
			    								Account toAccount = activity.accounts.get(i);

			    								if (toAccount.rememberPwd) {
			    									activity.passwordInput.setText(toAccount.password);
			    								}
			    								activity.rememberPwdBox.setChecked(toAccount.rememberPwd);
			    								activity.autoLoginBox.setChecked(toAccount.autoLogin);
			    							}
			    						}
			    						if (activity.accountPopup.isShowing()) {
			    							activity.accountPopup.dismiss();
			    						}
			    						activity.clearPasswordIcon.setVisibility(View.GONE);

			    					}
			    				});
			    				if (activity.accountWatcher != null) activity.accountInput.removeTextChangedListener(activity.accountWatcher);
			    				activity.accountInput.addTextChangedListener( activity.accountWatcher = new TextWatcher() {
			    					@Override
			    					public void onTextChanged(CharSequence s, int start, int before,
			    							int count) {
			    						if (s.length() > 0) {
			    							activity.clearAccountIcon.setVisibility(View.VISIBLE);
			    						} else {
			    							activity.clearAccountIcon.setVisibility(View.GONE);
			    						}
			    					}
			    					@Override
			    					public void beforeTextChanged(CharSequence s, int start, int count,
			    							int after) {
			    						
			    					}
			    					@Override
			    					public void afterTextChanged(Editable s) {
			    						activity.autoLoginBox.setChecked(false);
			    						activity.rememberPwdBox.setChecked(false);
			    					}
			    				});
			    			} 

			    			if (account != null && activity.restoreAccount) {
			    				activity.accountInput.setText(account.account);
			    				activity.accountInput.setSelection(account.account.length());
			    				
			    				if (account.rememberPwd) {
			    					activity.passwordInput.setText(account.password);
			    				}
			    				activity.rememberPwdBox.setChecked(account.rememberPwd);
			    				activity.autoLoginBox.setChecked(account.autoLogin);
			    			
			    			}
			    			// The new popup replaces activity.accountPopup, so the next toggle
			    			// shows the rebuilt list.
			    			activity.accountPopup = new PopupWindow(view, activity.accountInput.getWidth(), LayoutParams.WRAP_CONTENT);
			                Drawable drawable = activity.getResources().getDrawable(R.drawable.spinner_bg);
			                activity.accountPopup.setBackgroundDrawable(drawable);
			                activity.accountPopup.setOutsideTouchable(true);
			                activity.accountPopup.setAnimationStyle(android.R.style.Animation_Dialog);
			                activity.accountPopup.update();                                  
			    			activity.accountPopup.setTouchable(true);
			    			activity.accountPopup.setFocusable(true);
			    			activity.accountPopup.setOnDismissListener(new OnDismissListener() {
			    				@Override
			    				public void onDismiss() {
			    					activity.dropdownToggle.setChecked(false);
			                        if(activity.accountInput.length() > 0 && activity.accountInput.isFocused()){
			                            activity.clearAccountIcon.setVisibility(View.VISIBLE);
			                        }                       
			    				}
			    			});
				            activity.accountAdapter.updateItems(activity.accountNames);
						}
					}).setNegativeButton( 
							activity.getString(R.string.cancel), null).show();	
				}
			});
			return v;
		}
    }
    
    /**
     * Fetches the security question for enterpriseNo in the given mode, sending the user's status
     * and number.
     */
    class GetQuestionTask extends AsyncTask<Object, Object, Object> {
        final LoginActivity outer;

        private int enterpriseNo;
        private String mode;
        private String errorMessage;

        @Override
        protected final Object a(Object... params) {

            return requestQuestion();
        }

        @Override
        protected final void a(Object o) {
            @SuppressWarnings("unchecked")
            HashMap<String, String> profile = (HashMap<String, String>) o;
            outer.dismissProgress();
            super.a(profile);
            // A null profile, from an API or IO error, ends the flow here with the user left on
            // the login screen and the error shown.
            if (profile != null) {
            	// A non-empty question opens VerifyQuestionActivity for request 101 with action 2
            	// and msgid "0". With an empty question, changePwdRequired or hideChangePwd 1,
            	// read from the enclosing activity, leads straight to chooseEnterprise; otherwise
            	// SetNameAndPwdActivity gets the intent values passed on.
            	if (!profile.get("question").equals("")) {
	                Intent intent = new Intent(outer, VerifyQuestionActivity.class);
	                intent.putExtra("question", profile.get("question"));
	                intent.putExtra("enterpriseno", enterpriseNo);
	                intent.putExtra("msgid", "0");
	                intent.putExtra("action", 2);
	                outer.startActivityForResult(intent, 101);
            	} else {
            		if (changePwdRequired || hideChangePwd==1) {
            			outer.chooseEnterprise();
            		} else {
            		Intent intent = new Intent();
        			intent.setClass(outer, SetNameAndPwdActivity.class);
        			intent.putExtra("goto", outer.gotoTarget);
        			intent.putExtra("id", outer.requestId);
        			intent.putExtra("note", outer.note);
        			intent.putExtra("usno", outer.userNo);
        			intent.putExtra("enno", outer.enterpriseNo);
        			outer.startActivity(intent);
        			outer.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            		}
            	}
                
            } else if (errorMessage != null) {
                Toast.makeText(outer, errorMessage, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected final void a() {
            outer.showProgress("获取个人信息");
        }

        public GetQuestionTask(LoginActivity outer, int enterpriseNo, String mode) {
            this.outer = outer;
            this.enterpriseNo = enterpriseNo;
            this.mode = mode;
        }

        /**
         * Each catch prints the exception and keeps its message in errorMessage before the method
         * returns null.
         */
        private HashMap<String, String> requestQuestion() {
            ApiClient apiClient = outer.mainApp.getApiClient();

            try {
                return apiClient.getEnterprisesQuestion(outer.mainApp.getUserInfo().getStatus(), outer.mainApp.getUserNo(), this.enterpriseNo, this.mode, "");
            } catch (ApiError e) {
                e.printStackTrace();
                errorMessage = e.getMessage();
            } catch (ApiException e) {
                e.printStackTrace();
                errorMessage = e.getMessage();
            } catch (IOException e) {
                e.printStackTrace();
                errorMessage = e.getMessage();
            }
            return null;
        }
    }
}
