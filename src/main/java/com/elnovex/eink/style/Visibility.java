package com.elnovex.eink.style;

/**
 * Character style holding a visibility value; applyTo never alters the paint.
 */
public class Visibility implements CharacterStyle, UpdateAppearance {

	/**
	 * Defaults to 0.
	 */
	private int visibility;
    /**
     * Gets the visibility.
     */
    public final int getVisibility() {
        return visibility;
    }

    /**
     * Leaves the text paint unchanged.
     * @i18n DESIGN_INTENT 对样式进行应用
     *
     * @param paint the text paint.
     * @return always false
     */
    @Override
    public final boolean applyTo(InkPaint paint) {
        return false;
    }
    @Override
    public int hashCode() {
        return super.hashCode();
    }
    @Override
    public boolean equals(Object obj) {
        boolean ret = false;
        if (null != obj && obj instanceof Visibility) {
            Visibility other = (Visibility) obj;
            // Equality depends only on the visibility value, not on identity.
            if (this.visibility == other.visibility) {
            	ret = true;
            }
        }
        return ret;
    }
}
