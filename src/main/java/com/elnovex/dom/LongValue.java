/*
 * Holds one long as a typed value with type code 2, compared by exact value.
 */
package com.elnovex.dom;

public final class LongValue extends Value {
	
	private final long value;
	
	public LongValue(long value) {
		this.value = value;
	}
	
	public final int getType() {
		return 2;
	}
	
	public final long getLong() {
		return value;
	}
	
	public final int hashCode() {
		// XOR of the upper and lower 32 bits, so 1L<<32 hashes to 1.
		return (int)(value^(value >>> 32));
	}
	
	public final boolean equals(Object obj) {
		return (obj instanceof LongValue)&&(value == ((LongValue)obj).value);
	}

	public final String toString() {
		return "[" + value + "]";
	}
	
}
