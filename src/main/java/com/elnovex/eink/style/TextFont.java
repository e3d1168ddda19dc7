/*
 * Attribute that sets a font name on an InkPaint, loading the matching typeface.
 */
package com.elnovex.eink.style;

/**
 * The string font name which a text region displays. 
 */
public class TextFont implements MetricAffectingAttribute {
	private String fontName;
	
	public TextFont (String name) {
		this.fontName = name;
	}
	
	public final String getFontName() {
		return fontName;
	}

	@Override
	public final boolean applyTo(InkPaint p) {
		boolean needUpdate = false;
		// A reference comparison: a different String instance with the same text still counts as a
		// change and reloads the typeface through TypefaceUtils.
		if (p.fontName != fontName) {
			p.fontName = fontName;
			p.setTypeface(TypefaceUtils.getTypeface(fontName));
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
		if (o != null && o instanceof TextFont) {
			TextFont other = (TextFont) o;
			// Equality compares the font name text.
			if (fontName.equals(other.fontName)) return true;
		}
		return false;
	}
	
}
