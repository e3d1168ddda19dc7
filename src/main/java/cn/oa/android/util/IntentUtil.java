/*
 * Chooses a MIME type from a file name's extension through Android's MimeTypeMap and sets it,
 * together with the URI, on an Intent.
 */
package cn.oa.android.util;

import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

/**
 * 按文件扩展名给打开文件的 Intent 设置 MIME 类型
 */
public class IntentUtil {

	/**
	 * 未知扩展名返回 "*\/*"
	 */
	public static String getMIMEType(String fileName) {
		String type = null;
		int dot = fileName.lastIndexOf('.');
		if (dot >= 0) {
			// The lookup uses only the text after the last dot, lowercased, so "Scan.PDF" looks up
			// "pdf".
			type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
					fileName.substring(dot + 1).toLowerCase());
		}
		return type == null ? "*/*" : type;
	}

	public static void setDataAndType(Intent intent, Uri uri, String fileName) {
		intent.setDataAndType(uri, getMIMEType(fileName));
	}
}
