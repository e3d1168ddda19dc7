/*
 * Converts between JSON text and Java objects through one shared Gson instance. If parsing fails,
 * it shows a short toast and returns null instead of throwing.
 */
package cn.oa.android.util;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonUtil
{
	private static Gson gson = new Gson();

	/**
	 * 把Gson字符串转化为对象
	 */
	public static <T> T fromJson(Context context, String json, Class<T> clazz)
	{
		// The context is needed to show the failure toast, so a null context, text or target class
		// returns null without any parsing.
		if (context == null || json == null || clazz == null)
		{
			return null;
		}
		try
		{
			return gson.fromJson(json, clazz);
		}
		catch (Exception e)
		{
			// Any parse error lands here, so malformed JSON or a type mismatch returns null.
			Toast.makeText(context, "接口数据解析失败，请联系开发人员。", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 把Gson字符串按指定类型转化为对象
	 */
	public static <T> T fromJson(Context context, String json, Type typeOfT)
	{
		if (context == null || json == null || typeOfT == null)
		{
			return null;
		}
		try
		{
			// A Type keeps generic arguments such as a list's element type, which a plain Class
			// loses to erasure.
			return gson.fromJson(json, typeOfT);
		}
		catch (Exception e)
		{
			Toast.makeText(context, "接口数据解析失败，请联系开发人员。", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		return null;
	}

	public static String toJson(Object object)
	{
		return gson.toJson(object);
	}

}
