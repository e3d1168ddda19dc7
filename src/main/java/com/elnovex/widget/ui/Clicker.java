/*
 * Decides whether a pointer gesture is a click. setStartPoint starts a bounding box, includePoint
 * grows it with each point, and isClick accepts the gesture when both sides stay within tolerance
 * times scale; for example, 5 × 2 allows 10 units.
 */
package com.elnovex.widget.ui;

import android.graphics.RectF;

/**
 * 类功能说明    点击运算支持类
 *
 */
public class Clicker {
	
	private RectF bounds ;
	private float tolerance = this.DEFAULT_TOLERANCE;
	private static final float DEFAULT_TOLERANCE = 5.0f;
	private float scale;

	public Clicker() {
		bounds = new RectF();
		scale = 1.0f;
	}
	
	public final void setStartPoint(float x, float y) {
		bounds.left = x;
		bounds.right = x;
		bounds.top = y;
		bounds.bottom = y;
	}
	
	public final void includePoint(float x, float y) {
		bounds.left = Math.min(x, bounds.left);
		bounds.right = Math.max(x, bounds.right);
		bounds.top = Math.min(y, bounds.top);
		bounds.bottom = Math.max(y, bounds.bottom);
	}
	
	public final boolean isClick() {
	    return (bounds.width() <= tolerance*scale && bounds.height() <= tolerance*scale);
	}
	
	/**
	 * Raises the tolerance from the default 5 to 10, and nothing in this class sets it back.
	 */
	public final void enlargeTolerance() {
		tolerance = 10.0f;
	}
	
	public final float getCenterX() {
		return bounds.left + bounds.width() / 2;
	}

	public final float getCenterY() {
		return bounds.top + bounds.height() / 2;
	}
	
	public final void setScale(float f) {
		scale = f;
	}

}
