/*
 * Attribute holding an Integer block style; it leaves the paint untouched.
 */
package com.elnovex.eink.style;

public class TextBlockStyle implements MetricAffectingAttribute {

    private Integer style;

    public TextBlockStyle(Integer blockStyle) {
    	// May be null; equality handles a null style.
    	style = blockStyle;
    }

    public final Integer getStyle() {
        return style;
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
        if (o != null && o instanceof TextBlockStyle) {
        	TextBlockStyle other = (TextBlockStyle) o;
            // Two null styles are equal; otherwise Integer.equals compares the values.
            if (style == null ? other.style == null : style.equals(other.style)) return true;
        }
        return false;
    }
}
