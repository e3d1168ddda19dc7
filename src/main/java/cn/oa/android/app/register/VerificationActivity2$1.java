/*
 * Resend-link click handler that recolours the tapped text with a fixed colour value and starts a
 * VerificationTask for the phone number captured when the activity built its views.
 */
package cn.oa.android.app.register;

import android.view.View;
import android.widget.TextView;

class VerificationActivity2$1 implements View.OnClickListener {
    final VerificationActivity2 activity;
    private final String phone;

    VerificationActivity2$1(VerificationActivity2 activity, String phone) {
        this.activity = activity;
        this.phone = phone;
    }

    public void onClick(View v)
    {
      ((TextView)v).setTextColor(-8388480);
      new VerificationActivity2$VerificationTask(this.activity, this.phone).execute();
    }
  }
