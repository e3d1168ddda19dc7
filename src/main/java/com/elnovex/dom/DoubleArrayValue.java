package com.elnovex.dom;

import java.util.Arrays;

/**
 * <p>
 * A value, which is a <code>double</code> array
 * associated with an attribute.
 * </p>
 */
public final class DoubleArrayValue extends Value {

	/** The <code>double</code> array, represents the attribute value. */
	private final double[] doubles;
	
	/**
	 * <p>
	 * Constructs an <code>DoubleArrayValue</code> with the <code>double</code>
	 * array, which represents the attribute value.
	 * </p>
	 */
	public DoubleArrayValue(double[] doubles) {
		// The array is stored as passed, not copied, so the caller's later writes change this
		// value.
		this.doubles = doubles;
	}
		
	public final int getType() {
		return 12;
	}
	
	public final double[] getDoubles() {
		return doubles;
	}
	
	public final int hashCode() {
		return Arrays.hashCode(doubles);
	}

	/**
	 * Arrays.equals compares doubles by bit pattern, so NaN equals NaN but 0.0 and -0.0 differ.
	 */
	public final boolean equals(Object obj) {
		return (obj == this) 
		|| ((obj instanceof DoubleArrayValue) && Arrays.equals(doubles, ((DoubleArrayValue)obj).doubles));
	}

	public final String toString() {
		return Arrays.toString(doubles);
	}

}
