/*
 * Asks the server to send a password-reset email to the address typed in FindPasswordActivity,
 * parsing the JSON reply into ChangePasswordInfo. A null result shows a failure dialog. On a
 * success code the form becomes a confirmation: the field is hidden, the tip names the address,
 * and the button is relabelled to close the screen. A non-success code gets no further handling
 * here beyond the isSucceedCode call.
 */
package cn.oa.android.app.login;

import android.os.AsyncTask;
import android.view.View;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.api.parsers.json.ChangePasswordParser;
import cn.oa.android.api.types.ChangePasswordInfo;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.MyDialog;
import cn.oa.android.util.ExplainServerInfoUtil;

import java.io.IOException;

import org.apache.http.ParseException;
import org.json.JSONException;
import org.json.JSONObject;

class SentVerificationEmailTask extends AsyncTask<Void, Void, ChangePasswordInfo> {

	final FindPasswordActivity activity;

	SentVerificationEmailTask(FindPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected ChangePasswordInfo doInBackground(Void... params) {
		return requestResetEmail();
	}

	private ChangePasswordInfo requestResetEmail() {
		ApiClient client = activity.app.getApiClient();
		// Any caught exception leaves this null, which onPostExecute reports as a send failure.
		ChangePasswordInfo returnResult = null;
		try {
			// The address is read from the field when the task runs, not passed as a parameter,
			// which is why execute() takes no arguments.
			String responseText = client.changePasswordForEmail(activity.emailEdit.getText().toString());
			JSONObject object = new JSONObject(responseText);
			returnResult = ChangePasswordParser.parse(object);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ApiException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return returnResult;
	}

	@Override
	protected void onPostExecute(ChangePasswordInfo result) {
		super.onPostExecute(result);
		if (result == null)
			MyDialog.ShowDialog(activity.context, activity.findViewById(R.id.getverify_layout), "邮件发送失败");
		else if (ExplainServerInfoUtil.isSucceedCode(activity,result.returnCode)) {
			activity.headView.setRightTextRes(R.string.act_modificationpassword_byPhoneNumber);
			activity.emailEdit.setVisibility(View.GONE);
			// The field is hidden but still holds the text, so the address can still be read for
			// the message.
			activity.emailTip.setText("已向您的邮箱 "+ activity.emailEdit.getText().toString() + " 发送密码重置邮件,请登陆邮箱重置密码。");
			activity.emailConfirmButton.setText(R.string.act_modificationpassword_know);
			// The new listener stays in place because the watcher only replaces the button's
			// listener when the now-hidden field's text changes.
			activity.emailConfirmButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.finish();	
				}
			});
		}
	}

}
