/*
 * Attribute holding a line spacing type; it leaves the paint untouched.
 */
package com.elnovex.eink.style;

public class LineSpacingType implements MetricAffectingAttribute {

    private int type = 1;

	public LineSpacingType() {
		// Overrides the initializer's 1, so every instance reports 2 and any two instances compare
		// equal.
		type = 2;
	}
	
	public final int getType() {
		return type;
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
		if (o != null && o instanceof LineSpacingType) {
			LineSpacingType other = (LineSpacingType) o;
			if (type == other.type) return true;
		}
		return false;
	}
}
