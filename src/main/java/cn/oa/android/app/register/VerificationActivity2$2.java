/*
 * Touch listener for the verify button that swaps its background between the pressed and normal
 * drawables as the finger goes down and up.
 */
package cn.oa.android.app.register;

import android.view.MotionEvent;
import android.view.View;

import cn.oa.android.app.R;

class VerificationActivity2$2 implements View.OnTouchListener {
    final VerificationActivity2 activity;

    VerificationActivity2$2(VerificationActivity2 activity) {
        this.activity = activity;
    }

    public boolean onTouch(View view, MotionEvent event)
    {
      int action = event.getAction();
      if (action == MotionEvent.ACTION_UP)
        activity.verifyButton.setBackgroundResource(R.drawable.verfication_button_normal);
      else if (action == MotionEvent.ACTION_DOWN)
        activity.verifyButton.setBackgroundResource(R.drawable.verfication_button_pressed);
      // Returning false leaves the event unconsumed, so the button's click listener still fires.
      return false;
    }
  }
