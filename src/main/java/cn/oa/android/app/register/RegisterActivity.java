/*
 * Collects a new user's phone, password and name, then gets a verification code before moving to
 * VerificationActivity. The click handler validates the inputs in order and stores the valid
 * values in the registerData bundle. It then starts CheckPhoneTask, which on a non-null result
 * starts VerificationTask. That task adds the returned code to the same bundle and hands the whole
 * bundle to VerificationActivity. registerData is therefore shared state: it must be filled before
 * the tasks run, and it is read only when the second task finishes.
 */
package cn.oa.android.app.register;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.error.ApiError;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.api.types.ResultInfo;
import cn.oa.android.app.AppSettings;
import cn.oa.android.app.AppSettings.ClientType;
import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.MainApp;
import cn.oa.android.app.R;
import cn.oa.android.util.UiUtil;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.io.IOException;

public class RegisterActivity extends BaseActivity {
	EditText phoneInput;
	EditText passwordInput;
	EditText confirmPasswordInput;
	EditText nameInput;
	Button registerButton;
	/**
	 * Created fresh on each valid click, so an earlier attempt's values are replaced. It ends up
	 * holding "phone", "password", "name" and, once a code is returned, "code".
	 */
	Bundle registerData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT > 7) {
			MobileProbe.onCreate(this);
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register);
		TextView label = (TextView) findViewById(R.id.registerlabel);
		if (label != null) {
			// The logo depends on the client type. Any type other than POPULAR or PROFESSIONAL
			// falls through to the workbetter logo.
			if (AppSettings.clientType == ClientType.POPULAR) {
				label.setBackgroundResource(R.drawable.common_logo_popular_small);
			} else if (AppSettings.clientType == ClientType.PROFESSIONAL) {
				label.setBackgroundResource(R.drawable.common_logo_professional_small);
			} else {
				label.setBackgroundResource(R.drawable.common_logo_workbetter_small);
			}
		}

		phoneInput = (EditText) findViewById(R.id.phone);
		passwordInput = (EditText) findViewById(R.id.password);
		confirmPasswordInput = (EditText) findViewById(R.id.confirmpassword);
		nameInput = (EditText) findViewById(R.id.name_);
		registerButton = (Button) findViewById(R.id.register);
		registerButton.setBackgroundResource(R.drawable.common_button_normal);
		registerButton.setOnTouchListener(new View.OnTouchListener() {

			
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					registerButton.setBackgroundResource(R.drawable.common_button_press);
					break;
				case MotionEvent.ACTION_UP:
					registerButton.setBackgroundResource(R.drawable.common_button_normal);
					break;
				default:
					break;
				}
				// Returning false leaves the touch unconsumed, so the click listener still runs
				// after the background swap.
				return false;
			}
		});
		registerButton.setOnClickListener(new View.OnClickListener() {

			
			public void onClick(View v) {
				String phone = phoneInput.getText().toString();
				String password = passwordInput.getText().toString();
				String confirmPassword = confirmPasswordInput.getText().toString();
				String name = nameInput.getText().toString();
				// The checks stop at the first failure, and each failure has its own toast. The
				// order is: empty phone, phone pattern, password length, space in password, empty
				// confirmation, mismatch, empty name.
				if (phone.equals("")) {
					Toast.makeText(RegisterActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
				} else if (!phone.matches("((^(13|15|18)[0-9]{9}$)|(^0[1,2]{1}\\d{1}-?\\d{8}$)|(^0[3-9]{1}\\d{2}-?\\d{7,8}$)|(^0[1,2]{1}\\d{1}-?\\d{8}-(\\d{1,4})$)|(^0[3-9]{1}\\d{2}-?\\d{7,8}-(\\d{1,4})$))")) {
					Toast.makeText(RegisterActivity.this, "请输入有效的手机号码", Toast.LENGTH_SHORT).show();
				} else if (password.length() < 6 || password.length() > 16) {
					Toast.makeText(RegisterActivity.this, "请输入6到16位的密码", Toast.LENGTH_SHORT).show();
				} else if (password.indexOf(" ") >= 0) {
					Toast.makeText(RegisterActivity.this, "密码中不能包含空格", Toast.LENGTH_SHORT).show();
				} else if (confirmPassword.equals("")) {
					Toast.makeText(RegisterActivity.this, "请确认密码", Toast.LENGTH_SHORT).show();
				} else if (!confirmPassword.equals(password)) {
					Toast.makeText(RegisterActivity.this, "两次输入的密码不匹配", Toast.LENGTH_SHORT).show();
				} else if (name.equals("")) {
					Toast.makeText(RegisterActivity.this, "请输入真实姓名", Toast.LENGTH_SHORT).show();
				} else {
					// The bundle is filled before the tasks start because VerificationTask adds to
					// it and forwards it.
					registerData = new Bundle();
					registerData.putString("phone", phone);
					registerData.putString("password", password);
					registerData.putString("name", name);
					new CheckPhoneTask(phone).execute();
				}

			}
		});
		
		ScrollView scrollView = (ScrollView)findViewById(R.id.registerscrollview);
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			// The soft keyboard is hidden on touch-down. Returning false lets the ScrollView still
			// scroll.
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					UiUtil.hideSoftKeyboard(RegisterActivity.this, phoneInput);
					UiUtil.hideSoftKeyboard(RegisterActivity.this, passwordInput);
					UiUtil.hideSoftKeyboard(RegisterActivity.this, nameInput);
					break;
				default:
					break;
				}
				return false;
			}
		});
	}


	@Override
	protected void onResume() {
		super.onResume();
		if (Build.VERSION.SDK_INT > 7) {
			MobileProbe.onResume(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (Build.VERSION.SDK_INT > 7) {
			MobileProbe.onPause(this);
		}
	}

	// 检验电话号码
	class CheckPhoneTask extends AsyncTask<Void, Void, ResultInfo> {
		/**
		 * Set only when checkPhone catches an exception. It holds that exception's message, which
		 * onPostExecute shows.
		 */
		String errorMessage = "";
		String phone;

		public CheckPhoneTask(String phone) {
			this.phone = phone;
		}

		/**
		 * Each of the three exception types stores its message and returns null. Null is the only
		 * failure signal onPostExecute checks.
		 */
		private ResultInfo checkPhone() {
			MainApp app = (MainApp) RegisterActivity.this.getApplication();
			ApiClient apiClient = app.getApiClient();
			try {
				return apiClient.checkPhone(phone);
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

		@Override
		protected ResultInfo doInBackground(Void... params) {
			return checkPhone();
		}

		@Override
		protected void onPostExecute(ResultInfo result) {
			super.onPostExecute(result);
			// Only a null result stops the flow. Any non-null result moves on to requesting a
			// verification code, and its content is not read here.
			if (result == null) {
				Toast.makeText(RegisterActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
			} else {
				new VerificationTask(phone).execute();
			}

		}
	}

	// 请求验证码
	class VerificationTask extends AsyncTask<Void, Void, String> {
		String phone;

		public VerificationTask(String phone) {
			this.phone = phone;
		}

		/**
		 * Exceptions are printed and turned into null, which onPostExecute reports as a server
		 * verification failure.
		 */
		private String requestVerificationCode() {
			MainApp app = (MainApp) RegisterActivity.this.getApplication();
			ApiClient apiClient = app.getApiClient();
			try {
				return apiClient.getVerificationCode(phone, "1");
			} catch (ApiError e) {
				e.printStackTrace();
			} catch (ApiException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected String doInBackground(Void... params) {
			return requestVerificationCode();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				// The returned code joins the phone, password and name already in registerData.
				// All four go to VerificationActivity as extras, and this screen finishes, so
				// going back does not return to it.
				registerData.putString("code", result);
				Intent intent = new Intent(RegisterActivity.this, VerificationActivity.class);
				intent.putExtras(registerData);
				RegisterActivity.this.startActivity(intent);
				RegisterActivity.this.finish();
			} else {
				Toast.makeText(RegisterActivity.this, "服务器验证失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
