package cn.oa.android.api.parsers.json;

import cn.oa.android.api.types.ApiDataType;
import cn.oa.android.api.types.CaseFormInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class CaseFormParser extends AbstractParser {

	@Override
	public final ApiDataType parseObject(JSONObject paramJSONObject) throws JSONException {

		CaseFormInfo cfi = new CaseFormInfo();

		if (paramJSONObject.has("formname")) {
			cfi.setFormName(paramJSONObject.getString("formname"));
		}
		if (paramJSONObject.has("formtype")) {
			cfi.setFormtype(paramJSONObject.getString("formtype"));
		}
		if (paramJSONObject.has("formdata")) {
			String fd = paramJSONObject.getString("formdata");
			if (fd.contains("\"type\":\"table\"")) {
				cfi.setIsTable(1);
			}
			cfi.setFormdata(fd);
		}
		if (paramJSONObject.has("formid")) {
			cfi.setFormid(paramJSONObject.getInt("formid"));
		}
		if (paramJSONObject.has("formtypeid")) {
			cfi.setFormtypeid(paramJSONObject.getInt("formtypeid"));
		}
		if (paramJSONObject.has("remark")) {
			cfi.setRemark(paramJSONObject.getString("remark"));
		}
		if (paramJSONObject.has("isoften")) {
			cfi.setIsOften(paramJSONObject.getInt("isoften"));
		}

		return cfi;
	}
}
