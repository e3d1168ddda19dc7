package cn.oa.android.api.http;

import cn.oa.android.util.Base64V2;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class PHPFunctions {

	protected static String md5(String paramString) {
		MessageDigest mDigest;
		try {
			mDigest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		}
		byte[] arrayOfByte = mDigest.digest(paramString.getBytes());

		StringBuffer md5 = new StringBuffer();
		int i = 0;
		while (i < arrayOfByte.length) {
			String md5Temp = Integer.toHexString(0xFF & arrayOfByte[i]);
			if (md5Temp.length() == 1)
				md5.append("0").append(md5Temp);
			else
				md5.append(md5Temp);

			i = i + 1;
		}
		return md5.toString();
	}

	protected static String md5Long(long paramlong) {
		return md5(String.valueOf(paramlong));
	}

	protected static String base64Encode(String paramString) {

		String str;
		try {
			str = new String(Base64V2.encode(paramString.getBytes("iso-8859-1")));
		} catch (Exception e) {
			str = e.getMessage();
		}

		return str;
	}

	protected static String base64Decode(String paramString) {

		String str;
		try {
			char[] arrayOfChar = paramString.toCharArray();
			byte[] arrayOfByte = Base64V2.decode(arrayOfChar);
			str = new String(arrayOfByte, "iso-8859-1");
		} catch (Exception e) {
			e.printStackTrace();
			str = null;
		}

		return str;
	}

	protected static String substringRange(String paramString, int paramInt1, int paramInt2) {
		return paramString.substring(paramInt1, paramInt1 + paramInt2);
	}

	protected static String substringFrom(String paramString, int paramInt) {
		String str;
		if (paramInt > 0) {
			str = paramString.substring(paramInt);
		} else {
			str = paramString.substring(paramString.length() + paramInt);
		}

		return str;
	}

}
