/*
 * Shows the pressed image on the refuse button at touch down and restores the normal image at
 * touch up. It returns false so the click still reaches the refuse listener.
 */
package cn.oa.android.app.register;

import android.view.MotionEvent;
import android.view.View;

class ApplyListActivity$Myadapter$3 implements
		View.OnTouchListener {

	final ApplyListActivity$Myadapter adapter;

	ApplyListActivity$Myadapter$3(ApplyListActivity$Myadapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN)
			view.setBackgroundResource(cn.oa.android.app.R.drawable.btn_refuse_pressed);
		else if (action == MotionEvent.ACTION_UP)
			view.setBackgroundResource(cn.oa.android.app.R.drawable.refuse);
		return false;
	}
}
