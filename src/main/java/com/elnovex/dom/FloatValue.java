package com.elnovex.dom;

public final class FloatValue extends Value {
	
	private final float value;

	public FloatValue(float value) {
		this.value = value;
	}
	
	public final int getType() {
		return 3;
	}
	
	public final float getFloat() {
		return value;
	}
	
	public final int hashCode() {
		return Float.floatToIntBits(value);
	}
	
	// values compare as equal when their float bits are identical
	public final boolean equals(Object obj) {
		// For example 2.0 and 2.9 do not compare equal; as with Float.equals, NaN equals NaN.
		return (obj instanceof FloatValue) && (Float.floatToIntBits(value) == Float.floatToIntBits(((FloatValue)obj).value));
	}
	
	public final String toString() {
		return "[" + value + "]";
	}
	
}
