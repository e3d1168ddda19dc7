/*
 * Collects an email account's address, password, nickname and receiving/sending server settings,
 * pre-fills servers and ports from the address, and stores the account only after both servers
 * pass a live check. Save validates the fields in a fixed order and rejects an address already
 * stored for the current user. It then builds an EmailAddressInfo and starts Check in mode 1
 * (receiving server); only when that succeeds does it start a second Check in mode 2 (sending
 * server), and only when that succeeds is the account written through EmailDBOperation and the
 * activity closed with result 100. The protocol field, set by the two toggle buttons, picks POP3
 * or IMAP lookups when pre-filling and is saved as the account type.
 */
package cn.oa.android.app.email;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.oa.android.api.types.EmailAddressInfo;
import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.MainApp;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.util.UiUtil;

import com.cnzz.mobile.android.sdk.MobileProbe;

public class EmailSettingActivity2 extends BaseActivity {
	EditText addressEdit;
	EditText passwordEdit;
	EditText nicknameEdit;
	EditText popServerEdit;
	EditText popPortEdit;
	EditText smtpServerEdit;
	EditText smtpPortEdit;
	private Button saveButton;
	ProgressDialog checkProgress;
	Button pop3Button;
	Button imapButton;
	/**
	 * Starts as "pop3", so the pre-fill in onCreate takes the POP3 branch; the buttons change it
	 * only after the screen is shown.
	 */
	String protocol = "pop3";
	/**
	 * Used both for the duplicate-address check on save and for storing the account after both
	 * checks pass.
	 */
	EmailDBOperation dbOperation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// MobileProbe calls run only above API level 7; the same guard wraps the onResume and
		// onPause hooks.
		if (android.os.Build.VERSION.SDK_INT > 7) {
			MobileProbe.onCreate(this);
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.emailsetting2);
		dbOperation = new EmailDBOperation(this);
		DetailHeadView headView = (DetailHeadView) findViewById(R.id.head);
		LinearLayout headLayout = (LinearLayout) findViewById(R.id.headlayout);
		headLayout.setBackgroundResource(Skin.headBackground);
		headView.setRightText("配置邮箱");
		headView.hideCommentLayout();

		pop3Button = (Button) findViewById(R.id.pop3button);
		imapButton = (Button) findViewById(R.id.imapbutton);

		addressEdit = (EditText) findViewById(R.id.emailaddress);
		passwordEdit = (EditText) findViewById(R.id.emailpassword);
		nicknameEdit = (EditText) findViewById(R.id.emailnickname);
		popServerEdit = (EditText) findViewById(R.id.pop3server);
		popPortEdit = (EditText) findViewById(R.id.pop3port);
		smtpServerEdit = (EditText) findViewById(R.id.smtpserver);
		smtpPortEdit = (EditText) findViewById(R.id.smtpport);

		TextView addressTextview = (TextView) findViewById(R.id.emailaddress_textview);
		TextView passwordTextview = (TextView) findViewById(R.id.emailnickname_textview);
		TextView popServerTextview = (TextView) findViewById(R.id.pop3server_textview);

		addressTextview.setTextSize(Skin.textSize);
		passwordTextview.setTextSize(Skin.textSize);
		popServerTextview.setTextSize(Skin.textSize);

		Intent intent = getIntent();
		// When an extra is absent, getStringExtra returns null, the field ends up empty, and the
		// pre-fill below is skipped.
		String address = intent.getStringExtra("address");
		String password = intent.getStringExtra("password");

		addressEdit.setText(address);
		passwordEdit.setText(password);

		// The nickname defaults to the logged-in user's name and can be edited before saving.
		nicknameEdit.setText(app.getUserInfo().getUserName());

		String add = addressEdit.getText().toString();
		if (!add.equals("")) {
			String pop = "";
			if (protocol.equals("pop3")) {
				pop = EmailData.getPOPserver(add);
				popPortEdit.setText(EmailData.getPOP3port(pop));
			
			} else if (protocol.equals("imap")) {
				pop = EmailData.getIMAPserver(add);
				popPortEdit.setText(EmailData.getIMAPport(pop));
			}

			// Unknown provider: fall back to the domain part of the address
			if (pop.equals("") && add.indexOf("@") >= 0) {
				pop = add.substring(add.indexOf("@") + 1);
			}

			popServerEdit.setText(pop);

			// The SMTP port is looked up after the domain fallback, so it uses the name that is
			// actually shown in the field.
			String smtp = EmailData.getSMTPserver(add);
			if (smtp.equals("") && add.indexOf("@") >= 0) {
				smtp = add.substring(add.indexOf("@") + 1);
			}

			smtpServerEdit.setText(smtp);
			smtpPortEdit.setText(EmailData.getSMTPport(smtp));
		}

		pop3Button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop3Button.setBackgroundResource(R.drawable.emailleft1);
				imapButton.setBackgroundResource(R.drawable.emailright0);
				// Switching protocol only changes this flag and the button backgrounds; the server
				// fields are refilled the next time the address field loses focus.
				protocol = "pop3";
			}
		});

		imapButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop3Button.setBackgroundResource(R.drawable.emailleft0);
				imapButton.setBackgroundResource(R.drawable.emailright1);
				protocol = "imap";
			}
		});

		LinearLayout backgrouLayout = (LinearLayout) findViewById(R.id.bottomlay);
		backgrouLayout.setBackgroundResource(Skin.bottomBarBackground);

		saveButton = (Button) findViewById(R.id.save);
		saveButton.setBackgroundResource(Skin.buttonBackground);
		saveButton.setTextColor(Skin.buttonTextColor);

		saveButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String add = addressEdit.getText().toString();
				String pw = passwordEdit.getText().toString();
				String nn = nicknameEdit.getText().toString();
				String pop = popServerEdit.getText().toString();
				String pport = popPortEdit.getText().toString();
				String smtp = smtpServerEdit.getText().toString();
				String sport = smtpPortEdit.getText().toString();

				// The duplicate check is keyed by the current user number and runs before any
				// other validation, including the empty-address check.
				if (dbOperation.hasAddress(app.getUserNo(), add)) {
					Toast.makeText(EmailSettingActivity2.this, "您已经添加过该邮箱地址了", Toast.LENGTH_SHORT).show();
					return;
				}

				Pattern p = Pattern
						.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
				Matcher m = p.matcher(add);

				// Checks run in field order and only the first failure is toasted, so the user
				// fixes one field per save attempt.
				if (add.equals("")) {
					Toast.makeText(EmailSettingActivity2.this, "请填写邮箱地址", Toast.LENGTH_SHORT).show();
				} else if (!m.matches()) {
					Toast.makeText(EmailSettingActivity2.this, "邮箱地址不合法", Toast.LENGTH_SHORT).show();
				} else {
					if (pw == null || pw.equals("")) {
						Toast.makeText(EmailSettingActivity2.this, "密码不能为空", Toast.LENGTH_SHORT).show();
					} else if (pop.equals("")) {
						Toast.makeText(EmailSettingActivity2.this, "请填写接收服务器地址", Toast.LENGTH_SHORT).show();
					} else if (pport.equals("")) {
						Toast.makeText(EmailSettingActivity2.this, "请填写接收服务器端口", Toast.LENGTH_SHORT).show();
					} else if (smtp.equals("")) {
						Toast.makeText(EmailSettingActivity2.this, "请填写发送服务器地址", Toast.LENGTH_SHORT).show();
					} else if (sport.equals("")) {
						Toast.makeText(EmailSettingActivity2.this, "请填写发送服务器端口", Toast.LENGTH_SHORT).show();
					} else {
						// The ports are stored as the raw text typed in the fields; nothing here
						// checks that they are numeric.
						EmailAddressInfo info = new EmailAddressInfo();
						info.setType(protocol);
						info.setAdress(add);
						info.setPassword(pw);
						info.setNickname(nn);
						info.setPopserver(pop);
						info.setPopport(pport);
						info.setSmtpserver(smtp);
						info.setSmtpport(sport);

						// Verify the receiving server first; the sending server is checked afterwards
						Check c = new Check(info, 1);
						c.execute();
					}
				}
			}

		});

		// Leaving the address field reruns the same pre-fill as onCreate with the current
		// protocol, overwriting any server or port the user has typed.
		addressEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					// A field without focus has no background; a focused field gets the
					// edittext_bg drawable.
					v.setBackgroundDrawable(null);
					String add = addressEdit.getText().toString();
					if (!add.equals("")) {
						String pop = "";
						if (protocol.equals("pop3")) {
							pop = EmailData.getPOPserver(add);
							popPortEdit.setText(EmailData.getPOP3port(pop));
						} else if (protocol.equals("imap")) {
							pop = EmailData.getIMAPserver(add);
							popPortEdit.setText(EmailData.getIMAPport(pop));
						}

						if (pop.equals("") && add.indexOf("@") >= 0) {
							pop = add.substring(add.indexOf("@") + 1);
						}
						popServerEdit.setText(pop);

						String smtp = EmailData.getSMTPserver(add);
						if (smtp.equals("") && add.indexOf("@") >= 0) {
							smtp = add.substring(add.indexOf("@") + 1);
						}
						smtpServerEdit.setText(smtp);
						smtpPortEdit.setText(EmailData.getSMTPport(smtp));
					}
				} else {
					v.setBackgroundResource(R.drawable.edittext_bg);
				}
			}
		});

		ScrollView backGroundScrollView = (ScrollView) findViewById(R.id.backgroundscrollview);
		// Taps on the scroll view's background hide the soft keyboard for every input field.
		backGroundScrollView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UiUtil.hideSoftKeyboard(EmailSettingActivity2.this, addressEdit);
				UiUtil.hideSoftKeyboard(EmailSettingActivity2.this, passwordEdit);
				UiUtil.hideSoftKeyboard(EmailSettingActivity2.this, nicknameEdit);
				UiUtil.hideSoftKeyboard(EmailSettingActivity2.this, popServerEdit);
				UiUtil.hideSoftKeyboard(EmailSettingActivity2.this, popPortEdit);
				UiUtil.hideSoftKeyboard(EmailSettingActivity2.this, smtpServerEdit);
				UiUtil.hideSoftKeyboard(EmailSettingActivity2.this, smtpPortEdit);
			}
		});

		// One shared listener gives the other six fields the same focus highlight as the address
		// field, without the pre-fill.
		EditFocus ef = new EditFocus();
		passwordEdit.setOnFocusChangeListener(ef);
		nicknameEdit.setOnFocusChangeListener(ef);
		popServerEdit.setOnFocusChangeListener(ef);
		popPortEdit.setOnFocusChangeListener(ef);
		smtpServerEdit.setOnFocusChangeListener(ef);
		smtpPortEdit.setOnFocusChangeListener(ef);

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

	class EditFocus implements OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				v.setBackgroundResource(R.drawable.edittext_bg);
			} else {
				v.setBackgroundDrawable(null);
			}
		}
	}

	/**
	 * mode 1 checks the receiving server and mode 2 the sending server; the mode also picks the
	 * progress message and the failure toast.
	 */
	class Check extends AsyncTask<Void, Void, Integer> {
		private int mode;
		private EmailAddressInfo info;

		public Check(EmailAddressInfo info, int mode) {
			this.info = info;
			this.mode = mode;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The dialog is created once and kept in the activity field, so the mode 2 check
			// reuses the dialog from mode 1 and only changes its message.
			if (checkProgress == null) {
				ProgressDialog dialog = new ProgressDialog(EmailSettingActivity2.this);
				dialog.setIndeterminate(true);
				// The dialog can be cancelled, which only dismisses it; the check keeps running
				// and onPostExecute still acts on its result.
				dialog.setCancelable(true);
				checkProgress = dialog;
			}
			if (mode == 1) {
				checkProgress.setMessage("正在验证接收服务器");
			} else {
				checkProgress.setMessage("正在验证发送服务器");
			}

			checkProgress.show();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// Any mode other than 1 or 2 returns 0 and shows no failure toast.
			int result = 0;
			if (mode == 1) {
				result = EmailData.checkreceive(info);
			} else if (mode == 2) {
				result = EmailData.checksend(info);
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Dismissing can throw IllegalArgumentException when the dialog's window is no longer
			// attached, for example after the activity is gone; that exception is ignored.
			try {
				checkProgress.dismiss();
			} catch (IllegalArgumentException e) {
			}

			// 1 = success, 2 = wrong account or password, anything else = connection failure
			if (result == 2) {
				Toast.makeText(EmailSettingActivity2.this, "账号或密码错误", Toast.LENGTH_SHORT).show();
			} else if (result == 1) {
				if (mode == 1) {
					// A new Check instance is required because an AsyncTask can be executed only
					// once; the same info object is passed on to the sending check.
					Check c = new Check(info, 2);
					c.execute();

				} else {
					// The account is written only here, after both checks returned 1, so a failed
					// send check leaves nothing stored.
					MainApp mainApp = (MainApp) getApplication();
					dbOperation.addAddress(mainApp.getUserNo(), info);
					// The caller receives result code 100 only on this success path.
					setResult(100);
					finish();
					overridePendingTransition(R.anim.back_out, R.anim.back_in);
				}
			} else if (mode == 1) {
				Toast.makeText(EmailSettingActivity2.this, "无法连接接收服务器", Toast.LENGTH_SHORT).show();
			} else if (mode == 2) {
				Toast.makeText(EmailSettingActivity2.this, "无法连接发送服务器", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			try {
				checkProgress.dismiss();
			} catch (IllegalArgumentException e) {
			}
		}
	}

	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that reach the activity, and are not handled by a child view, hide the keyboard
		// for every field.
		UiUtil.hideSoftKeyboard(this, addressEdit);
		UiUtil.hideSoftKeyboard(this, passwordEdit);
		UiUtil.hideSoftKeyboard(this, nicknameEdit);
		UiUtil.hideSoftKeyboard(this, popServerEdit);
		UiUtil.hideSoftKeyboard(this, popPortEdit);
		UiUtil.hideSoftKeyboard(this, smtpServerEdit);
		UiUtil.hideSoftKeyboard(this, smtpPortEdit);
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen with the same exit animation as a successful save; the key event
		// is still passed to super afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.back_out, R.anim.back_in);
		}
		return super.onKeyDown(keyCode, event);
	}
}
