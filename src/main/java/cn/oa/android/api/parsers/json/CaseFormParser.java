/*
 * Maps one case form from JSON into CaseFormInfo, copying each key only when present.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.api.types.ApiDataType;
import cn.oa.android.api.types.CaseFormInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class CaseFormParser extends AbstractParser {

	@Override
	public final ApiDataType parseObject(JSONObject json) throws JSONException {

		CaseFormInfo cfi = new CaseFormInfo();

		if (json.has("formname")) {
			cfi.setFormName(json.getString("formname"));
		}
		if (json.has("formtype")) {
			cfi.setFormtype(json.getString("formtype"));
		}
		if (json.has("formdata")) {
			String fd = json.getString("formdata");
			// The table flag comes from a plain text search of formdata, not from parsing it. It
			// matches only the exact text "type":"table"; a space after the colon does not match.
			if (fd.contains("\"type\":\"table\"")) {
				cfi.setIsTable(1);
			}
			// The full formdata string is kept for later parsing.
			cfi.setFormdata(fd);
		}
		if (json.has("formid")) {
			cfi.setFormid(json.getInt("formid"));
		}
		if (json.has("formtypeid")) {
			cfi.setFormtypeid(json.getInt("formtypeid"));
		}
		if (json.has("remark")) {
			cfi.setRemark(json.getString("remark"));
		}
		if (json.has("isoften")) {
			cfi.setIsOften(json.getInt("isoften"));
		}

		return cfi;
	}
}
