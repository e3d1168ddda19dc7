/*
 * Click handler shared by both FindPasswordActivity buttons, dispatched by view id. It validates
 * the phone number or email with StringUtil and starts GetVerificationCodeTask or
 * SentVerificationEmailTask. If the input fails validation, it shows a dialog with the matching
 * error message and a dismiss button.
 */
package cn.oa.android.app.login;

import android.view.View;

import cn.oa.android.app.R;
import cn.oa.android.util.DialogUtil;
import cn.oa.android.util.StringUtil;

class VerificationBtnOnClickListener implements View.OnClickListener {

	final FindPasswordActivity activity;

	VerificationBtnOnClickListener(FindPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_verify_next:
			String phone = activity.phoneEdit.getText().toString();
			if (StringUtil.checkPhoneNum(phone)) {
				new GetVerificationCodeTask(activity).execute(phone);
			} else {
				// The dialog must be built before showDialog, which displays the one most recently
				// built.
				DialogUtil.builderDialog(activity.context, R.string.dlg_tick,	R.string.act_modificationpassword_errorPhoneNumber,	R.string.dlg_btn_disable, DialogUtil.dismissListener);
				DialogUtil.showDialog();
			}
			break;
		case R.id.btn_byemail_confirm:
			String email = activity.emailEdit.getText().toString();
			if (StringUtil.checkEmail(email)) {
				// Takes no arguments because the task reads the address from the field itself.
				new SentVerificationEmailTask(activity).execute();
			} else {
				DialogUtil.builderDialog(activity.context, R.string.dlg_tick,	R.string.act_modificationpassword_errorUserName, R.string.dlg_btn_disable, DialogUtil.dismissListener);
				DialogUtil.showDialog();
			}
			break;
		// Clicks from any other view are ignored.
		default:
			break;
		}

	}

}
