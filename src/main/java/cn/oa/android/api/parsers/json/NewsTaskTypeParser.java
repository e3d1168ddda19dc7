/*
 * Builds a NewsTaskTypeInfo from the id, name and paramvalue keys, all read as strings. A missing
 * key leaves that property at the type's default rather than setting an empty string.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.api.types.ApiDataType;
import cn.oa.android.api.types.NewsTaskTypeInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsTaskTypeParser extends AbstractParser {

	@Override
	public final ApiDataType parseObject(JSONObject obj) throws JSONException {
		NewsTaskTypeInfo item = new NewsTaskTypeInfo();
		if (obj.has("id"))			item.setId( obj.getString("id") == null ? "" : obj.getString("id") );
		if (obj.has("name"))		item.setName( obj.getString("name") == null ? "" : obj.getString("name") );
		if (obj.has("paramvalue"))	item.setParamvalue( obj.getString("paramvalue") == null ? "" : obj.getString("paramvalue"));
		
		return item;
	}
}
