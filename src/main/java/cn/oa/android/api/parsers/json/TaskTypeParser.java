/*
 * Reads the optional id and name of one task type into a TaskTypeInfo, both as strings; an absent
 * key leaves its field untouched.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.api.types.ApiDataType;
import cn.oa.android.api.types.TaskTypeInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskTypeParser extends AbstractParser {

	@Override
	public final ApiDataType parseObject(final JSONObject json) throws JSONException {
		TaskTypeInfo info = new TaskTypeInfo();

		if (json.has("id"))
			info.setId(json.getString("id")==null?"":json.getString("id"));
		
		if (json.has("name"))
			info.setName(json.getString("name")==null?"":json.getString("name"));
		
		return info;
	}
}
