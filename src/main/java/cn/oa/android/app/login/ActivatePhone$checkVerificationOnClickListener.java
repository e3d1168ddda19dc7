package cn.oa.android.app.login;

import android.view.View;

class ActivatePhone$checkVerificationOnClickListener implements android.view.View.OnClickListener {
    final ActivatePhone phone;

    private ActivatePhone$checkVerificationOnClickListener(ActivatePhone phone) {
        this.phone = phone;
    }

    ActivatePhone$checkVerificationOnClickListener(ActivatePhone phone, byte b) {
        this(phone);
    }

    @Override
    public void onClick(View v) {
        new ActivatePhone$CheckVerificationTask(this.phone, (byte) 0).execute(new String[]{this.phone.codeInput.getText().toString()});
    }
}
