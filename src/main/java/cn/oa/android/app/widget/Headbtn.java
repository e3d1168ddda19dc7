/*
 * Acts as a header back button. Pressing swaps in the Skin pressed background. Releasing restores
 * the normal background, finishes the hosting Activity and plays close animations. The Context
 * passed in must be an Activity, because it is cast on release.
 */
package cn.oa.android.app.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import cn.oa.android.app.R;

public class Headbtn extends RelativeLayout {
	public Headbtn(final Context context, AttributeSet attrs) {
		super(context, attrs);
		OnTouchListener listener = new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					setBackgroundResource(Skin.headButtonPressedBackground);
				}
				// A release anywhere ends the Activity, even if the finger has slid off the view.
				if (action == MotionEvent.ACTION_UP) {
					setBackgroundResource(Skin.headButtonNormalBackground);
					((Activity) context).finish();
					((Activity) context).overridePendingTransition(
							R.anim.activity_close_enter,
							R.anim.activity_close_exit);
				}
				// Consuming every event is what lets the ACTION_UP arrive after ACTION_DOWN.
				return true;
			}
		};
		this.setOnTouchListener(listener);
	
	}
}
