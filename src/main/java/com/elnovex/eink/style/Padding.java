/*
 * Attribute holding per-side padding as a RectF; TextBlockNodeRI reads its left, right and top.
 */
package com.elnovex.eink.style;

import android.graphics.RectF;

public class Padding implements MetricAffectingAttribute {

	private final RectF padding;
	
	public Padding(RectF rect) {
		padding = rect;
	}
	
	public final RectF getPadding() {
		return padding;
	}
	
	@Override
	public final boolean applyTo(InkPaint p) {
		return false;
	}
	
	@Override
	public int hashCode() {
		return super.hashCode();
	}
	@Override
	public boolean equals(Object o) {
		boolean sameRect = false;
		if (o != null && o instanceof Padding){
			Padding other = (Padding) o;
			// Mutual containment means equal values; an empty rect, such as all-zero padding,
			// never compares equal.
			if (padding.contains(other.padding) && other.padding.contains(padding)) {
				sameRect = true;
			}
		}
		return sameRect;
	}
}
