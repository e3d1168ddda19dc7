/*
 * Exposes android.util.Base64 with char arrays. Encoding gives one unbroken line, and decoding
 * uses the default flags.
 */
package cn.oa.android.util;

/**
 * Base64 编码与解码，按字符数组进出
 */
public class Base64V2 {

	public static char[] encode(byte[] in) {
		return android.util.Base64.encodeToString(in, android.util.Base64.NO_WRAP).toCharArray();
	}

	/**
	 * 非法的 Base64 文本抛出 IllegalArgumentException
	 */
	public static byte[] decode(char[] in) {
		return android.util.Base64.decode(new String(in), android.util.Base64.DEFAULT);
	}
}
