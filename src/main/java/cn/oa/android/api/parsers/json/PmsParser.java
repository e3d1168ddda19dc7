/*
 * Builds a PmsInfo from one JSON message object by copying each present key into its setter.
 * Several list and name fields have the literal text "null" replaced by "", and is_read accepts
 * either a boolean or a number. Missing keys leave defaults, and a value the chosen getter cannot
 * convert raises JSONException, which abandons the whole object.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.api.types.ApiDataType;
import cn.oa.android.api.types.PmsInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class PmsParser extends AbstractParser
{

	@Override
	public final ApiDataType parseObject(JSONObject json) throws JSONException
	{
		PmsInfo pms = new PmsInfo();
		if (json.has("title")) pms.setTitle(json.getString("title"));
		if (json.has("pmsid")) pms.setPmsid(json.getInt("pmsid"));
		if (json.has("ismoresend")) pms.setIsmoresend(json.getInt("ismoresend"));
		if (json.has("createtime")) pms.setCreatetime(json.getString("createtime"));// 创建时间
		if (json.has("userno")) pms.setUserno(json.getInt("userno"));
		// This writes the same property as userno and runs after it, so when both keys are present
		// the userid value wins. For example, userno 5 with userid 9 leaves 9.
		if (json.has("userid")) pms.setUserno(json.getInt("userid"));// 用户ID
		if (json.has("username")) pms.setUsername(json.getString("username"));
		if (json.has("content")) pms.setContent(json.getString("content"));
		if (json.has("readusers")) {
			"null".equals(json.getString("readusers"));
			pms.setReadusers(json.getString("readusers"));
		}
		if (json.has("attachments")) pms.setAttachments(json.getString("attachments"));
		if (json.has("hasreadusers")) pms.setHasReaders(json.getString("hasreadusers"));// 已阅读人员
		if (json.has("cctousers")) pms.setCctousers(json.getString("cctousers"));
		if (json.has("is_read"))
		{
			// is_read is fetched untyped because it may arrive as a boolean or a number. true maps
			// to 1 and false to 0; anything else goes through getInt, so 2 stays 2 and a
			// non-numeric string throws.
			Object isRead = json.get("is_read");
			if ((isRead instanceof Boolean)) pms.setIs_read((Boolean) isRead ? 1 : 0);
			else pms.setIs_read(json.getInt("is_read"));
		}
		if (json.has("reply_count")) pms.setReply(json.getInt("reply_count"));
		if (json.has("count")) pms.setCount(json.getInt("count"));
		if (json.has("deadtime")) pms.setDeadtime(json.getString("deadtime"));
		if (json.has("type")) pms.setType(json.getString("type"));
		if (json.has("votetype")) pms.setVotetype(json.getInt("votetype"));
		if (json.has("data")) pms.setData(json.getString("data"));
		if (json.has("votestatus")) pms.setVotestatus(json.getInt("votestatus"));
		if (json.has("sumittime")) pms.setSumittime(json.getString("sumittime"));
		if (json.has("is_open")) pms.setIs_open(json.getInt("is_open"));
		if (json.has("voteid")) pms.setVoteid(json.getString("voteid"));
		if (json.has("firstcomment")) pms.setFirstcomment(json.getString("firstcomment"));
		if (json.has("commentcount")) pms.setCommentcount(json.getString("commentcount"));
		if (json.has("nowtime")) pms.setNowtime(json.getString("nowtime"));
		if (json.has("detail")) pms.setDetail(json.getString("detail"));
		// The unread, cc-unread, recipient-name and cc-name lists below each map the literal
		// "null" to "" before storing. When a key is absent, its setter is not called at all.
		if (json.has("unreadusers"))
		{
			String unreadusers = json.getString("unreadusers");
			if ("null".equals(unreadusers)) {
				unreadusers = "";
			}
			pms.setUnReaders(unreadusers);
		} 
		if (json.has("ccreaduser"))
		{
			"null".equals(json.getString("ccreaduser"));
			pms.setCcReaders(json.getString("ccreaduser"));
		}
		if (json.has("ccunreaduser")) {
			String ccunreaduser = json.getString("ccunreaduser");
			if ("null".equals(ccunreaduser)) {
				ccunreaduser = "";
			}
			pms.setCcUnReaders(ccunreaduser);
		}
		
		if (json.has("msgtousername")) {
			String msgtousername = json.getString("msgtousername");
			if ("null".equals(msgtousername)) {
				msgtousername = "";
			}
			pms.setMsgtousername(msgtousername);
		}
		
		if (json.has("cctousersname")) {
			String cctousersname = json.getString("cctousersname");
			if ("null".equals(cctousersname)) {
				cctousersname = "";
			}
			pms.setCctousersname(cctousersname);
		}
		
		// An empty label list in any of three spellings, the text "null", an empty string or "[]",
		// is stored as "". Callers therefore only need to test for the empty string. Any other
		// value is kept as the string getString returns.
		if (json.has("labels")) {
			String labels = json.getString("labels");
			if ("null".equals(labels) || "".equals(labels) || "[]".equals(labels)){
				labels = "";
			}
			pms.setLabel(labels);
		}
		return pms;
	}
}
