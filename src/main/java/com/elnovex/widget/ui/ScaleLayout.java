/*
 * A ViewGroup that places its first child at the offsets in its LayoutParams and draws it through
 * drawMatrix. Touches are mapped through inverseMatrix back into the child's own coordinates.
 * Dirty rectangles coming from the child are mapped through drawMatrix, so the area redrawn
 * matches what is drawn. Only child 0 is laid out, hit-tested and given events.
 */
package com.elnovex.widget.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class ScaleLayout extends ViewGroup {
	private Matrix transformMatrix = new Matrix();
	private Matrix offsetMatrix = new Matrix();
	private Matrix drawMatrix = new Matrix();
	private Matrix inverseMatrix = new Matrix();
	private float[] touchPoint = new float[2];
	private View touchTarget;
	
	private RectF dirtyRect = new RectF();
		
	private static final Matrix identityMatrix = new Matrix();

	public ScaleLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ScaleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public ViewParent invalidateChildInParent(int[] location, Rect dirty) {
		// dirtyRect is reused, which saves an allocation on every invalidate.
		RectF scaleDirty = dirtyRect;
		scaleDirty.set(dirty);
		scaleDirty.offset(location[0], location[1]);
		drawMatrix.mapRect(scaleDirty);
		scaleDirty.roundOut(dirty);
		// The child offset is already added into the rectangle, so location is zeroed before the
		// parent uses it.
		location[0] = location[1] = 0;
		return super.invalidateChildInParent(location, dirty);
	}
	
	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}
	
	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		float[] xy = touchPoint;
		xy [0] = ev.getX();
		xy [1] = ev.getY();
		// map the touch point back into the child's unscaled coordinates
		inverseMatrix.mapPoints(xy);
		final float x = xy [0];
		final float y = xy [1];
		if (action == MotionEvent.ACTION_DOWN) {
			if (touchTarget != null) touchTarget = null;
			// Only the first child is hit-tested, so a touch outside it is not delivered.
			View child = getChildAt(0);
			float tx = x - child.getLeft();
			float ty = y - child.getTop();
			// Example: a child at left 20, top 10 with size 100x50 turns a mapped touch at (50,30)
			// into (30,20), which is inside.
			if (tx >= 0 && ty >= 0 && tx < child.getWidth() && ty < child.getHeight()) {
				ev.setLocation(tx, ty);
				if (child.dispatchTouchEvent(ev)) {
					touchTarget = child;
					return true;
				}
			}
		}
		// Later events go to the child that took ACTION_DOWN, even when outside it, until UP or
		// CANCEL clears the target.
		View target = touchTarget;
		if (target == null) return false;
		if (action == MotionEvent.ACTION_UP
			|| action == MotionEvent.ACTION_CANCEL) {
			touchTarget = null;
		}
		// The event is changed in place, so its coordinates stay child-relative after dispatch.
		ev.setLocation(x - target.getLeft(), y - target.getTop());
		return target.dispatchTouchEvent(ev);
	}
	
	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		// The save and restore keep drawMatrix from leaking into the drawing of other children or
		// of the parent.
		int saveCount = canvas.save();
		canvas.concat(drawMatrix);
		boolean result = super.drawChild(canvas, child, drawingTime);
		canvas.restoreToCount(saveCount);
		return result;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec,
            int heightMeasureSpec) {
		measureChildren (widthMeasureSpec,heightMeasureSpec);
		 int w = 0;
		 int h = 0;
		 // The layout's own size comes from the suggested minimum resolved against the specs, not
		 // from the child's size.
		 w = Math.max(0, getSuggestedMinimumWidth());
		 h = Math.max(0, getSuggestedMinimumHeight());
				
		 w = resolveSize (w, widthMeasureSpec);
		 h = resolveSize (h, heightMeasureSpec);
		
		 setMeasuredDimension (w,h);
	}
	
	@Override
	protected void onLayout(boolean changed, int gap_left, int gap_top, int gap_right, int gap_bottom){
		View child = getChildAt(0);
        if (child.getVisibility() == GONE) {
           return;
        }

		LayoutParams childParams = (LayoutParams) child.getLayoutParams();
    	
		// The child gets its measured size at the offsets, which are 0 unless set on the params.
		int childLeft  = childParams.offsetX;
        int childTop   = childParams.offsetY;
		int childRight = childLeft + child.getMeasuredWidth();
		int childBottom = childTop + child.getMeasuredHeight();
        child.layout(childLeft, childTop, childRight, childBottom);

	}

	public static class LayoutParams extends ViewGroup.LayoutParams {

		/**
		 * x-position of child view to be translated.
		 */
		public int offsetX;
		
		/**
		 * y-position of child view to be translated.
		 */
		public int offsetY;

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}
		
		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
		
	}
}
