/*
 * Wraps a byte array as a typed value with type code 6, comparing, hashing and printing it by
 * array contents rather than by array identity.
 */
package com.elnovex.dom;

import java.util.Arrays;

public final class ByteArrayValue extends Value {

	private final byte[] bytes;
	
	public ByteArrayValue(byte[] bytes) {
		// The array is kept, not copied, so later changes by the caller show through getBytes,
		// equals and hashCode.
		this.bytes = bytes;
	}
	
	public final int getType() {
		return 6;
	}
	
	public final byte[] getBytes() {
		return this.bytes;
	}
	
	public final int hashCode() {
		return Arrays.hashCode(bytes);
	}
	
	public final boolean equals(Object obj) {
		return (obj == this) || ((obj instanceof ByteArrayValue) && Arrays.equals(bytes, ((ByteArrayValue)obj).bytes));
	}
	
	public final String toString() {
		return Arrays.toString(bytes);
	}
	
}
