/*
 * Maps one task JSON object onto a TaskInfo, with one guarded setter per key covering people,
 * dates, progress, comments, attachments and sharing. Ids, percentage, status, creator, count and
 * priority go through getInt, so non-numeric text there throws JSONException and aborts the whole
 * task. Where a key is absent, the field keeps whatever the new TaskInfo holds.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.api.types.ApiDataType;
import cn.oa.android.api.types.TaskInfo;
import cn.oa.android.util.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskParser extends AbstractParser {

	@Override
	public final ApiDataType parseObject(final JSONObject json)
			throws JSONException {
		TaskInfo info = new TaskInfo();

		if (json.has("accepter"))
			info.setAccepter(json.getString("accepter"));

		if (json.has("category"))
			info.setCategory(json.getString("category"));
		if (json.has("finishdate"))
			info.setFinishdate(json.getString("finishdate"));
		// The JSON name differs from the field here: taskname feeds setName.
		if (json.has("taskname"))
			info.setName(json.getString("taskname"));
		if (json.has("joinusers"))
			info.setJoinusers(json.getString("joinusers"));
		if (json.has("notes"))
			info.setNotes(json.getString("notes"));
		if (json.has("parentid"))
			info.setParentid(json.getInt("parentid"));
		if (json.has("projectid")) {
			info.setProjectId(json.getInt("projectid"));
		}
		if (json.has("taskid"))
			info.setId(json.getInt("taskid"));
		if (json.has("percentcomplete"))
			info.setPercentcomplete(json.getInt("percentcomplete"));

		if (json.has("status"))
			info.setStatus(json.getInt("status"));
		if (json.has("startdate"))
			info.setStartdate(json.getString("startdate"));
		if (json.has("avatars"))
			info.setAvatars(json.getString("avatars"));
		// Two spellings feed the same joinuserids field. When both are present, the joinusersid
		// branch runs second and its value wins.
		if (json.has("joinuserids"))
			info.setJoinuserids(json.getString("joinuserids"));
		if (json.has("joinusersid")) {
			String s = json.getString("joinusersid");
			// The literal text "null" is stored as "0". For example, {"joinusersid":"null"} gives
			// joinuserids "0", while "3,5" is kept as it is.
			info.setJoinuserids("null".equals(s) ? "0" : s);
		}

		if (json.has("creator"))
			info.setCreatorid(json.getInt("creator"));

		if (json.has("count"))
			info.setCount(json.getInt("count"));

		if (json.has("prority"))
			info.setPrority(json.getInt("prority"));
		if (json.has("accepteruserid"))
			info.setAccepteruserid(json.getInt("accepteruserid"));
		if (json.has("acceptancetime"))
			info.setAcceptancetime(json.getString("acceptancetime"));
		// username here fills the acceptance name, next to the acceptancetime and accepteruserid
		// read just above.
		if (json.has("username"))
			info.setAcceptancename(json.getString("username"));

		if(json.has("attachments"))
			info.setAttachments(json.getString("attachments"));
		
		if(json.has("createtime"))
			info.setCreatetime(json.getString("createtime"));
		if(json.has("firstcomment"))
			info.setFirstcomment(json.getString("firstcomment"));
		if(json.has("commentcount"))
			info.setCommentcount(json.getString("commentcount"));
		if(json.has("nowtime")) 
			info.setNowtime(json.getString("nowtime"));
        if(json.has("subtask"))
        	info.setSubtask(json.getString("subtask"));
        // These two go through JSONUtils.getInt with 0 passed as the fallback, instead of the
        // plain getInt used above.
        if(json.has("handeler"))
        	info.setHandeler(JSONUtils.getInt(json, "handeler", 0));
        if(json.has("modelid"))
        	info.setModelid(JSONUtils.getInt(json, "modelid", 0));
        
		if (json.has("sharestate"))
			info.setShareState(json.getString("sharestate") == null ? "" : json.getString("sharestate"));
		if (json.has("shareno"))
			info.setShareNo(json.getString("shareno") == null ? "" : json.getString("shareno"));
		if (json.has("sharename"))
			info.setShareName(json.getString("sharename") == null ? "" : json.getString("sharename"));
		return info;
	}
}
