/*
 * Thin helpers over org.json. They do optional reads with defaults, and they parse server reply
 * text into API types through a given Parser, either as one object or, wrapped in a GroupParser,
 * as a list.
 */
package cn.oa.android.util;

import cn.oa.android.api.parsers.json.GroupParser;
import cn.oa.android.api.parsers.json.Parser;
import cn.oa.android.api.types.ApiDataType;
import cn.oa.android.api.types.Group;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器 JSON 的读取与解析
 */
public class JSONUtils {

	/**
	 * 缺少或不是数值时返回 defaultValue
	 */
	public static int getInt(JSONObject json, String key, int defaultValue) {
		return json.optInt(key, defaultValue);
	}

	public static String getString(JSONObject json, String key, String defaultValue) {
		return json.optString(key, defaultValue);
	}

	/**
	 * json 是一个对象的文本；缺少 key 时返回 defaultValue
	 */
	public static JSONArray getJSONArray(String json, String key, JSONArray defaultValue) throws JSONException {
		// Text that is not a JSON object throws JSONException here; only a missing or non-array
		// value for key yields defaultValue.
		JSONArray array = new JSONObject(json).optJSONArray(key);
		return array == null ? defaultValue : array;
	}

	@SuppressWarnings("unchecked")
	public static <T extends ApiDataType> T consume(Parser parser, String json) throws JSONException {
		// The cast is unchecked, so a wrong T shows up as a ClassCastException at the caller's
		// assignment, not here.
		return (T) parser.parseObject(new JSONObject(json));
	}

	/**
	 * 用 GroupParser 把列表回复解析成 Group；无法解析时返回 null
	 */
	@SuppressWarnings("unchecked")
	public static Group consumeList(Parser parser, String json) {
		try {
			return new GroupParser(parser).parseGroup(new JSONObject(json));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
