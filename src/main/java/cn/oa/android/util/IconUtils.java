/*
 * Picks a drawable resource id for a file from its name's suffix. It also offers one lazily
 * created shared instance.
 */
package cn.oa.android.util;

import cn.oa.android.app.R;

public class IconUtils {

	private static IconUtils instance = null;
	private boolean initialized = false;

	private IconUtils() {
		super();
	}

	/**
	 * Creates the instance on the first call and returns the same one afterwards.
	 */
	public static IconUtils get() {
		if (instance == null)
			instance = new IconUtils();
		return instance;
	}

	/**
	 * 根据文件名，返回响应图标。
	 */
	public static int getFileIconByName(String fileName) {
		
		// The suffix match is case-sensitive, so "a.DOC" or "a.docx" gets attachment_2, and
		// fileName must not be null.
		int result = 0;
		if (fileName.endsWith(".txt")) {
			result = R.drawable.application_file_icon;
		} else if (fileName.endsWith(".doc")) {
			result = R.drawable.application_file_word_icon;
		} else if (fileName.endsWith(".xls")) {
			result = R.drawable.application_file_excel_icon;
		} else {
			result = R.drawable.attachment_2;
		}
		return result;
	}

	

}
