/*
 * Turns one JSON label entry into a Label. labelid and labelstatus are read as integers and
 * labelcolor and labelname as strings, and each is set only when its key is present.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.api.types.ApiDataType;
import cn.oa.android.api.types.Label;

import org.json.JSONException;
import org.json.JSONObject;

public class PmsLabelsParser extends AbstractParser
{

	@Override
	public final ApiDataType parseObject(JSONObject json) throws JSONException
	{
		Label label = new Label();
		if (json.has("labelid")) label.setLabelid(json.getInt("labelid"));
		if (json.has("labelcolor")) label.setColorValue(json.getString("labelcolor"));
		if (json.has("labelname")) label.setName(json.getString("labelname"));
		if (json.has("labelstatus")) label.setStatus(json.getInt("labelstatus"));
		return label;
	}
}
