/*
 * Paragraph style holding an alignment value from its constructor.
 */
package com.elnovex.eink.style;

public class ParagraphAlignmentSpan implements ParagraphStyle {
	private int alignment;
	
	public ParagraphAlignmentSpan(int align) {
		alignment = align;
	}
	
	public final int getAlignment() {
		return alignment;
	}
	
	@Override
	public int hashCode() {
		return super.hashCode();
	}
	@Override
	public boolean equals(Object o) {
		if (o != null && o instanceof ParagraphAlignmentSpan) {
			ParagraphAlignmentSpan other = (ParagraphAlignmentSpan) o;
			// Instances are equal exactly when their alignment ints match.
			if (alignment == other.alignment) return true;
		}
		return false;
	}
}
