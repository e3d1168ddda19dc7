package cn.oa.android.api.parsers.json;

import cn.oa.android.api.types.ApiDataType;
import cn.oa.android.api.types.Label;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps one label object. labelid and labelstatus must be numeric, or getInt throws JSONException.
 */
public class PmsLabelsParser extends AbstractParser
{

	@Override
	public final ApiDataType parseObject(JSONObject paramJSONObject) throws JSONException
	{
		Label paramNewsInfo = new Label();
		if (paramJSONObject.has("labelid")) paramNewsInfo.setLabelid(paramJSONObject.getInt("labelid"));
		// labelcolor is stored as raw text through setColorValue.
		if (paramJSONObject.has("labelcolor")) paramNewsInfo.setColorValue(paramJSONObject.getString("labelcolor"));
		if (paramJSONObject.has("labelname")) paramNewsInfo.setName(paramJSONObject.getString("labelname"));
		if (paramJSONObject.has("labelstatus")) paramNewsInfo.setStatus(paramJSONObject.getInt("labelstatus"));
		return paramNewsInfo;
	}
}
