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
	
	// values less than 1.0 apart compare as equal
	public final boolean equals(Object obj) {
		// For example 2.0 and 2.9 compare equal but 2.0 and 3.0 do not; NaN never equals anything.
		return (obj instanceof FloatValue) && (Math.abs(value - ((FloatValue)obj).value) < 1.0f);
	}
	
	public final String toString() {
		return "[" + value + "]";
	}
	
}
