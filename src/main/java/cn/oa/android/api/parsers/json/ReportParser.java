package cn.oa.android.api.parsers.json;

import cn.oa.android.api.types.ApiDataType;
import cn.oa.android.api.types.ReportInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps a report JSON object onto ReportInfo. The cc and unread user lists turn the text "null"
 * into "".
 */
public class ReportParser extends AbstractParser
{

	@Override
	public final ApiDataType parseObject(JSONObject localJSONObject)
			throws JSONException
	{
		ReportInfo localQuote = new ReportInfo();
		if (localJSONObject.has("reportid"))
			localQuote.setID(localJSONObject.getInt("reportid")); // id
		if (localJSONObject.has("title"))
			localQuote.setTitle(localJSONObject.getString("title"));
		if (localJSONObject.has("content"))
			localQuote.setContent(localJSONObject.getString("content"));
		if (localJSONObject.has("starttime"))
			localQuote.setStartTime(localJSONObject.getString("starttime"));
		if (localJSONObject.has("endtime"))
			localQuote.setEndTime(localJSONObject.getString("endtime"));
		if (localJSONObject.has("userno"))
			localQuote.setUserNo(localJSONObject.getInt("userno"));
		if (localJSONObject.has("username"))
			localQuote.setUserName(localJSONObject.getString("username"));
		if (localJSONObject.has("status"))
			localQuote.setStatus(localJSONObject.getInt("status"));
		// readusers is stored as given, the text "null" included.
		if (localJSONObject.has("readusers"))
			localQuote.setReadUsers(localJSONObject.getString("readusers"));
		if (localJSONObject.has("type"))
			localQuote.setType(localJSONObject.getInt("type"));
		if (localJSONObject.has("createtime"))
			localQuote.setCreateTime(localJSONObject.getString("createtime"));// 创建时间
		if (localJSONObject.has("attachments"))
			localQuote.setAttachments(localJSONObject.getString("attachments"));
		if (localJSONObject.has("readstatus"))
			localQuote.setReadStatus(localJSONObject.getInt("readstatus"));
		if (localJSONObject.has("tousers"))
			localQuote.setTousers(localJSONObject.getString("tousers"));
		if (localJSONObject.has("count"))
			localQuote.setCount(localJSONObject.getInt("count"));
		if (localJSONObject.has("firstcomment"))
			localQuote.setFirstComment(localJSONObject
					.getString("firstcomment"));
		if (localJSONObject.has("commentcount"))
			localQuote.setCommentCount(localJSONObject
					.getString("commentcount"));
		if (localJSONObject.has("nowtime"))
			localQuote.setNowTime(localJSONObject.getString("nowtime"));
		if (localJSONObject.has("reportitem"))
			localQuote.setItem(localJSONObject.getString("reportitem"));
		// getString turns a JSON null into the text "null". It is replaced with "" so callers only
		// test for empty.
		if (localJSONObject.has("cctousers")) {
			String cctousers = localJSONObject.getString("cctousers");
			if ("null".equals(cctousers)) {
				cctousers = "";
			}
			localQuote.setCcUsers(cctousers);
		} else {
			localQuote.setCcUsers("");
		}
		if (localJSONObject.has("ccreadusers")) {
			String ccreadusers = localJSONObject.getString("ccreadusers");
			if ("null".equals(ccreadusers)) {
				ccreadusers = "";
			}
			localQuote.setCcReaders(ccreadusers);
		}
		if (localJSONObject.has("unreadusers")) {
			String unreadusers = localJSONObject.getString("unreadusers");
			if ("null".equals(unreadusers)) {
				unreadusers = "";
			}
			localQuote.setUnReaders(unreadusers);
		} 
		
		if (localJSONObject.has("ccunreadusers")) {
			String ccunreadusers = localJSONObject.getString("ccunreadusers");
			if ("null".equals(ccunreadusers)) {
				ccunreadusers = "";
			}
			localQuote.setCcUnReaders(ccunreadusers);
		}
		return localQuote;
	}
}
