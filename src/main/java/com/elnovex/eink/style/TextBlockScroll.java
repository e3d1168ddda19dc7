/*
 * Attribute holding a vertical scroll offset for a text block.
 */
package com.elnovex.eink.style;

public class TextBlockScroll implements MetricAffectingAttribute {

    private float offset;

    @Override
    public final boolean applyTo(InkPaint p) {
        return false;
    }

    public TextBlockScroll(float scrollOffset) {
        // TextBlockNodeRI.prepare adds this to every child's y position, so an offset of -30 moves
        // all children up by 30.
        offset = scrollOffset;
    }

    public final float getOffset() {
        return offset;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof TextBlockScroll) {
            TextBlockScroll other = (TextBlockScroll) o;
            // Float ==, so NaN offsets never compare equal.
            if (offset == other.offset) return true;
        }
        return false;
    }
}
