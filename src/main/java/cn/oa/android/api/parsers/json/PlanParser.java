/*
 * Converts one JSON plan object into a PlanInfo by copying each present key into its setter. Ids,
 * userno, status, type, readstatus and count are read as integers and the rest as strings. Missing
 * keys are skipped, except cctousers, which always receives a value.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.api.types.ApiDataType;
import cn.oa.android.api.types.PlanInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class PlanParser extends AbstractParser
{

	@Override
	public final ApiDataType parseObject(JSONObject json)
			throws JSONException
	{
		PlanInfo plan = new PlanInfo();
		if (json.has("planid"))		plan.setID(json.getInt("planid"));
		if (json.has("title"))		plan.setTitle(json.getString("title"));
		if (json.has("content"))		plan.setContent(json.getString("content"));
		if (json.has("starttime"))	plan.setStartTime(json.getString("starttime"));
		if (json.has("endtime"))		plan.setEndTime(json.getString("endtime"));
		if (json.has("userno"))		plan.setUserNo(json.getInt("userno"));
		if (json.has("username"))	plan.setUserName(json.getString("username"));
		if (json.has("status"))		plan.setStatus(json.getInt("status"));
		if (json.has("type"))		plan.setType(json.getInt("type"));
		if (json.has("readusers"))	plan.setReadUsers(json.getString("readusers"));
		if (json.has("createtime"))	plan.setCreateTime(json.getString("createtime"));//创建时间
		if (json.has("attachments"))	plan.setAttachments(json.getString("attachments"));
		if (json.has("readstatus"))	plan.setReadStatus(json.getInt( "readstatus"));
		if (json.has("tousers"))		plan.setTousers(json.getString("tousers"));
		if (json.has("count"))		plan.setCount(json.getInt("count"));
		if (json.has("firstcomment"))plan.setFirstComment(json.getString("firstcomment"));
		if (json.has("commentcount"))plan.setCommentCount(json.getString("commentcount"));
		if (json.has("nowtime"))		plan.setNowTime(json.getString("nowtime"));
		if (json.has("planitem"))	plan.setItem(json.getString("planitem"));
		// cctousers is normalized: the literal text "null" becomes "", and when the key is absent
		// the else branch also stores "". For example, {"cctousers":"null"} and {} both end with
		// ccUsers equal to "". The cc-reader and unread lists below get no such mapping, so they
		// keep whatever string getString returns.
		if (json.has("cctousers")) {
			String cctousers = json.getString("cctousers");
			if ("null".equals(cctousers)) {
				cctousers = "";
			}
			plan.setCcUsers(cctousers);
		} else {
			plan.setCcUsers("");
		}
		if (json.has("ccreadusers"))	plan.setCcReaders(json.getString("ccreadusers"));
		if (json.has("unreadusers"))	plan.setUnReaders(json.getString("unreadusers"));
		if (json.has("ccunreadusers")) plan.setCcUnReaders(json.getString("ccunreadusers"));
		return plan;
	}
}
