/*
 * Attribute holding a default line height; it never changes the paint.
 */
package com.elnovex.eink.style;

public class DefaultLineHeight implements MetricAffectingAttribute {

    private float lineHeight;

	@Override
	public final boolean applyTo(InkPaint p) {
		return false;
	}

	public DefaultLineHeight(float height) {
	    lineHeight = height;
	}	
	
	public final float getLineHeight() {
		return lineHeight;
	}
	
	@Override
	public int hashCode() {
		return super.hashCode();
	}
	@Override
	public boolean equals(Object o) {
		if (o != null && o instanceof DefaultLineHeight) {
			DefaultLineHeight other = (DefaultLineHeight) o;
			// Compared with float ==, so 0.0f equals -0.0f and NaN never equals itself.
			if (lineHeight == other.lineHeight) return true;
		}
		return false;
	}
}
