package com.elnovex.dom;

import com.elnovex.util.NotSupportException;

/**
 * <p>
 * A value, which is associated with an attribute of an element.
 * </p>
 */
public abstract class Value {

	/**
	 * <p>
	 * Returns the type of this <code>Value</code>.
	 * </p>
	 * 
	 * @return The type of this <code>Value</code>.
	 */
	public abstract int getType();
	
	/**
	 * <p>
	 * Returns the <code>int</code> value stored in this <code>Value</code> object.
	 * </p>
	 * 
	 * @return The <code>int</code> value stored in this <code>Value</code> object.
	 * @throws NotSupportException If this type does not have an <code>int</code> value.
	 */
	public int getInt() {
		// Among the value classes here, IntValue (type 1) overrides this; all others,
		// IntArrayValue included, throw.
		throw new NotSupportException();
	}
	
	/**
	 * <p>
	 * Returns the <code>long</code> value stored in this <code>Value</code> object.
	 * </p>
	 * 
	 * @return The <code>long</code> value stored in this <code>Value</code> object.
	 * @throws NotSupportException If this type does not have an <code>long</code> value.
	 */
	public long getLong() {
		// LongValue (type 2) overrides this; a long array value still throws here.
		throw new NotSupportException();
	}
	
	/**
	 * <p>
	 * Returns the <code>float</code> value stored in this <code>Value</code> object.
	 * </p>
	 * 
	 * @return The <code>float</code> value stored in this <code>Value</code> object.
	 * @throws NotSupportException If this type does not have an <code>float</code> value.
	 */
	public float getFloat() {
		// FloatValue (type 3) overrides this; other types, including doubles, throw rather than
		// convert.
		throw new NotSupportException();
	}
	
	/**
	 * <p>
	 * Returns the <code>double</code> value stored in this <code>Value</code> object.
	 * </p>
	 * 
	 * @return The <code>double</code> value stored in this <code>Value</code> object.
	 * @throws NotSupportException If this type does not have an <code>double</code> value.
	 */
	public double getDouble() {
		// DoubleValue (type 4) overrides this; a float value throws here rather than widening.
		throw new NotSupportException();
	}
	
	/**
	 * <p>
	 * Returns the <code>byte</code> array stored in this <code>Value</code> object.
	 * </p>
	 * 
	 * @return The <code>byte</code> array stored in this <code>Value</code> object.
	 * @throws NotSupportException If this type does not have an <code>byte</code> array.
	 */
	public byte[] getBytes() {
		// ByteArrayValue (type 6) overrides this and returns its own array, not a copy.
		throw new NotSupportException();
	}
	
	/**
	 * <p>
	 * Returns the <code>char</code> array stored in this <code>Value</code> object.
	 * </p>
	 * 
	 * @return The <code>char</code> array stored in this <code>Value</code> object.
	 * @throws NotSupportException If this type does not have an <code>char</code> array.
	 */
	public char[] getChars() {
		// CharArrayValue (type 7) overrides this and returns its own array, not a copy.
		throw new NotSupportException();
	}
	
	/**
	 * <p>
	 * Returns the <code>short</code> array stored in this <code>Value</code> object.
	 * </p>
	 * 
	 * @return The <code>short</code> array stored in this <code>Value</code> object.
	 * @throws NotSupportException If this type does not have an <code>short</code> array.
	 */
	public short[] getShorts() {
		// ShortArrayValue (type 8) overrides this and returns its own array.
		throw new NotSupportException();
	}
	
	/**
	 * <p>
	 * Returns the <code>int</code> array stored in this <code>Value</code> object.
	 * </p>
	 * 
	 * @return The <code>int</code> array stored in this <code>Value</code> object.
	 * @throws NotSupportException If this type does not have an <code>int</code> array.
	 */
	public int[] getInts() {
		// IntArrayValue (type 9) overrides this and returns its own array.
		throw new NotSupportException();
	}
	
	/**
	 * <p>
	 * Returns the <code>long</code> array stored in this <code>Value</code> object.
	 * </p>
	 * 
	 * @return The <code>long</code> array stored in this <code>Value</code> object.
	 * @throws NotSupportException If this type does not have an <code>long</code> array.
	 */
	public long[] getLongs() {
		// LongArrayValue (type 10) overrides this and returns its own array.
		throw new NotSupportException();
	}
	
	/**
	 * <p>
	 * Returns the <code>float</code> array stored in this <code>Value</code> object.
	 * </p>
	 * 
	 * @return The <code>float</code> array stored in this <code>Value</code> object.
	 * @throws NotSupportException If this type does not have an <code>float</code> array.
	 */
	public float[] getFloats() {
		// FloatArrayValue (type 11) overrides this and returns its own array.
		throw new NotSupportException();
	}
	
	/**
	 * <p>
	 * Returns the <code>double</code> array stored in this <code>Value</code> object.
	 * </p>
	 * 
	 * @return The <code>double</code> array stored in this <code>Value</code> object.
	 * @throws NotSupportException If this type does not have an <code>double</code> array.
	 */
	public double[] getDoubles() {
		// DoubleArrayValue (type 12) overrides this and returns its own array.
		throw new NotSupportException();
	}
	
	/**
	 * <p>
	 * Returns the object stored in this <code>Value</code> object.
	 * </p>
	 * 
	 * @return The object stored in this <code>Value</code> object.
	 * @throws NotSupportException If this type does not have an object.
	 */
	public Object getObject() {
		// ObjectValue (type 14) overrides this, so PathValue (13) and StrokesValue (5) answer too.
		throw new NotSupportException();
	}
	
}
