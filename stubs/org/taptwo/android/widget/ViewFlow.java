// Stand-in for the ViewFlow library's horizontal pager: one adapter view per page, a horizontal swipe turns the page.
package org.taptwo.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * Places every adapter view side by side at full width, then scrolls to current times width. A
 * mostly horizontal move past the touch slop is intercepted. On release, a swipe to the left shows
 * the next page and a swipe to the right the previous one, and setSelection clamps the page to
 * range.
 */
public class ViewFlow extends ViewGroup {
	private CircleFlowIndicator indicator;
	private int current;
	private float downX;
	private float downY;
	private final int touchSlop;

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(Adapter adapter) {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(i, null, this));
		}
		setSelection(0);
	}

	public void setFlowIndicator(CircleFlowIndicator indicator) {
		this.indicator = indicator;
		indicator.setPage(current, getChildCount());
	}

	public void setSelection(int position) {
		current = Math.max(0, Math.min(position, getChildCount() - 1));
		scrollTo(current * getWidth(), 0);
		if (indicator != null) {
			indicator.setPage(current, getChildCount());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
		scrollTo(current * width, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			return false;
		}
		float dx = Math.abs(ev.getX() - downX);
		return ev.getAction() == MotionEvent.ACTION_MOVE && dx > touchSlop && dx > Math.abs(ev.getY() - downY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			return true;
		case MotionEvent.ACTION_UP:
			float dx = ev.getX() - downX;
			if (Math.abs(dx) > touchSlop) {
				setSelection(dx < 0 ? current + 1 : current - 1);
			}
			return true;
		default:
			return true;
		}
	}
}
