/*
 * Maps one account record from JSON into AccountInfo, copying each key only when present so that
 * absent keys leave the defaults.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.api.types.AccountInfo;
import cn.oa.android.api.types.ApiDataType;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountParser extends AbstractParser {

	@Override
	public final ApiDataType parseObject(JSONObject json) throws JSONException {
		AccountInfo ai = new AccountInfo();

		if (json.has("accountid")) {
			// The JSON key accountid is stored as the server id. getInt throws JSONException when
			// the value cannot be read as a number.
			ai.setServerid(json.getInt("accountid"));
		}

		if (json.has("userno")) {
			ai.setUserno(json.getInt("userno"));
		}

		if (json.has("type")) {
			ai.setType(json.getInt("type"));
		}

		if (json.has("accounttime")) {
			// The key accounttime feeds setAccountdate.
			ai.setAccountdate(json.getString("accounttime"));
		}

		if (json.has("createdate")) {
			ai.setCreatedate(json.getString("createdate"));
		}

		if (json.has("accountcategoryid")) {
			ai.setAccountcategoryid(json.getInt("accountcategoryid"));
		}

		if (json.has("category")) {
			ai.setCategory(json.getString("category"));
		}

		if (json.has("categoryicon")) {
			ai.setCategoryicon(json.getString("categoryicon"));
		}

		if (json.has("money")) {
			// The double is narrowed to float, so large or very precise amounts can lose digits.
			ai.setMoney((float) json.getDouble("money"));
		}

		if (json.has("remark")) {
			ai.setRemark(json.getString("remark"));
		}

		return ai;
	}

}
