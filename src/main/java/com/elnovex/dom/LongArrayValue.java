package com.elnovex.dom;

import java.util.Arrays;

/**
 * <p>
 * A value, which is a <code>long</code> array
 * associated with an attribute.
 * </p>
 */
public final class LongArrayValue extends Value {

	/** The <code>long</code> array, represents the attribute value. */
	private final long[] longs;
	
	/**
	 * <p>
	 * Constructs an <code>LongArrayValue</code> with the <code>long</code>
	 * array, which represents the attribute value.
	 * </p>
	 */
	public LongArrayValue(long[] longs) {
		// The array is stored as passed, not copied, so changes the caller makes later show in
		// equals and hashCode.
		this.longs = longs;
	}
		
	public final int getType() {
		return 10;
	}
	
	public final long[] getLongs() {
		return longs;
	}
	
	public final int hashCode() {
		return Arrays.hashCode(longs);
	}

	public final boolean equals(Object obj) {
		return (obj == this) || ((obj instanceof LongArrayValue) && Arrays.equals(longs, ((LongArrayValue)obj).longs));
	}
	
	public final String toString() {
		return Arrays.toString(longs);
	}

}
