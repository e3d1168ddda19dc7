/*
 * Lets one child larger than the view be dragged and flung in both directions.
 * onInterceptTouchEvent leaves taps to the child and takes the gesture once it moves past the
 * touch slop. onTouchEvent then scrolls by each finger step, and on release it hands the velocity
 * to the OverScroller, which computeScroll replays frame by frame. Every position passes through
 * scrollTo, which keeps it within the child's bounds.
 */
package cn.oa.android.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.OverScroller;

/**
 * Scrolls its one child both across and down; each direction's fling can be turned off.
 * Taps still reach the child; a drag past the touch slop scrolls.
 */
public class CustomScrollView extends FrameLayout {
	private final OverScroller scroller;
	private final int touchSlop;
	private VelocityTracker velocityTracker;
	private boolean horizontalFling = true;
	private boolean verticalFling = true;
	private float lastX, lastY, downX, downY;

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new OverScroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void disableHorizontalFling() {
		horizontalFling = false;
	}

	public void disableVerticalFling() {
		verticalFling = false;
	}

	@Override
	protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
		// UNSPECIFIED lets the child take its full natural size in both directions, which maxX and
		// maxY need in order to exceed zero.
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		child.measure(unspecified, unspecified);
	}

	@Override
	protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
			int parentHeightMeasureSpec, int heightUsed) {
		// FrameLayout measures its children through this method, so it is routed to the
		// unconstrained measure.
		measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
	}

	private int maxX() {
		return getChildCount() == 0 ? 0 : Math.max(0, getChildAt(0).getWidth() - getWidth());
	}

	private int maxY() {
		return getChildCount() == 0 ? 0 : Math.max(0, getChildAt(0).getHeight() - getHeight());
	}

	@Override
	public void scrollTo(int x, int y) {
		// Clamps to 0..maxX and 0..maxY: a child 1000 wide in a view 400 wide allows 0 to 600, so
		// 700 becomes 600.
		super.scrollTo(Math.max(0, Math.min(x, maxX())), Math.max(0, Math.min(y, maxY())));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = lastX = ev.getX();
			downY = lastY = ev.getY();
			scroller.forceFinished(true);
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// Distance is measured from the down point, not from the last event; returning true
			// sends the rest of the gesture to onTouchEvent.
			return Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = ev.getX();
			lastY = ev.getY();
			scroller.forceFinished(true);
			break;
		case MotionEvent.ACTION_MOVE:
			scrollBy((int) (lastX - ev.getX()), (int) (lastY - ev.getY()));
			lastX = ev.getX();
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			velocityTracker.computeCurrentVelocity(1000);
			// Velocity is in pixels per second and is negated because the content scrolls against
			// the finger's direction.
			int vx = horizontalFling ? (int) -velocityTracker.getXVelocity() : 0;
			int vy = verticalFling ? (int) -velocityTracker.getYVelocity() : 0;
			if (vx != 0 || vy != 0) {
				scroller.fling(getScrollX(), getScrollY(), vx, vy, 0, maxX(), 0, maxY());
				postInvalidate();
			}
			// fall through
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}
}
