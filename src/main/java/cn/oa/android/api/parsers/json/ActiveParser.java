/*
 * Maps one activity record from JSON into ActiveInfo, copying each key only when present so that
 * absent keys leave the defaults. Ids and counters are read as strings and converted with
 * Integer.parseInt, so they may arrive as numbers or numeric text. Everything else is stored as
 * the raw string sent, including times, user lists, attachments and comment data.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.api.types.ActiveInfo;
import cn.oa.android.api.types.ApiDataType;

import org.json.JSONException;
import org.json.JSONObject;

public class ActiveParser extends AbstractParser {

	@Override
	public final ApiDataType parseObject(JSONObject json) throws JSONException {
		ActiveInfo ai = new ActiveInfo();

		if (json.has("activeid")) {
			// "12" gives 12, but empty or non-integer text throws NumberFormatException, which is
			// not a JSONException, so callers catching only JSONException will not see it.
			ai.setActiveid(Integer.parseInt(json.getString("activeid")));
		}

		if (json.has("userid")) {
			ai.setuserid((Integer.parseInt(json.getString("userid"))));
		}

		if (json.has("username")) {
			ai.setUsername(json.getString("username"));
		}

		if (json.has("createtime")) {
			ai.setCreatetime(json.getString("createtime"));
		}

		if (json.has("title")) {
			ai.setTitle(json.getString("title"));
		}

		if (json.has("count")) {
			ai.setCount(Integer.parseInt(json.getString("count")));
		}

		if (json.has("has_join")) {
			// has_join goes through the same integer parse, so it must be whole-number text.
			ai.setHas_join(Integer.parseInt(json.getString("has_join")));
		}

		if (json.has("activitytype")) {
			ai.setActivitytype(json.getString("activitytype"));
		}

		if (json.has("starttime")) {
			ai.setStarttime(json.getString("starttime"));
		}

		if (json.has("endtime")) {
			ai.setEndtime(json.getString("endtime"));
		}

		if (json.has("expenses")) {
			ai.setExpenses(json.getString("expenses"));
		}

		if (json.has("activityarea")) {
			ai.setActivityarea(json.getString("activityarea"));
		}
		if (json.has("contacter")) {
			ai.setContacter(json.getString("contacter"));
		}
		if (json.has("phonenum")) {
			ai.setPhonenum(json.getString("phonenum"));
		}
		if (json.has("activitydetail")) {
			ai.setActivitydetail(json.getString("activitydetail"));
		}
		if (json.has("activityintro")) {
			ai.setActivityintro(json.getString("activityintro"));
		}
		if (json.has("is_limit")) {
			// is_limit and quota stay strings and are not converted to numbers here.
			ai.setIs_limit(json.getString("is_limit"));
		}
		if (json.has("quota")) {
			ai.setQuota(json.getString("quota"));
		}
		if (json.has("activestate")) {
			ai.setActivestate(json.getString("activestate"));
		}

		if (json.has("attachments")) {
			ai.setAttachments(json.getString("attachments"));
		}
		// User lists such as readusers, rejectusers and joinusers are passed through unsplit, in
		// whatever separated form the server uses.
		if (json.has("readusers")) {
			ai.setReadusers(json.getString("readusers"));
		}
		if (json.has("rejectusers")) {
			ai.setRejectusers(json.getString("rejectusers"));
		}
		if (json.has("joinusers")) {
			ai.setJoinusers(json.getString("joinusers"));
		}
		if (json.has("untoken")) {
			ai.setUntoken(json.getString("untoken"));
		}
		if (json.has("firstcomment")) {
			ai.setFirstcomment(json.getString("firstcomment"));
		}
		if (json.has("commentcount")) {
			ai.setCommentcount(json.getString("commentcount"));
		}
		if (json.has("priorusers")) {
			ai.setPriorusers(json.getString("priorusers"));
		}
		
		if (json.has("nowtime")) {
			ai.setNowtime(json.getString("nowtime"));
		}
		if (json.has("viewusers")) {
			// The plural key viewusers is stored through setViewuser.
			ai.setViewuser(json.getString("viewusers"));
		}

		return ai;
	}

}
