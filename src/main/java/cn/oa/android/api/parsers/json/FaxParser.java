/*
 * Builds a FaxInfo from one fax JSON object, copying each field only when its key exists.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.api.types.ApiDataType;
import cn.oa.android.api.types.FaxInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class FaxParser extends AbstractParser {
	@Override
	public final ApiDataType parseObject(JSONObject json) throws JSONException {
		// Prints the literal text "json" to standard output on every call, not the object itself.
		System.out.println("json");
		FaxInfo fi = new FaxInfo();
		if (json.has("id")) {
			// id and, further down, count are read as strings and parsed with Integer.parseInt, so
			// a non-numeric value throws NumberFormatException. isread and status stay strings.
			fi.setFaxid(Integer.parseInt(json.getString("id")));
		}
		if (json.has("isread")) {
			fi.setIsread(json.getString("isread"));
		}
		if (json.has("title")) {
			fi.setTitle(json.getString("title"));
		}
		if (json.has("status")) {
			fi.setStatus(json.getString("status"));
		}
		if (json.has("createtime")) {
			fi.setCreatetime(json.getString("createtime"));
		}
		if (json.has("count")) {
			fi.setCount(Integer.parseInt(json.getString("count")));
		}
		if (json.has("receiver")) {
			fi.setReceiver(json.getString("receiver"));
		}
		if (json.has("sender")) {
			fi.setSender(json.getString("sender"));
		}
		if (json.has("fail")) {
			fi.setFail(json.getString("fail"));
		}
		if (json.has("attachments")) {
			fi.setAttachments(json.getString("attachments"));
		}
		if (json.has("nowtime")) {
			fi.setNowtime(json.getString("nowtime"));
		}

		return fi;
	}
}
