package cn.oa.android.api.parsers.json;

import cn.oa.android.api.types.ActiveInfo;
import cn.oa.android.api.types.ApiDataType;

import org.json.JSONException;
import org.json.JSONObject;

public class ActiveParser extends AbstractParser {

	@Override
	public final ApiDataType parseObject(JSONObject paramJSONObject) throws JSONException {
		ActiveInfo ai = new ActiveInfo();

		if (paramJSONObject.has("activeid")) {
			ai.setActiveid(Integer.parseInt(paramJSONObject.getString("activeid")));
		}

		if (paramJSONObject.has("userid")) {
			ai.setuserid((Integer.parseInt(paramJSONObject.getString("userid"))));
		}

		if (paramJSONObject.has("username")) {
			ai.setUsername(paramJSONObject.getString("username"));
		}

		if (paramJSONObject.has("createtime")) {
			ai.setCreatetime(paramJSONObject.getString("createtime"));
		}

		if (paramJSONObject.has("title")) {
			ai.setTitle(paramJSONObject.getString("title"));
		}

		if (paramJSONObject.has("count")) {
			ai.setCount(Integer.parseInt(paramJSONObject.getString("count")));
		}

		if (paramJSONObject.has("has_join")) {
			ai.setHas_join(Integer.parseInt(paramJSONObject.getString("has_join")));
		}

		if (paramJSONObject.has("activitytype")) {
			ai.setActivitytype(paramJSONObject.getString("activitytype"));
		}

		if (paramJSONObject.has("starttime")) {
			ai.setStarttime(paramJSONObject.getString("starttime"));
		}

		if (paramJSONObject.has("endtime")) {
			ai.setEndtime(paramJSONObject.getString("endtime"));
		}

		if (paramJSONObject.has("expenses")) {
			ai.setExpenses(paramJSONObject.getString("expenses"));
		}

		if (paramJSONObject.has("activityarea")) {
			ai.setActivityarea(paramJSONObject.getString("activityarea"));
		}
		if (paramJSONObject.has("contacter")) {
			ai.setContacter(paramJSONObject.getString("contacter"));
		}
		if (paramJSONObject.has("phonenum")) {
			ai.setPhonenum(paramJSONObject.getString("phonenum"));
		}
		if (paramJSONObject.has("activitydetail")) {
			ai.setActivitydetail(paramJSONObject.getString("activitydetail"));
		}
		if (paramJSONObject.has("activityintro")) {
			ai.setActivityintro(paramJSONObject.getString("activityintro"));
		}
		if (paramJSONObject.has("is_limit")) {
			ai.setIs_limit(paramJSONObject.getString("is_limit"));
		}
		if (paramJSONObject.has("quota")) {
			ai.setQuota(paramJSONObject.getString("quota"));
		}
		if (paramJSONObject.has("activestate")) {
			ai.setActivestate(paramJSONObject.getString("activestate"));
		}

		if (paramJSONObject.has("attachments")) {
			ai.setAttachments(paramJSONObject.getString("attachments"));
		}
		if (paramJSONObject.has("readusers")) {
			ai.setReadusers(paramJSONObject.getString("readusers"));
		}
		if (paramJSONObject.has("rejectusers")) {
			ai.setRejectusers(paramJSONObject.getString("rejectusers"));
		}
		if (paramJSONObject.has("joinusers")) {
			ai.setJoinusers(paramJSONObject.getString("joinusers"));
		}
		if (paramJSONObject.has("untoken")) {
			ai.setUntoken(paramJSONObject.getString("untoken"));
		}
		if (paramJSONObject.has("firstcomment")) {
			ai.setFirstcomment(paramJSONObject.getString("firstcomment"));
		}
		if (paramJSONObject.has("commentcount")) {
			ai.setCommentcount(paramJSONObject.getString("commentcount"));
		}
		if (paramJSONObject.has("priorusers")) {
			ai.setPriorusers(paramJSONObject.getString("priorusers"));
		}
		
		if (paramJSONObject.has("nowtime")) {
			ai.setNowtime(paramJSONObject.getString("nowtime"));
		}
		if (paramJSONObject.has("viewusers")) {
			ai.setViewuser(paramJSONObject.getString("viewusers"));
		}

		return ai;
	}

}
