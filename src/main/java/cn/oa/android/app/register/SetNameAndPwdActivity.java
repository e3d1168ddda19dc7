/*
 * Lets a user set a password on first login, or skip it. Saving runs SetPasswordTask, and skipping
 * calls updateUserSettingData. Both paths end in done, which returns result code 100. Only when no
 * activity is waiting for that result does done open ChooseEnterpriseActivity itself, passing this
 * screen's extras along.
 */
package cn.oa.android.app.register;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.error.ApiError;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.api.types.ResultInfo;
import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.ChooseEnterpriseActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.DetailHeadView;

import java.io.IOException;

/**
 * 首次登录设置密码，或跳过并不再提示；完成后以结果码100返回，由登录界面直接打开时接着选择企业
 */
public class SetNameAndPwdActivity extends BaseActivity {
	private EditText passwordInput, confirmInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_name_and_pwd);
		DetailHeadView headView = (DetailHeadView) findViewById(R.id.detailhead);
		headView.hideCommentLayout();
		headView.setRightText(getString(R.string.set_name_and_password));
		passwordInput = (EditText) findViewById(R.id.password_input);
		confirmInput = (EditText) findViewById(R.id.confirm_input);
		((Button) findViewById(R.id.save)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String password = passwordInput.getText().toString();
				// Only emptiness and the match are checked here; there is no length limit.
				if (TextUtils.isEmpty(password)) {
					Toast.makeText(SetNameAndPwdActivity.this, R.string.input_password, Toast.LENGTH_SHORT).show();
				} else if (!password.equals(confirmInput.getText().toString())) {
					Toast.makeText(SetNameAndPwdActivity.this, R.string.error_password, Toast.LENGTH_SHORT).show();
				} else {
					new SetPasswordTask().execute(password);
				}
			}
		});
		((Button) findViewById(R.id.skip)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 不再显示此页
				app.getAfinalClient().updateUserSettingData(app.getUserNo(), new HttpCallBack() {
					@Override
					public void onResult(Object result, boolean isError, String msg) {
						// Skipping continues whatever the reply, error or not.
						done();
					}

					@Override
					public void onFailure() {
					}
				});
			}
		});
	}

	private void done() {
		setResult(100);
		// getCallingActivity is null when this screen was started without a request for a result,
		// so nobody reads the code; in that case the next screen is opened here.
		if (getCallingActivity() == null) {
			Intent intent = new Intent(this, ChooseEnterpriseActivity.class);
			// All of this screen's extras are passed on to the enterprise chooser.
			intent.putExtras(getIntent());
			startActivity(intent);
		}
		finish();
	}

	private class SetPasswordTask extends AsyncTask<String, Object, ResultInfo> {
		private String errorMessage;

		@Override
		protected ResultInfo doInBackground(String... params) {
			try {
				return app.getApiClient().setPassword(app.getUserNo(), params[0]);
			} catch (ApiError e) {
				errorMessage = e.getMessage();
			} catch (ApiException e) {
				errorMessage = e.getMessage();
			} catch (IOException e) {
				errorMessage = e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(ResultInfo result) {
			// Success leads to done. Otherwise the exception message or the server's message is
			// shown, and the user can try again.
			if (result != null && result.isSuccess()) {
				done();
			} else {
				Toast.makeText(SetNameAndPwdActivity.this, result == null ? errorMessage : result.getMessage(),
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
