/*
 * Builds a ProjectInfo from one JSON project object, taking the name from projectname and the id
 * from projectid. projectid, percentcomplete and totalduration are read as integers, and every
 * other key, the dates included, as strings. Each is set only if present, so a missing key leaves
 * the field at its default.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.api.types.ApiDataType;
import cn.oa.android.api.types.ProjectInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjectParser extends AbstractParser {
	
	@Override
	public final ApiDataType parseObject(JSONObject json) throws JSONException
	{
		ProjectInfo projectInfo = new ProjectInfo();
		if (json.has("alias")) projectInfo.setAlias(json.getString("alias"));
		if (json.has("finishdate")) projectInfo.setFinishdate(json.getString("finishdate"));
		if (json.has("introduction")) projectInfo.setIntroduction(json.getString("introduction"));
		if (json.has("projectname")) projectInfo.setName(json.getString("projectname"));
		if (json.has("promise")) projectInfo.setPromise(json.getString("promise"));
		if (json.has("startdate")) projectInfo.setStartdate(json.getString("startdate"));
		if (json.has("projectid")) projectInfo.setId(json.getInt("projectid")); 
		// This uses the integer getter, so a fractional value such as 42.5 is truncated to 42 and
		// a non-numeric value throws JSONException.
		if (json.has("percentcomplete")) projectInfo.setPercentcomplete(json.getInt("percentcomplete"));
		
		if (json.has("totalduration")) projectInfo.setTotalduration(json.getInt("totalduration"));
		if (json.has("projectusers")) projectInfo.setProjectusers(json.getString("projectusers"));
		if (json.has("currentdate")) projectInfo.setCurrentdate(json.getString("currentdate"));
		
		return projectInfo;
	}

}
