package com.elnovex.dom;

import java.util.Arrays;

/**
 * <p>
 * A value, which is a <code>int</code> array
 * associated with an attribute.
 * </p>
 */
public final class IntArrayValue extends Value {
	
	/** The <code>int</code> array, represents the attribute value. */
	private final int[] ints;
	
	/**
	 * <p>
	 * Constructs an <code>IntArrayValue</code> with the <code>int</code>
	 * array, which represents the attribute value.
	 * </p>
	 */
	public IntArrayValue(int[] ints) {
		// The array is stored as passed, not copied, so changes the caller makes later show in
		// equals and hashCode.
		this.ints = ints;
	}
	
	public final int getType() {
		return 9;
	}
	
	public final int[] getInts() {
		return ints;
	}
	
	public final int hashCode() {
		return Arrays.hashCode(ints);
	}
	
	public final boolean equals(Object obj) {
		return (obj == this) || ((obj instanceof IntArrayValue) && Arrays.equals(ints, ((IntArrayValue)obj).ints));
	}

	public final String toString() {
		return Arrays.toString(ints);
	}
	
}
