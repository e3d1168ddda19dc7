/*
 * Horizontal pager that lays its children side by side, one layout width apart, and moves between
 * them by touch. Drags scroll the content directly. On release, the finger's speed picks the next
 * or previous page, or else the nearest one, and a Scroller animates there through computeScroll.
 * When a target is set, a fast left fling on the last page starts targetClassName's activity and
 * finishes the host instead.
 */
package cn.oa.android.app.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;
import cn.oa.android.app.R;

public class MyScrollLayout extends ViewGroup {

	private final String TAG = "ScrollLayout";
	private int defaultScreen = 0;
    private Context context;
    private String targetClassName;

    private Scroller scroller;
	/**
	 * Index of the page being shown or animated to; onMeasure scrolls back to it.
	 */
	private int currentScreen;
	/**
	 * Raw screen x of the last drag step, used to compute each scroll delta.
	 */
	private float lastX;
	private OnViewChangeListener listener;
	private VelocityTracker velocityTracker;
	private boolean scrollEnabled = true;

	public MyScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyScrollLayout(Context context) {
		super(context);
		init(context);
	}
	
	public MyScrollLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context) {
		this.context = context;
		currentScreen = defaultScreen;
		scroller = new Scroller(context);
	}

	/**
	 * The activity that a left fling on the last page starts in place of the host activity.
	 */
	public void setTargetClassName(String targetClassName) {
		this.targetClassName = targetClassName;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Each visible child starts where the previous one ended, e.g. three full-width pages of
		// width W sit at 0, W and 2W.
		int childLeft = 0;
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View childView = getChildAt(i);
			if (childView.getVisibility() != View.GONE) {
				final int childWidth = childView.getMeasuredWidth();
				childView.layout(childLeft, 0, childLeft + childWidth,
						childView.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		MeasureSpec.getMode(widthMeasureSpec);
		// The children are given the same width and height as the scrollLayout
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
		// Re-aligns the scroll to the current page whenever the width is measured again.
		scrollTo(currentScreen * width, 0);
	}

	private void snapToDestination() {
		final int screenWidth = getWidth();
		// Rounds to the nearest page: width 1000 and scrollX 1600 give (1600+500)/1000 = 2, while
		// scrollX 1400 gives 1.
		final int whichScreen = (getScrollX() + (screenWidth / 2)) / screenWidth;
		snapToScreen(whichScreen);
	}

	private void snapToScreen(int whichScreen) {
		// get the valid layout page
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		// There is no animation and no listener call when the scroll already sits on the page.
		if (getScrollX() != (whichScreen * getWidth())) {
			final int delta = whichScreen * getWidth() - getScrollX();
			// The animation lasts 2 ms per pixel, e.g. 500 px take one second.
			scroller.startScroll(getScrollX(), 0, delta, 0,	Math.abs(delta) * 2);
			currentScreen = whichScreen;
			
			invalidate(); 	// Redraw the layout
			if (listener != null) listener.onViewChange();
		}
	}

	@Override
	public void computeScroll() {
		// Runs on each redraw; postInvalidate keeps requesting frames until the Scroller finishes.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		float x = event.getRawX();
		event.getY();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				Log.i("", "onTouchEvent  ACTION_DOWN");
				if (velocityTracker == null) {
					velocityTracker = VelocityTracker.obtain();
					velocityTracker.addMovement(event);
				}
				// A touch during an animation stops it where it is, so the finger takes over.
				if (!scroller.isFinished()) scroller.abortAnimation();
				lastX = x;
				break;
			case MotionEvent.ACTION_MOVE:
                // dx is positive when the finger moves left, which scrolls toward later pages.
                // Drags past the first or last page are dropped without updating lastX.
                int dx = (int) (lastX - x);
                if (getScrollX() <= 0 && dx < 0) {
                    break;
                } else if (getScrollX() >= (getChildCount() - 1) * getWidth() && dx > 0) {
                    break;
                }
				if (velocityTracker != null) velocityTracker.addMovement(event);
				lastX = x;
				scrollBy(dx,  0);
				break;
			case MotionEvent.ACTION_UP:
				int velocityX = 0;
				if (velocityTracker != null) {
					velocityTracker.addMovement(event);
					// Velocity is in pixels per second; a positive value means the finger moved
					// right, which selects the previous page.
					velocityTracker.computeCurrentVelocity(1000);
					velocityX = (int) velocityTracker.getXVelocity();
				}

				// 松开往左滑
				if ( velocityX > 400  
						&& currentScreen > 0) {
					Log.e(TAG, "snap left");
					// Fling enough to move left
					snapToScreen(currentScreen - 1);
				} else if (velocityX < -400 
						&& currentScreen < getChildCount() - 1) {
					// Fling enough to move right
					Log.e(TAG, "snap right");
					snapToScreen(currentScreen + 1);
				} else if (velocityX < -400 
						&& currentScreen == getChildCount() - 1) {
                    if (context == null || targetClassName == null || targetClassName.equals("")) {
                        snapToDestination();
                    } else {
						Intent intent=new Intent();
						intent.setClassName(context, targetClassName);
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.push_forward_in, R.anim.push_forward_out);
						((Activity)context).finish();
                    }
				} else {
					snapToDestination();
				}

				// The tracker is released after every gesture and obtained again on the next
				// ACTION_DOWN.
				if (velocityTracker != null) {
					velocityTracker.recycle();
					velocityTracker = null;
				}
				break;
		}
		// Returning true keeps this view receiving the rest of each gesture.
		return true;
	}

}
