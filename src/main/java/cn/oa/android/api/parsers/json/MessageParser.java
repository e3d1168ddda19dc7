/*
 * Copies one message JSON object into a MessageInfo, reading each key only when present. msgid,
 * itemcount, id and is_read are taken as ints, and every other key as a string.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.api.types.ApiDataType;
import cn.oa.android.api.types.MessageInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageParser extends AbstractParser {

	@Override
	public final ApiDataType parseObject(final JSONObject json) throws JSONException {
		MessageInfo instance = new MessageInfo();
		if(json.has("title"))
			instance.setTitle(json.getString("title"));
		if(json.has("name"))
			instance.setName(json.getString("name"));
		if (json.has("content"))
			instance.setContent(json.getString("content"));
		if (json.has("logo"))
			instance.setUserlogo(json.getString("logo"));
		if (json.has("msgid"))
			instance.setMsgid(json.getInt("msgid"));
		if (json.has("itemcount"))
			instance.setItemCount(json.getInt("itemcount"));
		if (json.has("type"))
			instance.setType(json.getString("type"));
		if (json.has("id"))
			instance.setId(json.getInt("id"));
		if(json.has("createtime"))
			instance.setCreatetime(json.getString("createtime"));
		if(json.has("nowtime"))
			instance.setNowtime(json.getString("nowtime"));
		
		// is_can_open is passed on in its string form. is_read is written straight to the public
		// field instead of through a setter.
		if(json.has("is_can_open"))
			instance.setCanOpen(json.getString("is_can_open"));
		
		if(json.has("is_read"))
			instance.is_read = json.getInt("is_read");
		return instance;
	}
}
