/*
 * A HorizontalScrollView whose release fling can be switched off for good, so the view stays where
 * the drag ended.
 */
package cn.oa.android.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView whose fling can be turned off.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {
	private boolean flingEnabled = true;

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void disableFling() {
		flingEnabled = false;
	}

	@Override
	public void fling(int velocityX) {
		// When fling is off, skipping the super call drops the fling.
		if (flingEnabled) super.fling(velocityX);
	}
}
