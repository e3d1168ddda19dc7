/*
 * Attribute holding a Matrix for scaling stroke width; it leaves the paint untouched.
 */
package com.elnovex.eink.style;

import android.graphics.Matrix;

public class StrokeWidthScaleTransform implements MetricAffectingAttribute {

    private Matrix matrix;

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
		if (o != null && o instanceof StrokeWidthScaleTransform) {
			StrokeWidthScaleTransform other = (StrokeWidthScaleTransform) o;
			// Matrices are compared with Matrix.equals, and two null matrices count as equal.
			if (matrix == null ? other.matrix == null : matrix.equals(other.matrix)) return true;
		}
		return false;
	}
}
