/*
 * Paragraph style with a fixed alignment value; all instances compare equal.
 */
package com.elnovex.eink.style;

public class LineAlignmentSpan implements ParagraphStyle {
    /**
     * No constructor or setter is shown, so every instance keeps 2.
     */
    private int alignment = 2;
    
    public final int getAlignment() {
    	return alignment;
    }
    
    @Override
	public int hashCode() {
		return super.hashCode();
	}
    
	@Override
	public boolean equals(Object o) {
		if (o != null && o instanceof LineAlignmentSpan) {
			LineAlignmentSpan other = (LineAlignmentSpan) o;
			if (alignment == other.alignment) return true;
		}
		return false;
	}
}
