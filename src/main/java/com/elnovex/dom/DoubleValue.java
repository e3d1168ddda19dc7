/*
 * Holds one double as a typed value with type code 4, with equality and hashing based on its IEEE
 * bit pattern, as Double.equals does.
 */
package com.elnovex.dom;

public final class DoubleValue extends Value {
	
	private final double value;

	public DoubleValue(double value) {
		this.value = value;
	}
	
	public final int getType() {
		return 4;
	}
	
	public final double getDouble() {
		return value;
	}
	
	public final int hashCode() {
		long bits = Double.doubleToLongBits(value);
		// Folds the 64 bits into 32 by XOR of the high and low halves, so equal bit patterns
		// always hash alike.
		return (int)(bits^(bits >>> 32));
	}
	
	public final boolean equals(Object obj) {
		// Comparing bits makes NaN equal NaN, but 0.0 differs from -0.0, unlike ==.
		return (obj instanceof DoubleValue)&&
					(Double.doubleToLongBits(value) == Double.doubleToLongBits(((DoubleValue)obj).value));
	}
	
	public final String toString() {
		return "[" + value + "]";
	}

}
