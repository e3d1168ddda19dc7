/*
 * Reads the common response envelope into a ResultInfo: the error and success flags, message,
 * returncode, version, replyid, a force-update flag and the data payload. parseObject forwards to
 * the static parse so that callers can build a ResultInfo without a cast.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.api.types.ApiDataType;
import cn.oa.android.api.types.ResultInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultParser extends AbstractParser {

	@Override
	public final ApiDataType parseObject(JSONObject jsonobj)
			throws JSONException {
		return parse(jsonobj);
	}

	// returncode error success message data
	public static ResultInfo parse(JSONObject jsonobj) throws JSONException {
		ResultInfo item = new ResultInfo();
		if (jsonobj.has("error"))
			item.setError(jsonobj.getBoolean("error"));
		if (jsonobj.has("success"))
			item.setSuccess(jsonobj.getBoolean("success"));
		if (jsonobj.has("message"))
			item.setMessage(jsonobj.getString("message"));
		// data is fetched with the untyped get, so whatever org.json holds (object, array, string
		// or number) is stored for the caller to interpret.
		if (jsonobj.has("data"))
			item.setData(jsonobj.get("data"));
		if (jsonobj.has("isForceUpdate"))
			item.setIsForceUpdate(jsonobj.getInt("isForceUpdate"));
		if (jsonobj.has("returncode")) {
			System.out.println("returncode = "+jsonobj.getInt("returncode"));
			item.setReturncode(jsonobj.getInt("returncode"));
		}
		if (jsonobj.has("version"))
			item.setVersion(jsonobj.getString("version"));
		if (jsonobj.has("replyid"))
			item.setReplyid(jsonobj.getInt("replyid"));
		return item;
	}
}
