package cn.oa.android.api.parsers.json;

import cn.oa.android.api.types.AccountInfo;
import cn.oa.android.api.types.ApiDataType;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountParser extends AbstractParser {

	@Override
	public final ApiDataType parseObject(JSONObject paramJSONObject) throws JSONException {
		AccountInfo ai = new AccountInfo();

		if (paramJSONObject.has("accountid")) {
			ai.setServerid(paramJSONObject.getInt("accountid"));
		}

		if (paramJSONObject.has("userno")) {
			ai.setUserno(paramJSONObject.getInt("userno"));
		}

		if (paramJSONObject.has("type")) {
			ai.setType(paramJSONObject.getInt("type"));
		}

		if (paramJSONObject.has("accounttime")) {
			ai.setAccountdate(paramJSONObject.getString("accounttime"));
		}

		if (paramJSONObject.has("createdate")) {
			ai.setCreatedate(paramJSONObject.getString("createdate"));
		}

		if (paramJSONObject.has("accountcategoryid")) {
			ai.setAccountcategoryid(paramJSONObject.getInt("accountcategoryid"));
		}

		if (paramJSONObject.has("category")) {
			ai.setCategory(paramJSONObject.getString("category"));
		}

		if (paramJSONObject.has("categoryicon")) {
			ai.setCategoryicon(paramJSONObject.getString("categoryicon"));
		}

		if (paramJSONObject.has("money")) {
			ai.setMoney((float) paramJSONObject.getDouble("money"));
		}

		if (paramJSONObject.has("remark")) {
			ai.setRemark(paramJSONObject.getString("remark"));
		}

		return ai;
	}

}
