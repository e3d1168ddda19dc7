package cn.oa.android.app.login;

import android.view.View;

class ActivatePhone$checkVerificationOnClickListener implements android.view.View.OnClickListener {
    final ActivatePhone phone;

    ActivatePhone$checkVerificationOnClickListener(ActivatePhone phone) {
        this.phone = phone;
    }

    @Override
    public void onClick(View v) {
        new ActivatePhone$CheckVerificationTask(this.phone).execute(new String[]{this.phone.codeInput.getText().toString()});
    }
}
