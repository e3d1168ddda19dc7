package cn.oa.android.api.parsers.json;

import cn.oa.android.api.types.ApiDataType;
import cn.oa.android.api.types.PmsInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps a message JSON object onto PmsInfo. Several user-list fields turn the text "null" into "",
 * while others keep it.
 */
public class PmsParser extends AbstractParser
{

	@Override
	public final ApiDataType parseObject(JSONObject paramJSONObject) throws JSONException
	{
		PmsInfo localPmsInfo = new PmsInfo();
		if (paramJSONObject.has("title")) localPmsInfo.setTitle(paramJSONObject.getString("title"));
		if (paramJSONObject.has("pmsid")) localPmsInfo.setPmsid(paramJSONObject.getInt("pmsid"));
		if (paramJSONObject.has("ismoresend")) localPmsInfo.setIsmoresend(paramJSONObject.getInt("ismoresend"));
		if (paramJSONObject.has("createtime")) localPmsInfo.setCreatetime(paramJSONObject.getString("createtime"));// 创建时间
		if (paramJSONObject.has("userno")) localPmsInfo.setUserno(paramJSONObject.getInt("userno"));
		// Both userno and userid go through setUserno. When both are present, userid is read
		// second and wins.
		if (paramJSONObject.has("userid")) localPmsInfo.setUserno(paramJSONObject.getInt("userid"));// 用户ID
		if (paramJSONObject.has("username")) localPmsInfo.setUsername(paramJSONObject.getString("username"));
		if (paramJSONObject.has("content")) localPmsInfo.setContent(paramJSONObject.getString("content"));
		if (paramJSONObject.has("readusers")) {
			"null".equals(paramJSONObject.getString("readusers"));
			// The text "null" is stored as it is here.
			localPmsInfo.setReadusers(paramJSONObject.getString("readusers"));
		}
		if (paramJSONObject.has("attachments")) localPmsInfo.setAttachments(paramJSONObject.getString("attachments"));
		if (paramJSONObject.has("hasreadusers")) localPmsInfo.setHasReaders(paramJSONObject.getString("hasreadusers"));// 已阅读人员
		if (paramJSONObject.has("cctousers")) localPmsInfo.setCctousers(paramJSONObject.getString("cctousers"));
		if (paramJSONObject.has("is_read"))
		{
			// is_read may arrive as a boolean or a number. true and false map to 1 and 0, so the
			// stored value is always an int.
			Object localObject = paramJSONObject.get("is_read");
			if ((localObject instanceof Boolean)) localPmsInfo.setIs_read((Boolean) localObject ? 1 : 0);
			else localPmsInfo.setIs_read(paramJSONObject.getInt("is_read"));
		}
		if (paramJSONObject.has("reply_count")) localPmsInfo.setReply(paramJSONObject.getInt("reply_count"));
		if (paramJSONObject.has("count")) localPmsInfo.setCount(paramJSONObject.getInt("count"));
		if (paramJSONObject.has("deadtime")) localPmsInfo.setDeadtime(paramJSONObject.getString("deadtime"));
		// type is kept as text, while votetype and votestatus are read as ints.
		if (paramJSONObject.has("type")) localPmsInfo.setType(paramJSONObject.getString("type"));
		if (paramJSONObject.has("votetype")) localPmsInfo.setVotetype(paramJSONObject.getInt("votetype"));
		if (paramJSONObject.has("data")) localPmsInfo.setData(paramJSONObject.getString("data"));
		if (paramJSONObject.has("votestatus")) localPmsInfo.setVotestatus(paramJSONObject.getInt("votestatus"));
		if (paramJSONObject.has("sumittime")) localPmsInfo.setSumittime(paramJSONObject.getString("sumittime"));
		if (paramJSONObject.has("is_open")) localPmsInfo.setIs_open(paramJSONObject.getInt("is_open"));
		if (paramJSONObject.has("voteid")) localPmsInfo.setVoteid(paramJSONObject.getString("voteid"));
		if (paramJSONObject.has("firstcomment")) localPmsInfo.setFirstcomment(paramJSONObject.getString("firstcomment"));
		if (paramJSONObject.has("commentcount")) localPmsInfo.setCommentcount(paramJSONObject.getString("commentcount"));
		if (paramJSONObject.has("nowtime")) localPmsInfo.setNowtime(paramJSONObject.getString("nowtime"));
		if (paramJSONObject.has("detail")) localPmsInfo.setDetail(paramJSONObject.getString("detail"));
		if (paramJSONObject.has("unreadusers"))
		{
			String unreadusers = paramJSONObject.getString("unreadusers");
			if ("null".equals(unreadusers)) {
				unreadusers = "";
			}
			localPmsInfo.setUnReaders(unreadusers);
		} 
		if (paramJSONObject.has("ccreaduser"))
		{
			"null".equals(paramJSONObject.getString("ccreaduser"));
			// As with readusers, "null" passes through unchanged.
			localPmsInfo.setCcReaders(paramJSONObject.getString("ccreaduser"));
		}
		if (paramJSONObject.has("ccunreaduser")) {
			String ccunreaduser = paramJSONObject.getString("ccunreaduser");
			if ("null".equals(ccunreaduser)) {
				ccunreaduser = "";
			}
			localPmsInfo.setCcUnReaders(ccunreaduser);
		}
		
		if (paramJSONObject.has("msgtousername")) {
			String msgtousername = paramJSONObject.getString("msgtousername");
			if ("null".equals(msgtousername)) {
				msgtousername = "";
			}
			localPmsInfo.setMsgtousername(msgtousername);
		}
		
		if (paramJSONObject.has("cctousersname")) {
			String cctousersname = paramJSONObject.getString("cctousersname");
			if ("null".equals(cctousersname)) {
				cctousersname = "";
			}
			localPmsInfo.setCctousersname(cctousersname);
		}
		
		if (paramJSONObject.has("labels")) {
			String labels = paramJSONObject.getString("labels");
			// A labels array is read as its JSON text. "null", "" and the empty array "[]" all
			// collapse to "", so an empty label set has one form.
			if ("null".equals(labels) || "".equals(labels) || "[]".equals(labels)){
				labels = "";
			}
			localPmsInfo.setLabel(labels);
		}
		return localPmsInfo;
	}
}
