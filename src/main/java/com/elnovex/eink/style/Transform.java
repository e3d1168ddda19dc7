package com.elnovex.eink.style;

import android.graphics.Matrix;

/**
 * Holds a Matrix for callers to read; applying it to a paint changes nothing.
 */
public class Transform implements MetricAffectingAttribute {

	private final Matrix matrix;
    /**
     * Creates a transform style.
     * @param matrix the transformation matrix
     */
    public Transform(Matrix matrix) {
    	// Kept by reference, so changes made through getMatrix alter this style.
    	this.matrix = matrix;
    }
    /**
     * Gets the matrix.
     */
    public final Matrix getMatrix() {
        return matrix;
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
        if (null != obj && obj instanceof Transform) {
            Transform other = (Transform) obj;
            // Delegates to Matrix.equals, so matrix must be non-null when equals is called.
            if (this.matrix.equals(other.matrix)) {
            	ret = true;
            }
        }
        return ret;
    }
}
