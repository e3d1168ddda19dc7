/*
 * Encrypts a string's UTF-8 bytes with DES in ECB mode with PKCS5 padding, under the key built
 * from the class constant, and stores the result as Base64 text. decryptByDES reverses these
 * steps; both methods return an empty string on any failure.
 */
package cn.oa.android.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 本地保存密码用的 DES 加密，密文以 Base64 文本存储
 */
public class Encryptor {

	private static final String KEY = "oacn#pwd";

	/**
	 * A new Cipher is built on each call; Cipher instances are not thread-safe, so concurrent
	 * calls never share one.
	 */
	private static Cipher cipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		// DESKeySpec uses the first 8 bytes of the encoded key.
		cipher.init(mode, SecretKeyFactory.getInstance("DES")
				.generateSecret(new DESKeySpec(KEY.getBytes("UTF-8"))));
		return cipher;
	}

	public static String encryptByDES(String text) {
		try {
			return Base64.encodeBytes(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes("UTF-8")));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 空串（已清除的密码）或无法解密的内容返回空串
	 */
	public static String decryptByDES(String text) {
		if (text == null || text.length() == 0) {
			return "";
		}
		try {
			return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text.getBytes("UTF-8"))), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
