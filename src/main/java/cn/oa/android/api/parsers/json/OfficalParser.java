/*
 * Maps one JSON object to an OfficalInfo, reading title and createtime as strings and the three
 * case and form identifiers as integers. Absent keys are skipped, and a non-numeric id throws
 * JSONException.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.api.types.ApiDataType;
import cn.oa.android.api.types.OfficalInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class OfficalParser extends AbstractParser {

	@Override
	public final ApiDataType parseObject(JSONObject obj) throws JSONException {
		OfficalInfo item = new OfficalInfo();
		if (obj.has("title"))		item.setTitle( obj.getString("title") );
		if (obj.has("createtime"))	item.setCreateTime( obj.getString("createtime"));
		if (obj.has("caseid"))		item.setCaseId( obj.getInt("caseid"));
		if (obj.has("baseformid"))	item.setBaseFormId( obj.getInt("baseformid"));
		if (obj.has("appformid"))	item.setAppId( obj.getInt("appformid"));

		return item;
	}
}
