/*
 * Sets a starting password for an invited phone number that has no account, then sends the
 * invitation. The click handler checks the length and that both entries match before InviteTask
 * runs. The task registers the number with that password, then calls helpJoin with the current
 * user's number, enterprise and email plus the invitee's name and phone from the intent. On
 * success it finishes with result code 100.
 */
package cn.oa.android.app.register;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.types.ResultInfo;
import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.DetailHeadView;

/**
 * 被邀请的号码还没有帐号：设置初始密码，为其注册帐号后再发出邀请
 */
public class SetDefaultPwdActivity extends BaseActivity {
	private EditText passwordInput, confirmInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_default_pwd);
		DetailHeadView headView = (DetailHeadView) findViewById(R.id.detailhead);
		headView.hideCommentLayout();
		headView.setRightText("设置初始密码");
		passwordInput = (EditText) findViewById(R.id.password_input);
		confirmInput = (EditText) findViewById(R.id.confirm_input);
		findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String password = passwordInput.getText().toString();
				// Length must be 6 to 16 inclusive: 5 characters is rejected, 6 and 16 are
				// accepted, and 17 is rejected.
				if (password.length() < 6 || password.length() > 16) {
					Toast.makeText(SetDefaultPwdActivity.this, "请输入6到16位的密码", Toast.LENGTH_SHORT).show();
				} else if (!password.equals(confirmInput.getText().toString())) {
					Toast.makeText(SetDefaultPwdActivity.this, "两次输入的密码不匹配", Toast.LENGTH_SHORT).show();
				} else {
					new InviteTask().execute(password);
				}
			}
		});
	}

	private class InviteTask extends AsyncTask<String, Object, ResultInfo> {
		private String errorMessage;

		@Override
		protected ResultInfo doInBackground(String... params) {
			String name = getIntent().getStringExtra("name");
			String phone = getIntent().getStringExtra("phone");
			ApiClient client = app.getApiClient();
			try {
				// The registration's return value is not checked; only the invitation's result
				// decides success. If registration throws, helpJoin is not called.
				client.registerPhone(phone, params[0], name);
				return client.helpJoin(app.getUserNo(), app.getEnterpriseNo(), app.getUserInfo().getEmail(), name,
						phone, "");
			} catch (Exception e) {
				errorMessage = e.getMessage();
				return null;
			}
		}

		@Override
		protected void onPostExecute(ResultInfo result) {
			// A missing result or a server error shows a message and keeps the screen open for
			// another try.
			if (result == null || result.isError()) {
				Toast.makeText(SetDefaultPwdActivity.this, result == null ? errorMessage : result.getMessage(),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(SetDefaultPwdActivity.this, "邀请成功", Toast.LENGTH_SHORT).show();
				setResult(100);
				finish();
			}
		}
	}
}
