package com.elnovex.dom;

import java.util.Arrays;

/**
 * <p>
 * A value, which is a <code>short</code> array
 * associated with an attribute.
 * </p>
 */
public final class ShortArrayValue extends Value {
	
	/** The <code>short</code> array, represents the attribute value. */
	private final short[] shorts;
	
	/**
	 * <p>
	 * Constructs an <code>ShortArrayValue</code> with the <code>short</code>
	 * array, which represents the attribute value.
	 * </p>
	 */
	public ShortArrayValue(short[] shorts) {
		// The array is stored as passed, not copied, so the caller's later writes change this
		// value.
		this.shorts = shorts;
	}
		
	public final int getType() {
		return 8;
	}
	
	public final short[] getShorts() {
		return shorts;
	}
	
	public final int hashCode() {
		return Arrays.hashCode(shorts);
	}
	
	public final boolean equals(Object obj) {
		// Arrays.equals compares element by element, so two distinct arrays with the same shorts
		// give equal values.
		return (obj == this) || (obj instanceof ShortArrayValue) && Arrays.equals(shorts, ((ShortArrayValue)obj).shorts);
	}
	
	public final String toString() {
		return Arrays.toString(shorts);
	}

}
