/*
 * Starts a new task on each click that asks the server to send a verification code to the
 * activity's phone number, which is an empty string when none was passed in.
 */
package cn.oa.android.app.login;

import android.view.View;

class ActivatePhone$getVerificationOnClickListener implements android.view.View.OnClickListener {
    final ActivatePhone activity;

    ActivatePhone$getVerificationOnClickListener(ActivatePhone activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new ActivatePhone$getVerificationTask(this.activity).execute(new String[]{this.activity.phoneNumber});
    }
}
