/*
 * Converts one push message JSON object into a pushMessageInfo, setting each field only when its
 * key is present. id and enterpriseno are read with getInt, so non-numeric text there throws
 * JSONException. note, smallnote, the sender fields, type and createtime stay strings.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.api.types.ApiDataType;
import cn.oa.android.api.types.pushMessageInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class pushMessageParser extends AbstractParser {

	@Override
	public final ApiDataType parseObject(JSONObject json) throws JSONException {
		pushMessageInfo ms = new pushMessageInfo();

		if (json.has("note"))
			ms.setNote(json.getString("note"));
		
		if (json.has("smallnote"))
			ms.setSmallnote(json.getString("smallnote"));

		if (json.has("fromuser"))
			ms.setFromuser(json.getString("fromuser"));

		if (json.has("fromuserno"))
			ms.setFromuserno(json.getString("fromuserno"));

		if (json.has("type"))
			ms.setType(json.getString("type"));

		if (json.has("id"))
			ms.setId(json.getInt("id"));

		if (json.has("enterpriseno"))
			ms.setEnterpriseno(json.getInt("enterpriseno"));

		if (json.has("createtime"))
			ms.setCreatetime(json.getString("createtime"));

		return ms;
	}
}
