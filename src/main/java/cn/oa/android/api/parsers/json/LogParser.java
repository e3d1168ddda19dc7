/*
 * Implements AbstractParser's parseObject for one log entry, copying each present key into a
 * LogInfo and leaving any absent key at the field's default.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.api.types.ApiDataType;
import cn.oa.android.api.types.LogInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class LogParser extends AbstractParser {

	@Override
	public final ApiDataType parseObject(final JSONObject json)
			throws JSONException {
		LogInfo instance = new LogInfo();
		if (json.has("id"))
			instance.id = json.getInt("id");
		// The name key is read as an int into userNo, so a non-numeric name raises JSONException.
		if(json.has("name"))
			instance.userNo = json.getInt("name");
		if (json.has("count"))
			instance.count = json.getInt("count");
		
		if (json.has("type"))
			instance.type = json.getInt("type");
		
		if (json.has("operate"))
			instance.operate = json.getInt("operate");
		
		if (json.has("title"))
			instance.title = json.getString("title");
		
		if (json.has("ip"))
			instance.ip = json.getString("ip");
		
		if (json.has("actiontime"))
			instance.actiontime = json.getString("actiontime");
		
		//String nowtime > now time from server.
		if (json.has("nowtime"))
			instance.nowtime = json.getString("nowtime");
		
		return instance;
	}
}
