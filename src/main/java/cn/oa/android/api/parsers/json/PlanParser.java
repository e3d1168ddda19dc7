package cn.oa.android.api.parsers.json;

import cn.oa.android.api.types.ApiDataType;
import cn.oa.android.api.types.PlanInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps a plan JSON object onto PlanInfo. Of all the fields, only cctousers is normalized and
 * always set.
 */
public class PlanParser extends AbstractParser
{

	@Override
	public final ApiDataType parseObject(JSONObject localJSONObject)
			throws JSONException
	{
		PlanInfo localQuote = new PlanInfo();
		if (localJSONObject.has("planid"))		localQuote.setID(localJSONObject.getInt("planid"));
		if (localJSONObject.has("title"))		localQuote.setTitle(localJSONObject.getString("title"));
		if (localJSONObject.has("content"))		localQuote.setContent(localJSONObject.getString("content"));
		if (localJSONObject.has("starttime"))	localQuote.setStartTime(localJSONObject.getString("starttime"));
		if (localJSONObject.has("endtime"))		localQuote.setEndTime(localJSONObject.getString("endtime"));
		if (localJSONObject.has("userno"))		localQuote.setUserNo(localJSONObject.getInt("userno"));
		if (localJSONObject.has("username"))	localQuote.setUserName(localJSONObject.getString("username"));
		if (localJSONObject.has("status"))		localQuote.setStatus(localJSONObject.getInt("status"));
		if (localJSONObject.has("type"))		localQuote.setType(localJSONObject.getInt("type"));
		if (localJSONObject.has("readusers"))	localQuote.setReadUsers(localJSONObject.getString("readusers"));
		if (localJSONObject.has("createtime"))	localQuote.setCreateTime(localJSONObject.getString("createtime"));//创建时间
		if (localJSONObject.has("attachments"))	localQuote.setAttachments(localJSONObject.getString("attachments"));
		if (localJSONObject.has("readstatus"))	localQuote.setReadStatus(localJSONObject.getInt( "readstatus"));
		if (localJSONObject.has("tousers"))		localQuote.setTousers(localJSONObject.getString("tousers"));
		if (localJSONObject.has("count"))		localQuote.setCount(localJSONObject.getInt("count"));
		if (localJSONObject.has("firstcomment"))localQuote.setFirstComment(localJSONObject.getString("firstcomment"));
		if (localJSONObject.has("commentcount"))localQuote.setCommentCount(localJSONObject.getString("commentcount"));
		if (localJSONObject.has("nowtime"))		localQuote.setNowTime(localJSONObject.getString("nowtime"));
		if (localJSONObject.has("planitem"))	localQuote.setItem(localJSONObject.getString("planitem"));
		// getString turns a JSON null into the text "null". Replacing it with "" leaves callers a
		// single empty form to test for.
		if (localJSONObject.has("cctousers")) {
			String cctousers = localJSONObject.getString("cctousers");
			if ("null".equals(cctousers)) {
				cctousers = "";
			}
			localQuote.setCcUsers(cctousers);
		} else {
			localQuote.setCcUsers("");
		}
		// Unlike cctousers, these three lists pass the text "null" through unchanged.
		if (localJSONObject.has("ccreadusers"))	localQuote.setCcReaders(localJSONObject.getString("ccreadusers"));
		if (localJSONObject.has("unreadusers"))	localQuote.setUnReaders(localJSONObject.getString("unreadusers"));
		if (localJSONObject.has("ccunreadusers")) localQuote.setCcUnReaders(localJSONObject.getString("ccunreadusers"));
		return localQuote;
	}
}
