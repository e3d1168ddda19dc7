/*
 * Contract for the JSON parsers: parseObject turns one object into a T, and parseArray turns an
 * array into a Group.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.api.types.ApiDataType;
import cn.oa.android.api.types.Group;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public interface Parser<T extends ApiDataType> {
	
	T parseObject(JSONObject jsonObj) throws JSONException;

	Group parseArray(JSONArray jsonaArray) throws JSONException;
}
