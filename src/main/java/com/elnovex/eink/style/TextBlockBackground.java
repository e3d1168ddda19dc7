/*
 * Attribute giving a text block's background color.
 */
package com.elnovex.eink.style;

public class TextBlockBackground implements MetricAffectingAttribute {

    private Integer color;

    @Override
    public final boolean applyTo(InkPaint p) {
        return false;
    }

    public TextBlockBackground(Integer backgroundColor) {
    	// Null is allowed: TextBlockNodeRI then returns null from getBackgroundColor and draws
    	// neither the background fill nor the clip.
    	color = backgroundColor;
    }

    public final Integer getColor() {
        return color;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof TextBlockBackground) {
        	TextBlockBackground other = (TextBlockBackground) o;
            // Null-safe value comparison of the colors.
            if (color == null ? other.color == null : color.equals(other.color)) return true;
        }
        return false;
    }
}
