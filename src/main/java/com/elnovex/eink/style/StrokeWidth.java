/*
 * Immutable stroke width attribute that does not change the paint.
 */
package com.elnovex.eink.style;

/**
 * Stroke width attribute.
 */
public class StrokeWidth implements MetricAffectingAttribute {

    /**
     * StrokesNodeRI multiplies this by InkPaint.textScale for the outline and by the paint's scale
     * for drawing, and uses 1 when the attribute is absent.
     */
    private final float width;

    /**
     * @param width
     *            The stroke width
     */
    public StrokeWidth(float width) {
        this.width = width;
    }

    /**
     * @return The stroke width.
     */
    public final float getWidth() {
        return this.width;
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
        if (o != null && o instanceof StrokeWidth) {
            StrokeWidth other = (StrokeWidth) o;
            // Float ==: a width of 2.0f equals another 2.0f; NaN never matches.
            if (width == other.width)
                return true;
        }
        return false;
    }
}
