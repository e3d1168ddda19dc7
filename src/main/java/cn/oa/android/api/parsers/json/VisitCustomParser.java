/*
 * Reads one custom field record (type, required flag, name, id, default value and tdname) into a
 * VisitCustomInfo. The static parse works without a parser instance, and parseObject simply
 * delegates to it.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.api.types.ApiDataType;
import cn.oa.android.api.types.VisitCustomInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class VisitCustomParser extends AbstractParser {



	@Override
	public final ApiDataType parseObject(JSONObject json) throws JSONException {
		
		return parse(json);
	}
	
	
	public static VisitCustomInfo parse(JSONObject json) throws JSONException{
		VisitCustomInfo customInfo = new VisitCustomInfo();
		
		if (json.has("type"))
			customInfo.setModuleType(json.getString("type"));
		if (json.has("required"))
			customInfo.setIsMust(json.getInt("required"));
		if (json.has("name"))
			customInfo.setName(json.getString("name"));
		if (json.has("cusdomid"))
			customInfo.setCusdomId(json.getInt("cusdomid"));
		if (json.has("defaultvalue"))
			customInfo.setDefaultvalue(json.getString("defaultvalue"));
		if (json.has("tdname"))
			customInfo.setTdname(json.getString("tdname"));
		
		return customInfo;
	}

}
