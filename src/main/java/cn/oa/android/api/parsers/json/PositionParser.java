package cn.oa.android.api.parsers.json;

import cn.oa.android.api.types.ApiDataType;
import cn.oa.android.api.types.PositionInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps a position JSON object onto PositionInfo.
 */
public class PositionParser extends AbstractParser
{

	@Override
	public final ApiDataType parseObject(JSONObject paramJSONObject) throws JSONException
	{
		PositionInfo localPosition = new PositionInfo();
		// Ids are read as text and then parsed, so both 12 and "12" work. Text such as "" or "abc"
		// makes Integer.parseInt throw NumberFormatException, not JSONException.
		if (paramJSONObject.has("positionid"))
			localPosition.setPositionid(Integer.parseInt(paramJSONObject.getString("positionid")));
		if (paramJSONObject.has("positionname"))
			localPosition.setPositionname(paramJSONObject.getString("positionname"));
		if (paramJSONObject.has("parentid"))
			localPosition.setParentid(Integer.parseInt(paramJSONObject.getString("parentid")));
		if (paramJSONObject.has("departmentid"))
			localPosition.setDepartmentid(Integer.parseInt(paramJSONObject.getString("departmentid")));
		if (paramJSONObject.has("departmentname"))
			localPosition.setDepartmentname(paramJSONObject.getString("departmentname"));
		if (paramJSONObject.has("displayorder"))
			localPosition.setDisplayorder(Integer.parseInt(paramJSONObject.getString("displayorder")));
		if (paramJSONObject.has("remark"))
			localPosition.setRemark(paramJSONObject.getString("remark"));
		return localPosition;
	}
}
