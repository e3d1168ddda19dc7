/*
 * Starts a new code check task on each submit click, reading the code field's text at the moment
 * of the click, so repeated clicks run separate checks.
 */
package cn.oa.android.app.login;

import android.view.View;

class ActivatePhone$checkVerificationOnClickListener implements android.view.View.OnClickListener {
    final ActivatePhone activity;

    ActivatePhone$checkVerificationOnClickListener(ActivatePhone activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new ActivatePhone$CheckVerificationTask(this.activity).execute(new String[]{this.activity.codeInput.getText().toString()});
    }
}
