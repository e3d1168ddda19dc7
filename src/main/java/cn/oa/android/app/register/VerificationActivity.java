/*
 * Checks an SMS code locally, then registers the account. The expected code arrives in the intent.
 * expireTask, posted for 60000 ms (one minute), clears it to the empty string, which the verify
 * button treats as expired. ResendTask fetches a new code and restarts that timer. A matching code
 * starts RegisterTask, which registers with the phone, password and name from the extras and opens
 * JoinOrCreateActivity with the new user number.
 */
package cn.oa.android.app.register;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.R;

/**
 * 注册第二步：填入短信验证码（一分钟内有效），验证通过后注册帐号，再加入或创建公司
 */
public class VerificationActivity extends BaseActivity {
	EditText codeInput;
	/**
	 * The empty string marks an expired code.
	 */
	String expectedCode;
	private Bundle extras;
	private Handler handler = new Handler();
	private Runnable expireTask = new Runnable() {
		@Override
		public void run() {
			expectedCode = "";
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verfication_2_layout);
		extras = getIntent().getExtras();
		expectedCode = extras.getString("code");
		codeInput = (EditText) findViewById(R.id.code_input);
		((TextView) findViewById(R.id.title_content)).setText("系统已向您的手机：" + extras.getString("phone")
				+ "\n发送了一条短信，请填入短信中的验证码。");
		findViewById(R.id.resend).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new ResendTask().execute();
			}
		});
		findViewById(R.id.verify).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Expiry is checked before comparing; otherwise an empty input would equal the
				// cleared code and pass.
				if (expectedCode.equals("")) {
					Toast.makeText(VerificationActivity.this, "验证码过期，请重新发送", Toast.LENGTH_SHORT).show();
				} else if (codeInput.getText().toString().equalsIgnoreCase(expectedCode)) {
					new RegisterTask().execute();
				} else {
					Toast.makeText(VerificationActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
				}
			}
		});
		handler.postDelayed(expireTask, 60000L);
	}

	private class ResendTask extends AsyncTask<Object, Object, String> {
		@Override
		protected String doInBackground(Object... params) {
			try {
				return app.getApiClient().getVerificationCode(extras.getString("phone"), "1");
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String code) {
			if (code != null) {
				expectedCode = code;
				// The pending timer is removed first; otherwise it could clear the new code before
				// that code's minute is up.
				handler.removeCallbacks(expireTask);
				handler.postDelayed(expireTask, 60000L);
			} else {
				Toast.makeText(VerificationActivity.this, "服务器验证失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private class RegisterTask extends AsyncTask<Object, Object, Integer> {
		private String errorMessage;

		@Override
		protected Integer doInBackground(Object... params) {
			try {
				return app.getApiClient().registerPhone(extras.getString("phone"), extras.getString("password"),
						extras.getString("name"));
			} catch (Exception e) {
				errorMessage = e.getMessage();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Integer userNo) {
			// A null number means registration threw, and its message is shown.
			if (userNo == null) {
				Toast.makeText(VerificationActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(VerificationActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
				// The new user number is passed to the next step as userno.
				startActivity(new Intent(VerificationActivity.this, JoinOrCreateActivity.class).putExtra("userno",
						userNo.intValue()));
				finish();
			}
		}
	}
}
