package cn.oa.android.app.login;

import android.view.View;

class ActivatePhone$getVerificationOnClickListener implements android.view.View.OnClickListener {
    final ActivatePhone phone;

    ActivatePhone$getVerificationOnClickListener(ActivatePhone phone) {
        this.phone = phone;
    }

    @Override
    public void onClick(View v) {
        new ActivatePhone$getVerificationTask(this.phone).execute(new String[]{this.phone.phoneNumber});
    }
}
