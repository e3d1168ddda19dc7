/*
 * Builds the encrypted query string for server API calls, using static settings that every caller
 * shares. uc_api_requestdata adds an agent hash and a timestamp to the form-encoded parameters,
 * encrypts them with authCode under authKey, URL-encodes the result and places it in the input
 * field. authCode is a reversible RC4 cipher that carries a salt, an expiry and a checksum.
 */
package cn.oa.android.api.http;

import java.net.URLEncoder;

public class Client extends PHPFunctions {
	public static boolean enabled = true;
	public static String host = "127.0.0.1";
	public static String apiUrl = "http://localhost/uc";
	public static String dbType = "";
	public static String authKey = "YOUR_UC_AUTH_KEY";
	public static String apiVersion = "3";
	public static String clientVersion = "1.0";
	public static String buildDate = "20090212";

	public static String basePath = "";
	/**
	 * dataDir and apiHandler are computed once when the class initialises, so later assignments to
	 * basePath or dbType do not change them.
	 */
	public static String dataDir = basePath + "./data/";
	public static String dataSubdir = "UC_API" + "/data";
	public static String apiHandler = (dbType.equals("mysql")) ? "uc_api_mysql"
			: "uc_api_post";
	public static String[] extraArgs = {};

	public static String uc_api_requestdata(String paramString) {
		// Seconds since the epoch, while the outer time field added below is in milliseconds.
		String str = "time=" + System.currentTimeMillis() / 1000;

		paramString = paramString + "&agent=" + md5("");
		paramString = paramString + "&" + str;

		paramString = authCode(paramString, "ENCODE", authKey);
		paramString = URLEncoder.encode(paramString);
		paramString = "m=&a=&inajax=2&release=&input=" + paramString
				+ "&appid=0&agent=mobile&time=" + System.currentTimeMillis();
		return paramString;
	}

	// RC4 over the data with a key derived from md5 hashes of the auth key
	private static String authCode(String paramString1, String paramString2,
			String paramString3) {
		// md5 of the key is split in halves: the hashed second half becomes keyb, the checksum
		// salt, and the hashed first half becomes the base key.
		String str1 = md5(paramString3 == null ? authKey : paramString3);
		String keyb = md5(substringRange(str1, 16, 16));
		str1 = substringRange(str1, 0, 16);
		str1 = md5(str1);
		String str2;
		// The four-character salt comes from the last four hex characters of md5 of the current
		// milliseconds on ENCODE. On DECODE it is read from the front of the ciphertext, so both
		// sides build the same key.
		if (paramString2.equals("DECODE")) {
			str2 = substringRange(paramString1, 0, 4);
		} else {
			long time = System.currentTimeMillis();
			String md5Time = md5Long(time);

			str2 = substringFrom(md5Time, -4);
		}
		// The 32-character base key plus md5 of key and salt gives a 64-character RC4 key, so clen
		// is 64.
		str1 = str1 + md5(str1 + str2);

		int clen = str1.length();
		if (paramString2.equals("DECODE")) {
			paramString1 = substringFrom(paramString1, 4);
			paramString1 = base64Decode(paramString1);
		} else {
			// ten-digit expiry of 0 (no expiry check), then a 16-char checksum
			paramString1 = "0000000000"
					+ substringRange(md5(paramString1 + keyb), 0, 16)
					+ paramString1;
		}

		int slen = paramString1.length();
		StringBuffer bbox = new StringBuffer();
		int index = 0, y = 0, x = 0, max = 256;
		int[] rndkey = new int[max];
		int[] box = new int[max];
		// RC4 key scheduling starts box as the identity permutation and shuffles it with the key
		// characters repeated cyclically, where rndkey[i] is key char i mod 64.
		for (int i = 0; i < max; i++) {
			box[i] = i;
		}
		for (int i = 0; i <= 255; i++) {
			rndkey[i] = str1.charAt(i % clen);
		}
		for (int i = 0; i < max; i++) {
			index = (index + box[i] + rndkey[i]) % max;
			y = box[i];
			box[i] = box[index];
			box[index] = y;
		}
		index = x = 0;

		// Each character is XORed with one keystream byte; XOR undoes itself, so this loop serves
		// both directions.
		for (int i = 0; i < slen; i++) {
			index = (index + 1) % max;
			x = (x + box[index]) % max;

			int z = box[index];
			box[index] = box[x];
			box[x] = z;

			int j = (box[index] + box[x]) % max;
			int k = paramString1.charAt(i);
			int l = box[j];

			int c = k ^ l;

			bbox.append((char) c);
		}

		String box2;
		if (paramString2.equals("DECODE")) {
			box2 = bbox.substring(0, bbox.length());
			// The decode is accepted only if the first ten digits are 0 or a future Unix time, and
			// characters 10 to 25 equal the first 16 hex characters of md5(payload + keyb). The
			// payload starts at 26, which is 10 plus 16.
			if ((Integer.parseInt(substringRange(box2.toString(), 0, 10)) == 0 || (Long
					.parseLong(substringRange(box2.toString(), 0, 10))
					- System.currentTimeMillis() / 1000 > 0))
					&& substringRange(box2.toString(), 10, 16).equals(
							substringRange(
									md5(substringFrom(box2.toString(), 26)
											+ keyb), 0, 16))) {
				box2 = substringFrom(box2.toString(), 26);
			} else {
				box2 = "";
			}
		} else {
			// The salt leads in clear so DECODE can rebuild the key, and the base64 '=' padding is
			// stripped.
			box2 = str2
					+ base64Encode((String) (bbox.toString())).replaceAll("=",
							"");
		}

		return box2;
	}

}
