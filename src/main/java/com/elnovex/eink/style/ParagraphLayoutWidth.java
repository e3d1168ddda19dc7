/*
 * Attribute giving a paragraph its layout width. TextBlockNodeRI.prepare attaches one to each
 * paragraph child, with the width set to the block's layout width minus its horizontal padding.
 */
package com.elnovex.eink.style;

public class ParagraphLayoutWidth implements MetricAffectingAttribute {

	private float width;
	
	public ParagraphLayoutWidth(float layoutWidth) {
		width = layoutWidth;
	}
	
	public final float getWidth() {
		return width;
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
		if (o != null && o instanceof ParagraphLayoutWidth) {
			ParagraphLayoutWidth other = (ParagraphLayoutWidth) o;
			// Float ==, so NaN widths never compare equal.
			if (width == other.width) return true;
		}
		return false;
	}
}
