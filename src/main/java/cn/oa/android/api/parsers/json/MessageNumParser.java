/*
 * Reads per-module message counts into a MessageNumInfo: sys, pms, report, plan, task, news,
 * acitvity and meeting. Each count is kept as a string, and absent keys are skipped.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.api.types.ApiDataType;
import cn.oa.android.api.types.MessageNumInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageNumParser extends AbstractParser {

	@Override
	public final ApiDataType parseObject(JSONObject json) throws JSONException {
		MessageNumInfo instance = new MessageNumInfo();
		if(json.has("sys")) {
			instance.setSys(json.getString("sys"));
		}
		if(json.has("pms")) {
			instance.setPms(json.getString("pms"));
		}
		if(json.has("report")) {
			instance.setReport(json.getString("report"));
		}
		if(json.has("plan")) {
			instance.setPlan(json.getString("plan"));
		}
		if(json.has("task_unstart")) {
			instance.setTask_unaccept(json.getString("task_unstart"));
		}
		// Both task_unstart and task_unaccept go to setTask_unaccept. task_unaccept is read
		// second, so its value is kept when both keys are present.
		if(json.has("task_unaccept")) {
			instance.setTask_unaccept(json.getString("task_unaccept"));
		}
		if(json.has("news")) {
			instance.setNews(json.getString("news"));
		}
		if(json.has("acitvity")) {
			instance.setAcitvity(json.getString("acitvity"));
		}
		if(json.has("meeting")) {
			instance.setMeeting(json.getString("meeting"));
		}
		
		return instance;
	}

}
