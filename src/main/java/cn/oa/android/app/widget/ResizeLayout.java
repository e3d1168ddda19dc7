package cn.oa.android.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A layout that reports its height changes, as when the soft keyboard opens or closes.
 */
public class ResizeLayout extends LinearLayout {
	private OnResizeListener listener;

	public interface OnResizeListener {
		/** height is less than oldHeight when the keyboard has opened. */
		void onResize(int height, int oldHeight);
	}

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnResizeListener(OnResizeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (listener != null) {
			listener.onResize(h, oldh);
		}
	}
}
