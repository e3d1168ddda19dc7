/*
 * Maps one meeting-room JSON object to a MeetingaddressInfo, copying roomname and roomid when
 * present. roomid stays a string rather than a number.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.api.types.ApiDataType;
import cn.oa.android.api.types.MeetingaddressInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class MeetingaddressParser extends AbstractParser {

	@Override
	public final ApiDataType parseObject(JSONObject json) throws JSONException {
		MeetingaddressInfo instance = new MeetingaddressInfo();
		if(json.has("roomname"))
			instance.setRoomname(json.getString("roomname"));
		if(json.has("roomid"))
			instance.setRoomid(json.getString("roomid"));
		return instance;
	}

}
