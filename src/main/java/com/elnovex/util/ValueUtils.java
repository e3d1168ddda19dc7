package com.elnovex.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.elnovex.dom.ByteArrayValue;
import com.elnovex.dom.CharArrayValue;
import com.elnovex.dom.FloatArrayValue;
import com.elnovex.dom.FloatValue;
import com.elnovex.dom.IntArrayValue;
import com.elnovex.dom.IntValue;
import com.elnovex.dom.Value;

import java.io.ByteArrayOutputStream;

/**
 * ValueUtils provides some utility methods for extracting value from or converting value to
 * primitive data types and Android APIs.
 */
public class ValueUtils {

	/**
	 * Extracts a boolean value from the given value.
	 * 
	 * @param v
	 *            The value to be extracted.
	 * @param defValue
	 *            The default value returned when v is null or does not hold an int.
	 * @return The boolean value extracted from v or defValue.
	 */
	public static boolean toBoolean(Value v, boolean defValue) {
		// type 1: int
		if (v == null || v.getType() != 1) {
			return defValue;
		}
		// Any non-zero int counts as true.
		return v.getInt() != 0;
	}

	/**
	 * Converts a boolean value to a value.
	 * 
	 * @param b
	 *            The boolean value to be converted.
	 * @return The value which contains b.
	 */
	public static Value toValue(Boolean b) {
		// b must not be null; true is stored as 1 and false as 0.
		return new IntValue(b.booleanValue() ? 1 : 0);
	}

	/**
	 * Extracts a int value from the given value.
	 * 
	 * @param v
	 *            The value to be extracted.
	 * @param defValue
	 *            The default value returned when v is null or does not hold an int.
	 * @return The int value extracted from v or defValue.
	 */
	public static int toInt(Value v, int defValue) {
		// type 1: int
		if (v == null || v.getType() != 1) {
			return defValue;
		}
		return v.getInt();
	}

	/**
	 * Converts a int value to a value.
	 * 
	 * @param i
	 *            The int value to be converted.
	 * @return The value which contains i.
	 */
	public static Value toValue(int i) {
		return new IntValue(i);
	}

	/**
	 * Extracts a float value from the given value.
	 * 
	 * @param v
	 *            The value to be extracted.
	 * @param defValue
	 *            The default value returned when v is null or does not hold a float.
	 * @return The float value extracted from v or defValue.
	 */
	public static float toFloat(Value v, float defValue) {
		// type 3: float
		if (v == null || v.getType() != 3) {
			return defValue;
		}
		return v.getFloat();
	}

	/**
	 * Converts a float value to a value.
	 * 
	 * @param f
	 *            The float value to be converted.
	 * @return The value which contains f.
	 */
	public static Value toValue(float f) {
		return new FloatValue(f);
	}

	/**
	 * Extracts a matrix value from the given value.
	 * 
	 * @param v
	 *            The value to be extracted.
	 * @return The matrix value extracted from v or null when v is null or does not hold a float array.
	 */
	public static Matrix toTransform(Value v) {
		// type 11: float array
		if (v == null || v.getType() != 11) {
			return null;
		}
		// A new Matrix is identity, so fewer than nine floats yield identity rather than null.
		Matrix result = new Matrix();
		float[] values = v.getFloats();
		if (values != null && values.length >= 9) {
			// setValues reads the first nine floats in row order; any further floats are ignored.
			result.setValues(values);
		}
		return result;
	}

	/**
	 * Converts a matrix value to a value.
	 * 
	 * @param m
	 *            The matrix value to be converted.
	 * @return The value which contains m or null when m is null.
	 */
	public static Value toValue(Matrix m) {
		if (m == null) {
			return null;
		}
		// Nine floats in getValues order, the layout toTransform reads back.
		float[] floats = new float[9];
		m.getValues(floats);
		return new FloatArrayValue(floats);
	}

	/**
	 * Extracts a rect value from the given value.
	 * 
	 * @param v
	 *            The value to be extracted.
	 * @return The rect extracted from v or null when v is null or does not hold a float array.
	 */
	public static RectF toRectF(Value v) {
		// type 11: float array
		if (v == null || v.getType() != 11) {
			return null;
		}
		// With fewer than four floats the rect stays all zero.
		RectF result = new RectF();
		float[] bounds = v.getFloats();
		if (bounds != null && bounds.length >= 4) {
			// Order is left, top, right, bottom, matching toValue(RectF).
			result.set(bounds[0], bounds[1], bounds[2], bounds[3]);
		}
		return result;
	}

	/**
	 * Converts a rect to a value.
	 * 
	 * @param b
	 *            The rect to be converted.
	 * @return The value which contains b or null when b is null.
	 */
	public static Value toValue(RectF b) {
		if (b == null) {
			return null;
		}
		float[] bounds = new float[4];
		bounds[0] = b.left;
		bounds[1] = b.top;
		bounds[2] = b.right;
		bounds[3] = b.bottom;
		return new FloatArrayValue(bounds);
	}

	/**
	 * Extracts a paint style from the given value.
	 * 
	 * @param v
	 *            The value to be extracted.
	 * @param defValue
	 *            The default value returned when v does not hold a valid style index.
	 * @return The paint style extracted from v or defValue.
	 */
	public static Paint.Style toPaintStyle(Value v, Paint.Style defValue) {
		Paint.Style[] styles = Paint.Style.values();
		// The fallback styles.length is one past the last index, so a null or non-int value falls
		// to defValue. With the three styles FILL, STROKE and FILL_AND_STROKE, 3 or -1 gives
		// defValue.
		int index = toInt(v, styles.length);
		if (index >= styles.length || index < 0) {
			return defValue;
		}
		return styles[index];
	}

	/**
	 * Extracts a bitmap from the given value.
	 * 
	 * @param v
	 *            The value to be extracted.
	 * @return The bitmap extracted from v or null when v holds no bytes or they cannot be decoded.
	 */
	public static Bitmap toBitmap(Value v) {
		// type 6: byte array
		if (v == null || v.getType() != 6) {
			return null;
		}
		byte[] bytes = v.getBytes();
		// Null or empty bytes return null without decoding; decodeByteArray also returns null for
		// data it cannot decode.
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/**
	 * Converts a bitmap to a value.
	 * 
	 * @param bitmap
	 *            The bitmap value to be converted.
	 * @return The value which contains bitmap or null when bitmap is null.
	 */
	public static Value toValue(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		// PNG keeps the alpha channel, which JPEG cannot store. Bitmaps without alpha are stored
		// as JPEG at quality 80, and PNG ignores that quality.
		Bitmap.CompressFormat format = bitmap.hasAlpha() ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		bitmap.compress(format, 80, outputStream);
		return new ByteArrayValue(outputStream.toByteArray());
	}

	/**
	 * Extracts a string from the given value.
	 * 
	 * @param v
	 *            The value to be extracted.
	 * @return The string extracted from v or null when v is null or does not hold chars.
	 */
	public static String toString(Value v) {
		// type 7: char array
		if (v == null || v.getType() != 7) {
			return null;
		}
		char[] chars = v.getChars();
		// A char value holding no array gives an empty string, while a wrong type gives null, so
		// callers can tell the two apart.
		return (chars == null) ? "" : new String(chars);
	}

	/**
	 * Converts a string to a value.
	 * 
	 * @param s
	 *            The string value to be converted.
	 * @return The value which contains s or null when s is null.
	 */
	public static Value toValue(String s) {
		if (s == null) {
			return null;
		}
		return new CharArrayValue(s.toCharArray());
	}

	/**
	 * Extracts an array of int from the given value.
	 * 
	 * @param v
	 *            The value to be extracted.
	 * @return The array of int extracted from v or null when v is null or does not hold an int array.
	 */
	public static int[] toIntArray(Value v) {
		// type 9: int array
		if (v == null || v.getType() != 9) {
			return null;
		}
		// The int array is returned as the value gives it, and may be null.
		return (v.getInts());
	}

	/**
	 * Converts an array of int to a value.
	 * 
	 * @param ia
	 *            The array of int value to be converted.
	 * @return The value which contains ia or null when ia is null.
	 */
	public static Value toValue(int[] ia) {
		if (ia == null) {
			return null;
		}
		return new IntArrayValue(ia);
	}

	/**
	 * Converts an array of byte to a value.
	 * 
	 * @param ba
	 *            The array of byte value to be converted.
	 * @return The value which contains ba or null when ba is null.
	 */
	public static Value toValue(byte[] ba) {
		if (ba == null) {
			return null;
		}
		return new ByteArrayValue(ba);
	}

	/**
	 * Extracts an array of byte from the given value.
	 * 
	 * @param v
	 *            The value to be extracted.
	 * @return The array of byte extracted from v or null when v is null or does not hold a byte array.
	 */
	public static byte[] toBytes(Value v) {
		// type 6: byte array
		if (v == null || v.getType() != 6) {
			return null;
		}
		return v.getBytes();
	}

	/**
	 * Convert an array of float to a value.
	 * 
	 * @param floats
	 *            The array of float to be converted.
	 * @return The value which contains floats or null when floats is null.
	 */
	public static Value toValue(float[] floats) {
		if (floats == null) {
			return null;
		}
		return new FloatArrayValue(floats);
	}

}
