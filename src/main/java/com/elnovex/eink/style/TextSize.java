package com.elnovex.eink.style;

import com.elnovex.eink.util.Helper;

/**
 * Style carrying a text size that applyTo copies onto an InkPaint.
 */
public class TextSize implements MetricAffectingAttribute {
    private final float size;

    /**
     * Creates a text size style.
     * @param value the text size
     */
    public TextSize(float value) {
        this.size = value;
    }
    /**
     * Gets size.
     * @i18n DESIGN_INTENT 取得样式实例所代表的大小
     */
    public final float getSize() {
        return size;
    }

    /**
     * Apply the text size information to a text paint.
     * <p>
     * A text size is to pass the InkPaint's text size to make them the same value.
     * @i18n DESIGN_INTENT 对样式进行应用
     *
     * @param paint the text paint to be changed.
     * @return true if the paint was changed
     */
    @Override
    public final boolean applyTo(InkPaint paint) {
    	// Nothing is set and false is returned when Helper.equals, given a third argument of 1.0F,
    	// finds the paint's size matches.
    	if (Helper.equals(paint.getTextSize(), size, 1.0F)) {
    		return false;
    	} else {
    		paint.setTextSize(size);
            return true;
    	}
    }
    @Override
    public int hashCode() {
        return super.hashCode();
    }
    @Override
    public boolean equals(Object obj) {
        boolean ret = false;
        if (null != obj && obj instanceof TextSize) {
            TextSize other = (TextSize) obj;
            // Compares the floats exactly, unlike applyTo, so a NaN size is never equal to
            // anything.
            if (this.size == other.size) {
            	ret = true;
            }
        }
        return ret;
    }
}
