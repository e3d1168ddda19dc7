/*
 * Static string helpers modelled on PHP's md5, base64 and substr, used by Client's cipher. Base64
 * maps characters and bytes one to one through ISO-8859-1, so cipher text whose characters are 0
 * to 255 survives encoding and decoding.
 */
package cn.oa.android.api.http;

import cn.oa.android.util.Base64V2;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class PHPFunctions {

	protected static String md5(String text) {
		MessageDigest mDigest;
		try {
			mDigest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		}
		byte[] bytes = mDigest.digest(text.getBytes());

		StringBuffer md5 = new StringBuffer();
		int i = 0;
		while (i < bytes.length) {
			String md5Temp = Integer.toHexString(0xFF & bytes[i]);
			// Pads single hex digits, e.g. byte 0x0A gives "a" then "0a", so a 16-byte digest
			// becomes 32 lowercase characters.
			if (md5Temp.length() == 1)
				md5.append("0").append(md5Temp);
			else
				md5.append(md5Temp);

			i = i + 1;
		}
		return md5.toString();
	}

	protected static String md5Long(long value) {
		return md5(String.valueOf(value));
	}

	protected static String base64Encode(String text) {

		String str;
		try {
			str = new String(Base64V2.encode(text.getBytes("iso-8859-1")));
		} catch (Exception e) {
			// On failure the exception's message is returned in place of the encoding.
			str = e.getMessage();
		}

		return str;
	}

	protected static String base64Decode(String text) {

		String str;
		try {
			char[] chars = text.toCharArray();
			byte[] bytes = Base64V2.decode(chars);
			str = new String(bytes, "iso-8859-1");
		} catch (Exception e) {
			e.printStackTrace();
			// Returns null when the input cannot be decoded.
			str = null;
		}

		return str;
	}

	protected static String substringRange(String text, int start, int length) {
		// Length-based, unlike String.substring; throws StringIndexOutOfBoundsException when start
		// + length passes the end.
		return text.substring(start, start + length);
	}

	protected static String substringFrom(String text, int start) {
		String str;
		// A zero or negative start counts from the end: -4 on a 32-character string starts at 28,
		// and 0 yields the empty string.
		if (start > 0) {
			str = text.substring(start);
		} else {
			str = text.substring(text.length() + start);
		}

		return str;
	}

}
