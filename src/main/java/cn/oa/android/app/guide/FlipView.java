/*
 * Pages through a ListAdapter one child view at a time, reusing the view it removes through a
 * Recycler keyed by view type. A vertical drag of more than 24 px is taken from the children; on
 * release, a drag past a sixth of the height moves one page, and flipTo ignores pages out of
 * range. Dragging beyond the first or last page feeds the OverFlipper, whose drawing runs after
 * the children in dispatchDraw and keeps invalidating until it ends.
 */
package cn.oa.android.app.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

/**
 * Shows one page of its adapter at a time. A swipe up flips to the next page and a swipe down to
 * the previous one; pulling past either end shows the over-flip effect.
 */
public class FlipView extends FrameLayout {

	private final Recycler recycler = new Recycler();
	private ListAdapter adapter;
	private OverFlipper overFlipper;
	/**
	 * -1 means no page is shown, so the first flipTo(0) is not skipped as a flip to the current
	 * page.
	 */
	private int currentPage = -1;
	private float downY;

	public FlipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		setOverFlipMode(OverFlipMode.GLOW);
	}

	public void setAdapter(ListAdapter adapter) {
		this.adapter = adapter;
		recycler.setViewTypeCount(adapter.getViewTypeCount());
		currentPage = -1;
		removeAllViews();
		if (adapter.getCount() > 0) {
			flipTo(0);
		}
	}

	public void setOverFlipMode(OverFlipMode mode) {
		overFlipper = OverFlipperFactory.createFlipper(this, mode);
	}

	/** Lifts the current page a little and lets it fall back, to hint that a next page exists. */
	public void peakNext() {
		// Does nothing on the last page or when no page is attached.
		if (currentPage + 1 < adapter.getCount() && getChildCount() > 0) {
			final View page = getChildAt(0);
			page.animate().translationY(-getHeight() / 8f).setDuration(300).withEndAction(new Runnable() {
				@Override
				public void run() {
					page.animate().translationY(0).setDuration(300);
				}
			});
		}
	}

	private void flipTo(int page) {
		if (page < 0 || page >= adapter.getCount() || page == currentPage) {
			return;
		}
		View convertView = null;
		if (getChildCount() > 0) {
			// The outgoing page is scrapped under its own position and type; a convertView is
			// looked up only when a page was shown, so the first page is always built fresh.
			recycler.addScrapView(getChildAt(0), currentPage, adapter.getItemViewType(currentPage));
			removeAllViews();
			convertView = recycler.getScrapView(page, adapter.getItemViewType(page));
		}
		addView(adapter.getView(page, convertView, this));
		currentPage = page;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		}
		// Taps and small moves stay with the children; a move of more than 24 px from the down
		// point is taken over by onTouchEvent.
		return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getY() - downY) > 24;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float distance = ev.getY() - downY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			// Only pulls past the ends count: down on the first page or up on the last. The offset
			// is negated, so a pull down on page 0 gives a negative offset, which drives the top
			// glow.
			if ((distance > 0 && currentPage == 0) || (distance < 0 && currentPage == adapter.getCount() - 1)) {
				overFlipper.computeOverFlip(-distance, 0);
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			overFlipper.reset();
			// With a height of 600 the threshold is 100 px: releasing after moving 120 px up calls
			// flipTo(currentPage + 1), which returns early on the last page.
			if (distance < -getHeight() / 6f) {
				flipTo(currentPage + 1);
			} else if (distance > getHeight() / 6f) {
				flipTo(currentPage - 1);
			}
			invalidate();
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// A true result means the effect is still running, so another frame is requested.
		if (overFlipper.drawOverFlip(canvas)) {
			invalidate();
		}
	}
}
