/*
 * Wraps a char array as a typed value with type code 7, with equality and hash following the array
 * contents.
 */
package com.elnovex.dom;

import java.util.Arrays;

public final class CharArrayValue extends Value {

	private final char[] chars;
	
	public CharArrayValue(char[] chars) {
		this.chars = chars;
	}
	
	public final int getType() {
		return 7;
	}
	
	public final char[] getChars() {
		return chars;
	}
	
	public final int hashCode() {
		return Arrays.hashCode(chars);
	}

	public final boolean equals(Object obj) {
		return (obj == this) || ((obj instanceof CharArrayValue) && Arrays.equals(chars, ((CharArrayValue)obj).chars));
	}
	
	public final String toString() {
		// Prints the characters as text, so {'h','i'} gives "hi" rather than a bracketed list.
		return new String(chars);
	}
	
}
