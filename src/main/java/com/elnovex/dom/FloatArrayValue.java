package com.elnovex.dom;

import java.util.Arrays;

/**
 * <p>
 * A value, which is a <code>float</code> array
 * associated with an attribute.
 * </p>
 */
public final class FloatArrayValue extends Value {
	
	/** The <code>float</code> array, represents the attribute value. */
	private final float[] floats;
	
	/**
	 * <p>
	 * Constructs an <code>FloatArrayValue</code> with the <code>float</code>
	 * array, which represents the attribute value.
	 * </p>
	 */
	public FloatArrayValue(float[] floats) {
		// The array is stored as passed, not copied, so the caller's later writes change this
		// value.
		this.floats = floats;
	}
		
	public final int getType() {
		return 11;
	}
	
	public final float[] getFloats() {
		return floats;
	}
	
	public final int hashCode() {
		return Arrays.hashCode(floats);
	}
	
	/**
	 * Arrays.equals compares floats by bit pattern, so NaN equals NaN but 0.0 and -0.0 differ.
	 */
	public final boolean equals(Object obj) {
		return (obj == this) || (obj instanceof FloatArrayValue) && Arrays.equals(floats, ((FloatArrayValue)obj).floats);
	}
	
	public final String toString() {
		return Arrays.toString(floats);
	}

}
