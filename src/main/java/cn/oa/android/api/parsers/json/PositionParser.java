/*
 * Maps one JSON position record to a PositionInfo. The three numeric ids and displayorder are read
 * as strings and converted with Integer.parseInt, so "12" becomes 12. A non-numeric or empty
 * string throws NumberFormatException, which is not a JSONException and passes out of parseObject
 * unchecked.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.api.types.ApiDataType;
import cn.oa.android.api.types.PositionInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class PositionParser extends AbstractParser
{

	@Override
	public final ApiDataType parseObject(JSONObject json) throws JSONException
	{
		PositionInfo position = new PositionInfo();
		if (json.has("positionid"))
			position.setPositionid(Integer.parseInt(json.getString("positionid")));
		if (json.has("positionname"))
			position.setPositionname(json.getString("positionname"));
		if (json.has("parentid"))
			position.setParentid(Integer.parseInt(json.getString("parentid")));
		if (json.has("departmentid"))
			position.setDepartmentid(Integer.parseInt(json.getString("departmentid")));
		if (json.has("departmentname"))
			position.setDepartmentname(json.getString("departmentname"));
		if (json.has("displayorder"))
			position.setDisplayorder(Integer.parseInt(json.getString("displayorder")));
		if (json.has("remark"))
			position.setRemark(json.getString("remark"));
		return position;
	}
}
