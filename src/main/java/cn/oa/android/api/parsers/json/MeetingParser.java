/*
 * Fills a MeetingInfo from one meeting JSON object, copying each key through its setter only if
 * the key is present. An object carrying any subset of the keys therefore parses, as long as each
 * value that is present converts to the expected kind.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.api.types.ApiDataType;
import cn.oa.android.api.types.MeetingInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class MeetingParser extends AbstractParser {

	@Override
	public final ApiDataType parseObject(final JSONObject json) throws JSONException {
		MeetingInfo instance = new MeetingInfo();
		// meetingid, status, count and userno are read with getInt. All other values are kept as
		// strings, including meetingroomid and the joinid, sitoutid and untreatedid values.
		if(json.has("meetingid"))
			instance.setMeetingid(json.getInt("meetingid"));
		
		if(json.has("meetingname")){
			instance.setMeetingname(json.getString("meetingname"));
		}
		
		if(json.has("meetingdate")){
			instance.setMeetingdate(json.getString("meetingdate"));
		}
		
		if(json.has("remarkattachmentids")){
			instance.setRemarkattachmentids(json.getString("remarkattachmentids"));
		}
		
		if(json.has("starttime")){
			instance.setStarttime(json.getString("starttime"));
		}
		
		if(json.has("endtime")){
			instance.setEndtime(json.getString("endtime"));
		}
		
		if(json.has("meetingaddress")){
			instance.setMeetingaddress(json.getString("meetingaddress"));
		}
		
		if(json.has("meetingcontent")){
			instance.setMeetingcontent(json.getString("meetingcontent"));
		}
		
		if(json.has("hostname")){
			instance.setHostname(json.getString("hostname"));
		}
		
		if(json.has("status")){
			instance.setStatus(json.getInt("status"));
		}
		
		if(json.has("remark")){
			instance.setRemark(json.getString("remark"));
		}

		// joinusers, joinuser and joinusername are three separate keys copied to three separate
		// setters; none of them falls back to another.
		if(json.has("joinusers")){
			instance.setJoinusers(json.getString("joinusers"));
		}
		
		if(json.has("joinuser")){
			instance.setJoinuser(json.getString("joinuser"));
		}
		
		if(json.has("joinusername")){
			instance.setJoinusername(json.getString("joinusername"));
		}
		
		if(json.has("count")){
			instance.setCount(json.getInt("count"));
		}

		if(json.has("attachments")){
			instance.setAttachments(json.getString("attachments"));
		}
		
		if(json.has("nowtime")){
			instance.setNowtime(json.getString("nowtime"));
		}
		if(json.has("userno"))
			instance.setUserno(json.getInt("userno"));
		// commentCount is read as a string and converted by Integer.valueOf. Text like "3" gives
		// 3, while non-numeric text raises NumberFormatException rather than JSONException.
		if(json.has("commentCount")){
			instance.setCommentCount(Integer.valueOf(json.getString("commentCount")));
		}
		if(json.has("joinid")){
			instance.setJoinId(json.getString("joinid"));
		}
		if(json.has("sitoutid")){
			instance.setSitOutId(json.getString("sitoutid"));
		}
		if(json.has("untreatedid")){
			instance.setUntreatedId(json.getString("untreatedid"));
		}
		if(json.has("username")){
			instance.setUsername(json.getString("username"));
		}
		if(json.has("meetingroomid")){
			instance.setMeetingroomid(json.getString("meetingroomid"));
		}
		
		
		
		return instance;
	}
}
