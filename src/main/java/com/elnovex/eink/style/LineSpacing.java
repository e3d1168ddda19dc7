/*
 * Attribute holding a line spacing amount; it leaves the paint untouched.
 */
package com.elnovex.eink.style;

public class LineSpacing implements MetricAffectingAttribute {

    private float spacing;

	@Override
	public final boolean applyTo(InkPaint p) {
		return false;
	}

	public LineSpacing(float lineSpacing) {
	    spacing = lineSpacing;
	}	
	
	public final float getSpacing() {
		return spacing;
	}
	
	@Override
	public int hashCode() {
		return super.hashCode();
	}
	@Override
	public boolean equals(Object o) {
		if (o != null && o instanceof LineSpacing) {
			LineSpacing other = (LineSpacing) o;
			// Float == comparison: 0.0f equals -0.0f, and NaN never equals itself.
			if (spacing == other.spacing) return true;
		}
		return false;
	}
}
