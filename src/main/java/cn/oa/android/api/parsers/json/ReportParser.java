/*
 * Converts one JSON report object into a ReportInfo by setting each present key through its
 * setter. reportid, userno, status, type, readstatus and count are read as integers, and
 * everything else as strings. For the four reader-list keys at the end, the literal text "null" is
 * replaced by "" before it reaches ReportInfo.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.api.types.ApiDataType;
import cn.oa.android.api.types.ReportInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportParser extends AbstractParser
{

	@Override
	public final ApiDataType parseObject(JSONObject json)
			throws JSONException
	{
		ReportInfo report = new ReportInfo();
		if (json.has("reportid"))
			report.setID(json.getInt("reportid")); // id
		if (json.has("title"))
			report.setTitle(json.getString("title"));
		if (json.has("content"))
			report.setContent(json.getString("content"));
		if (json.has("starttime"))
			report.setStartTime(json.getString("starttime"));
		if (json.has("endtime"))
			report.setEndTime(json.getString("endtime"));
		if (json.has("userno"))
			report.setUserNo(json.getInt("userno"));
		if (json.has("username"))
			report.setUserName(json.getString("username"));
		if (json.has("status"))
			report.setStatus(json.getInt("status"));
		if (json.has("readusers"))
			report.setReadUsers(json.getString("readusers"));
		if (json.has("type"))
			report.setType(json.getInt("type"));
		if (json.has("createtime"))
			report.setCreateTime(json.getString("createtime"));// 创建时间
		if (json.has("attachments"))
			report.setAttachments(json.getString("attachments"));
		if (json.has("readstatus"))
			report.setReadStatus(json.getInt("readstatus"));
		if (json.has("tousers"))
			report.setTousers(json.getString("tousers"));
		if (json.has("count"))
			report.setCount(json.getInt("count"));
		if (json.has("firstcomment"))
			report.setFirstComment(json
					.getString("firstcomment"));
		if (json.has("commentcount"))
			report.setCommentCount(json
					.getString("commentcount"));
		if (json.has("nowtime"))
			report.setNowTime(json.getString("nowtime"));
		if (json.has("reportitem"))
			report.setItem(json.getString("reportitem"));
		// cctousers is the only key that is always set: a missing key or "null" both give "". For
		// example, {"cctousers":"null"} and {} each leave ccUsers as "", while {"cctousers":"3,7"}
		// keeps "3,7".
		if (json.has("cctousers")) {
			String cctousers = json.getString("cctousers");
			if ("null".equals(cctousers)) {
				cctousers = "";
			}
			report.setCcUsers(cctousers);
		} else {
			report.setCcUsers("");
		}
		// The remaining three cc and unread lists map "null" to "" only when the key is present.
		// When the key is absent, the setter is not called, unlike cctousers above.
		if (json.has("ccreadusers")) {
			String ccreadusers = json.getString("ccreadusers");
			if ("null".equals(ccreadusers)) {
				ccreadusers = "";
			}
			report.setCcReaders(ccreadusers);
		}
		if (json.has("unreadusers")) {
			String unreadusers = json.getString("unreadusers");
			if ("null".equals(unreadusers)) {
				unreadusers = "";
			}
			report.setUnReaders(unreadusers);
		} 
		
		if (json.has("ccunreadusers")) {
			String ccunreadusers = json.getString("ccunreadusers");
			if ("null".equals(ccunreadusers)) {
				ccunreadusers = "";
			}
			report.setCcUnReaders(ccunreadusers);
		}
		return report;
	}
}
