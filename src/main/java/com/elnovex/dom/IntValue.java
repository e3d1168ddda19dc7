/*
 * Holds one int as a typed value with type code 1; the hash is the int itself, and equality
 * compares values exactly.
 */
package com.elnovex.dom;

public final class IntValue extends Value {

	private final int value;

	public IntValue(int value) {
		this.value = value;
	}
	
	public final int getType() {
		return 1;
	}
	
	public final int getInt() {
		return value;
	}
	
	public final int hashCode() {
		return value;
	}
	
	public final boolean equals(Object obj) {
		return ((obj instanceof IntValue) && (value == ((IntValue)obj).value));
	}
	
	public final String toString() {
		// Prints in brackets, so 5 prints as "[5]".
		return "[" + value + "]";
	}

}
