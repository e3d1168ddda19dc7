/*
 * Wraps android.util.Base64. Encoding gives a single line with no line breaks, and decoding
 * reports malformed input as an IOException with the same message.
 */
package cn.oa.android.util;

import java.io.IOException;

/**
 * Base64 编码与解码（标准字母表，不换行）
 */
public class Base64 {

	public static String encodeBytes(byte[] source) {
		return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(byte[] source) throws IOException {
		try {
			return android.util.Base64.decode(source, android.util.Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			throw new IOException(e.getMessage());
		}
	}
}
