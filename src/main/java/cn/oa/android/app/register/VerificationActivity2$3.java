/*
 * Verify-button click handler that compares the typed code with the activity's expected code and
 * starts a BindTask on a match.
 */
package cn.oa.android.app.register;

import android.view.View;
import android.widget.Toast;

class VerificationActivity2$3 implements View.OnClickListener {
    final VerificationActivity2 activity;

    VerificationActivity2$3(VerificationActivity2 activity) {
        this.activity = activity;
    }

    public void onClick(View view)
    {
      // An empty expected code means the expiry task has cleared it, so every input is refused
      // until a resend succeeds.
      if (activity.expectedCode.equals(""))
        Toast.makeText(activity, "验证码过期，请重新发送", Toast.LENGTH_SHORT).show();
      else if (activity.codeInput.getText()
          .toString().toLowerCase().equals(
        		  activity.expectedCode.toLowerCase())) {
        // Reached only when the lowercased input equals the lowercased expected code, so typing
        // ab7 matches an expected AB7.
        Toast.makeText(activity, "验证码正确", Toast.LENGTH_SHORT).show();
        new VerificationActivity2$BindTask(activity).execute();
      } else {
        Toast.makeText(activity, "验证码错误", Toast.LENGTH_SHORT).show();
      }
    }
  }
