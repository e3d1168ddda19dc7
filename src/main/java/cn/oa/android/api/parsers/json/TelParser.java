/*
 * Fills a TelInfo from one teleconference record, with every key optional and read as text except
 * count. Several JSON names differ from their fields: teleconferenceid sets telid, starttime sets
 * createtime, username sets the name and userno sets the uid.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.api.types.ApiDataType;
import cn.oa.android.api.types.TelInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class TelParser extends AbstractParser {

	@Override
	public final ApiDataType parseObject(final JSONObject json)
			throws JSONException {
		TelInfo result = new TelInfo();

		if (json.has("teleconferenceid")) {
			result.setTelid((json.getString("teleconferenceid")));
		}
		if (json.has("title")) {
			result.setTitle(json.getString("title"));
		}
		if (json.has("starttime")) {
			result.setCreatetime(json.getString("starttime"));
		}
		if (json.has("state")) {
			result.setState(json.getString("state"));
		}
		if (json.has("status")) {
			result.setStatus(json.getString("status"));
		}
		if (json.has("phone"))
			result.setPhone(json.getString("phone"));

		// phone and telphone both set the phone. telphone is applied later, so it wins when a
		// record carries both.
		if (json.has("telphone")) {
			result.setPhone(json.getString("telphone"));
		}

		if (json.has("username"))
			result.setName(json.getString("username"));
		if (json.has("userno"))
			result.setUid(json.getString("userno"));

		// count arrives as text and goes through Integer.parseInt, so non-numeric text throws
		// NumberFormatException rather than JSONException.
		if (json.has("count"))
			result.setCount(Integer.parseInt(json.getString("count")));

		if (json.has("mid"))
			result.setMid(json.getString("mid"));

		if (json.has("conferenceid"))
			result.setConferenceid(json.getString("conferenceid"));

		if (json.has("hostname"))
			result.setHostname(json.getString("hostname"));

		if (json.has("joinusers"))
			result.setJoinusers(json.getString("joinusers"));

		if (json.has("meetingname"))
			result.setMeetingname(json.getString("meetingname"));

		if (json.has("meetingdate"))
			result.setMeetingdate(json.getString("meetingdate"));

		if (json.has("nowtime"))
			result.setNowtime(json.getString("nowtime"));

		return result;
	}
}
