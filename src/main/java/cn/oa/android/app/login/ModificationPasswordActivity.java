/*
 * Runs a phone-based password reset screen whose setup depends on the intent's "type" extra. For
 * type 1 it shows a verification-code step, locks the resend button behind a 60-second countdown,
 * and reveals the new-password step once the typed code matches the code held in verificationCode.
 * Text watchers enable the next and submit buttons by attaching a shared click listener, which
 * dispatches on the clicked view's id. Background tasks fetch a new code, which replaces
 * verificationCode and timestamp, and submit the new password with phoneNum and timestamp. Those
 * three activity fields are the state the steps share.
 */
package cn.oa.android.app.login;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.api.parsers.json.ChangePasswordParser;
import cn.oa.android.api.types.ChangePasswordInfo;
import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.MyDialog;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.util.DialogUtil;
import cn.oa.android.util.ExplainServerInfoUtil;
import cn.oa.android.util.StringUtil;

import java.io.IOException;

import org.apache.http.ParseException;
import org.json.JSONException;
import org.json.JSONObject;

public class ModificationPasswordActivity extends BaseActivity{
	/**
	 * 上一个界面传过来的类型
	 */
	private int type=-1;
	/**
	 * Holds the activity itself so the inner listener and task classes can build dialogs and
	 * toasts with it.
	 */
	Context context;
	/**
	 * Starts as the code passed in the intent and is replaced after each successful fetch; the
	 * next step compares the user's input against it.
	 */
	String verificationCode;
	String phoneNum;
	/**
	 * Comes from the intent or the latest successful fetch, and is sent with the password change.
	 */
	String timestamp;
	Button submitButton;//提交
	EditText confirmInput;// 重复输入新密码
	EditText passwordInput;// 新密码
	LinearLayout passwordLayout;
	Button nextButton;
	Button getCodeButton;
	EditText codeInput;
	DetailHeadView headView;
	LinearLayout verifyLayout;
	private TextView hintText;
	private String title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.modification_password_item);
		context = this;
		headView = (DetailHeadView)this.findViewById(R.id.head_talk);
		verifyLayout = (LinearLayout) this.findViewById(R.id.verify_layout);
		hintText = (TextView)this.findViewById(R.id.hint_text);
		//验证码部分
		codeInput = (EditText)this.findViewById(R.id.code_input);
		getCodeButton = (Button)this.findViewById(R.id.getVerify_btn);
		nextButton = (Button)this.findViewById(R.id.next_btn);
		//设置密码部分
		passwordLayout = (LinearLayout)this.findViewById(R.id.modify_password_layout);
		passwordInput = (EditText)this.findViewById(R.id.modify_password_input);
		confirmInput = (EditText)this.findViewById(R.id.modify_password_confirm);
		passwordInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		confirmInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		submitButton = (Button)this.findViewById(R.id.modify_password_submit);
		//获取上一个界面传过来的值
		Intent intent = getIntent();
		// Defaults to -1 when the extra is absent, which falls into the default branch and shows
		// the error toast.
		type = intent.getIntExtra("type", -1);
		verificationCode = intent.getStringExtra("verificationCode");
		phoneNum = intent.getStringExtra("phoneNum");
		timestamp = intent.getStringExtra("timestamp");
		// Only type 1 gets the modify-password title; every other value, including -1, shows the
		// get-code title.
		title = type==1?getString(R.string.modify_password):getString(R.string.get_verification_code);
		headView.setRightText(title);
		headView.hideCommentLayout();
		// Type 0 attaches no watchers, so the next and submit buttons never receive a click
		// listener.
		switch(type){
			case 0:
				break;
			case 1:
				verifyLayout.setVisibility(View.VISIBLE);
				// Keeps the first three characters and everything from index 7 on, so
				// "13812345678" becomes "138****5678"; phoneNum must be non-null and at least 7
				// characters long.
				String maskedPhone = phoneNum.substring(0,3)+"****"+phoneNum.substring(7, phoneNum.length());
				hintText.setText("已经向您的手机"+maskedPhone+"发送验证码短信:");
				codeInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				codeInput.addTextChangedListener(codeWatcher);
				getCodeButton.setTextColor(Skin.buttonTextColor);
				nextButton.setTextColor(Skin.buttonTextColor);
				nextButton.setText(R.string.next_step);
				submitButton.setTextColor(Skin.buttonTextColor);
				submitButton.setText(R.string.confirm);
				// The watcher is on the confirm field and reads the first password field's text
				// whenever the confirm text changes.
				confirmInput.addTextChangedListener(passwordWatcher);
				// The countdown starts at once because a code was already sent before this screen.
				// Running on the thread pool keeps it from blocking tasks started with plain
				// execute(), such as GetVerificationCodeTask.
				new CountDownTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				break;
			default:
			    Toast.makeText(ModificationPasswordActivity.this, "type 获取值错误", Toast.LENGTH_SHORT).show();
				break;
		}	
	}
	/**
	 * 验证码输入监听
	 */
	private TextWatcher codeWatcher = new TextWatcher(){
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			// Four or more characters enable the button. It is turned off by removing its listener
			// rather than disabling the view, so clicks below four characters do nothing.
			if(s.length() >= 4){
				nextButton.setBackgroundResource(Skin.buttonBackground);
				nextButton.setOnClickListener(new VerificationBtnOnClickListener());
			}else{
				nextButton.setBackgroundResource(R.drawable.button_selector);
				nextButton.setOnClickListener(null);
			}
		}
	};
	/**
	 * 新密码输入监听
	 */
	private TextWatcher passwordWatcher = new TextWatcher(){
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			// Both password fields must be non-empty before submit gets a listener.
			if(passwordInput.getText().toString().length()>0 && s.length()>0){
				submitButton.setBackgroundResource(Skin.buttonBackground);
				submitButton.setOnClickListener(new VerificationBtnOnClickListener());
			}else{
				submitButton.setBackgroundResource(R.drawable.button_selector);
				submitButton.setOnClickListener(null);
			}
		}
	};
	/**
	 * 获取验证码和下一步监听
	 * 修改密码提交监听
	 *
	 */
	class VerificationBtnOnClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			// A single listener class serves the resend, next and submit buttons, so each click is
			// routed by the view id.
			switch(v.getId()){
				case R.id.getVerify_btn:
					//取得验证码
					new GetVerificationCodeTask().execute(phoneNum);
					break;
				case R.id.next_btn:
					String inputCode = codeInput.getText().toString();
					// The code is checked locally against the stored value; no request is made at
					// this step.
					if (!inputCode.equals(verificationCode)) {
						DialogUtil.builderDialog(context,
									R.string.tip, R.string.error_verification,
									R.string.confirm, DialogUtil.dismissListener);
								DialogUtil.showDialog();
					}else{
						verifyLayout.setVisibility(View.GONE);
						passwordLayout.setVisibility(View.VISIBLE);
						headView.setRightTextRes(R.string.modification_complete);
					 }
					break;
				case R.id.modify_password_submit:
					String password = passwordInput.getText().toString();
					String confirm = confirmInput.getText().toString();
					// The checks run in a fixed order: new password format, confirmation format,
					// then equality. Each break stops at the first failure so only one dialog
					// appears.
					if (!StringUtil.checkPassword(password)) {
						DialogUtil.builderDialog(context, R.string.tip, R.string.error_style,
								R.string.confirm, DialogUtil.dismissListener);
						DialogUtil.showDialog();
						break;
					}
					if (!StringUtil.checkPassword(confirm)) {
						DialogUtil.builderDialog(context, R.string.tip, R.string.error_confirm,
								R.string.confirm, DialogUtil.dismissListener);
						DialogUtil.showDialog();
						break;
					}
					if (!password.equals(confirm)) {
						DialogUtil.builderDialog(context, R.string.tip,
								R.string.error_password, R.string.confirm,
								DialogUtil.dismissListener);
						DialogUtil.showDialog();
					} else {
						new ModificationPasswordTask().execute();
					}
					break;
				}
		}
	}
	/**
	 * 获取验证码
	 */
	class GetVerificationCodeTask extends AsyncTask<String, Void, ChangePasswordInfo> {
		/**
		 * Records the phone number passed as the first task parameter.
		 */
		private String phoneNumber;
		@Override
		protected ChangePasswordInfo doInBackground(String... params) {
			return requestVerificationCode(params);
		}	

		@Override
		protected void onPostExecute(ChangePasswordInfo result) {
			super.onPostExecute(result);
			// A null result means one of the caught exceptions occurred. A non-null result whose
			// returnCode is not a success code leaves the stored code and timestamp unchanged.
			if (result == null) {
				MyDialog.ShowDialog(context,findViewById(R.id.loading),"验证码获取失败");
			}else if (result != null && ExplainServerInfoUtil.isSucceedCode(ModificationPasswordActivity.this, result.returnCode)) {
				// Replacing both values together keeps the next-step comparison and the later
				// password request in step with the newest code.
				verificationCode = result.verifyCode;
				timestamp = result.timestamp;
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// onPreExecute runs on the UI thread before the request, so the resend button loses
			// its listener immediately and cannot start a second request during the countdown.
			new CountDownTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		
		private ChangePasswordInfo requestVerificationCode(String... params) {
			phoneNumber = params[0];
			ApiClient client = app.getApiClient();
			try {
				String json = client.getVerifyCode(phoneNumber);
				JSONObject object = new JSONObject(json);
				ChangePasswordParser parser = new ChangePasswordParser();
				return ChangePasswordParser.parse(object);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ApiException e) {
				e.printStackTrace();
			}
			// Reached only after a JSON, parse, IO or API exception. The caller treats this null
			// as a failed fetch.
			return null;
		}
	}
	/**
	 * 提交重置后的密码
	 */
	class ModificationPasswordTask extends AsyncTask<String, Void, ChangePasswordInfo> {

		@Override
		protected ChangePasswordInfo doInBackground(String... params) {
			return changePassword();
		}	

		@Override
		protected void onPostExecute(ChangePasswordInfo result) {
			// Null stands for any caught exception during the request or parsing, shown as a
			// failure dialog.
			if (result == null) {
				MyDialog.ShowDialog(context,findViewById(R.id.loading),"修改密码失败");
			}else if (result != null && ExplainServerInfoUtil.isSucceedCode(ModificationPasswordActivity.this, result.returnCode)) {
				Toast.makeText(context, "密码修改成功", Toast.LENGTH_SHORT).show();
				DialogUtil.builderDialog(ModificationPasswordActivity.this, R.string.tip, R.string.edit_success,
						R.string.confirm, DialogUtil.finishListener);
				DialogUtil.showDialog();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		private ChangePasswordInfo changePassword() {
			ApiClient client = app.getApiClient();
			try {
				// Sends the phone number, the current text of the new-password field and the
				// stored timestamp.
				String json = client.changePasswordForPhone(phoneNum, passwordInput.getText().toString(), timestamp);
				JSONObject object = new JSONObject(json);
				ChangePasswordParser parser = new ChangePasswordParser();
				return ChangePasswordParser.parse(object);
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ApiException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Reached only when one of the four caught exceptions occurred.
			return null;
		}
	}
	/**
	 * 倒计时
	 */
	class CountDownTask extends AsyncTask<Void, Integer, Integer> {
		/**
		 * 秒
		 */
		private int time = 60;	
		/**
		 * Strips the listener before counting starts, so the resend button cannot be used until
		 * onPostExecute restores it.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			getCodeButton.setBackgroundResource(R.drawable.button_selector);
			getCodeButton.setOnClickListener(null);
		}
		@Override
		protected Integer doInBackground(Void... params) {
			return countDown();
		}
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Restores the active background and label, and attaches a new listener so the resend
			// button works again.
			getCodeButton.setBackgroundResource(Skin.buttonBackground);
			getCodeButton.setText(R.string.get_verification_code);
			getCodeButton.setOnClickListener(new VerificationBtnOnClickListener());
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// For example, a value of 42 shows "42s 后重新获取".
			getCodeButton.setText(values[0]+"s 后重新获取");
		}

		/**
		 * Publishes before each sleep, so the values shown are 60, 59, … down to 0, over about 60
		 * seconds. An interrupted sleep is only logged and the count still drops by one. The null
		 * return value is unused by onPostExecute.
		 */
		private Integer countDown() {
			while (true) {
				this.publishProgress(time);
				if (time <= 0)
					break;
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				time--;
			}
			return null;
		}
	}
}
