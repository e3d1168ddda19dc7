package cn.oa.android.util;

import android.content.Context;

/**
 * 按名称查找本应用的资源编号
 */
public class GetIdentifierUtil {

	/** 例如 getIdentifier("tv1", "id", context) 得 R.id.tv1；没有该资源时为 0 */
	public static int getIdentifier(String name, String type, Context context) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
