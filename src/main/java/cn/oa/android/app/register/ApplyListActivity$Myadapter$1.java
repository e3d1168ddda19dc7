/*
 * Shows the pressed image on the agree button at touch down and restores the normal image at touch
 * up. It returns false so the click listener still receives the event.
 */
package cn.oa.android.app.register;

import android.view.MotionEvent;
import android.view.View;

class ApplyListActivity$Myadapter$1 implements
		View.OnTouchListener {

	final ApplyListActivity$Myadapter adapter;

	ApplyListActivity$Myadapter$1(ApplyListActivity$Myadapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		int action = event.getAction();
		if (action == android.view.MotionEvent.ACTION_DOWN)
			view.setBackgroundResource(cn.oa.android.app.R.drawable.btn_agree_pressed);
		else if (action == android.view.MotionEvent.ACTION_UP)
			view.setBackgroundResource(cn.oa.android.app.R.drawable.agree);
		return false;
	}
}
