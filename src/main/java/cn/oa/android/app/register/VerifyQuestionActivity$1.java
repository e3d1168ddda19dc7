/*
 * Touch listener for the question screen's confirm button that shows the pressed drawable on touch
 * down and the normal one on touch up.
 */
package cn.oa.android.app.register;

import android.view.MotionEvent;
import android.view.View;

import cn.oa.android.app.R;

class VerifyQuestionActivity$1 implements View.OnTouchListener {
	VerifyQuestionActivity$1(VerifyQuestionActivity activity) {
		this.activity=activity;
	}

	final VerifyQuestionActivity activity;

	public boolean onTouch(View view, MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP) {
			activity.confirmButton
					.setBackgroundResource(R.drawable.verfication_button_normal);
		} else if (action == MotionEvent.ACTION_DOWN) {
			activity.confirmButton
					.setBackgroundResource(R.drawable.verfication_button_pressed);
		}
		// Not consuming the event lets the click listener run.
		return false;
	}
}
