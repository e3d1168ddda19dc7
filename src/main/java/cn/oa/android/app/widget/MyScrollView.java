/*
 * ScrollView whose momentum can be switched off: after disableFling, releasing a drag stops the
 * scroll instead of letting it glide on.
 */
package cn.oa.android.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
	private boolean touchEnabled = true;
    private boolean flingEnabled = true;
	
	public MyScrollView(Context context) {
		super(context);
	}
	
	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    public final void disableFling() {
        flingEnabled = false;
    }

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When touchEnabled is false, the event is reported unhandled and the ScrollView does not
		// scroll.
		return touchEnabled ? super.onTouchEvent(ev) : false;
	}

    @Override
    public void fling(int velocityY) {
        if (flingEnabled) super.fling(velocityY);
    }
}
