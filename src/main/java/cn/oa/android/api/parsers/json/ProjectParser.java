package cn.oa.android.api.parsers.json;

import cn.oa.android.api.types.ApiDataType;
import cn.oa.android.api.types.ProjectInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps a project JSON object. projectname goes to setName and projectid goes to setId.
 */
public class ProjectParser extends AbstractParser {
	
	@Override
	public final ApiDataType parseObject(JSONObject paramJSONObject) throws JSONException
	{
		ProjectInfo projectInfo = new ProjectInfo();
		if (paramJSONObject.has("alias")) projectInfo.setAlias(paramJSONObject.getString("alias"));
		if (paramJSONObject.has("finishdate")) projectInfo.setFinishdate(paramJSONObject.getString("finishdate"));
		if (paramJSONObject.has("introduction")) projectInfo.setIntroduction(paramJSONObject.getString("introduction"));
		if (paramJSONObject.has("projectname")) projectInfo.setName(paramJSONObject.getString("projectname"));
		if (paramJSONObject.has("promise")) projectInfo.setPromise(paramJSONObject.getString("promise"));
		if (paramJSONObject.has("startdate")) projectInfo.setStartdate(paramJSONObject.getString("startdate"));
		if (paramJSONObject.has("projectid")) projectInfo.setId(paramJSONObject.getInt("projectid")); 
		// getInt truncates a fraction, so 42.9 becomes 42. Non-numeric text throws JSONException.
		if (paramJSONObject.has("percentcomplete")) projectInfo.setPercentcomplete(paramJSONObject.getInt("percentcomplete"));
		
		if (paramJSONObject.has("totalduration")) projectInfo.setTotalduration(paramJSONObject.getInt("totalduration"));
		if (paramJSONObject.has("projectusers")) projectInfo.setProjectusers(paramJSONObject.getString("projectusers"));
		if (paramJSONObject.has("currentdate")) projectInfo.setCurrentdate(paramJSONObject.getString("currentdate"));
		
		return projectInfo;
	}

}
