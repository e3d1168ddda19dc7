package cn.oa.android.app.login;

import android.view.View;

class ActivatePhone$getVerificationOnClickListener implements android.view.View.OnClickListener {
    final ActivatePhone phone;

    private ActivatePhone$getVerificationOnClickListener(ActivatePhone phone) {
        this.phone = phone;
    }

    ActivatePhone$getVerificationOnClickListener(ActivatePhone phone, byte b) {
        this(phone);
    }

    @Override
    public void onClick(View v) {
        new ActivatePhone$getVerificationTask(this.phone, (byte) 0).execute(new String[]{this.phone.phoneNumber});
    }
}
