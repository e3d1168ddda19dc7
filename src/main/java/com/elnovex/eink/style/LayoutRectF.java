/*
 * Attribute that pushes a layout rectangle onto an InkPaint.
 */
package com.elnovex.eink.style;

import android.graphics.RectF;

/**
 * Represents layout rectangle constraint for text region layout.
 *
 */
public class LayoutRectF implements MetricAffectingAttribute {

    private final RectF rect;

    public LayoutRectF(RectF rect) {
        this.rect = rect;
    }
    
    public final RectF getRect() {
    	return this.rect;
    }
    
    @Override
    public final boolean applyTo(InkPaint p) {
    	boolean needUpdate = false;
    	// A reference comparison: only a different RectF instance, even one with equal
    	// coordinates, is written to the paint and reported as a change.
    	if (p.layoutRect != rect) {
    		p.layoutRect = rect;
    		needUpdate = true;
    	}
    	return needUpdate;
    }
    
    @Override
	public int hashCode() {
		return super.hashCode();
	}
    
	@Override
	public boolean equals(Object o) {
		boolean sameRect = false;
		if (o != null && o instanceof LayoutRectF){
			LayoutRectF other = (LayoutRectF) o;
			// Mutual containment means equal coordinates. Android's RectF.contains returns false
			// when the receiver is empty, so two empty rectangles are never equal.
			if (rect.contains(other.rect) && other.rect.contains(rect)) {
				sameRect = true;
			}
		}
		return sameRect;
	}
}
