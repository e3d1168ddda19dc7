/*
 * Paragraph style holding a first-line indent amount.
 */
package com.elnovex.eink.style;

public class TextIndent implements ParagraphStyle {

    private float indent;

    public TextIndent(float indentSize) {
        indent = indentSize;
    }	
	
	public final float getIndent() {
		return indent;
	}
	
	@Override
	public int hashCode() {
		return super.hashCode();
	}
	@Override
	public boolean equals(Object o) {
		if (o != null && o instanceof TextIndent) {
			TextIndent other = (TextIndent) o;
			// Float ==, so 0.0f equals -0.0f and NaN never equals itself.
			if (indent == other.indent) return true;
		}
		
		return false;
	}
}
