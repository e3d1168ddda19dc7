/*
 * Fills the public fields of an OfficialInfo directly from a JSON object. Every value,
 * announcementid included, is read through getString, and keys that are absent are skipped.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.api.types.ApiDataType;
import cn.oa.android.api.types.OfficialInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class OfficialInfoParser extends AbstractParser {

	@Override
	public final ApiDataType parseObject(JSONObject obj) throws JSONException {
		OfficialInfo item = new OfficialInfo();
		if (obj.has("title"))			item.title = obj.getString("title");
		if (obj.has("createtime"))		item.createTime = obj.getString("createtime");
		if (obj.has("officialinfo"))	item.officialInfo = obj.getString("officialinfo");
		if (obj.has("attachments"))		item.attachments = obj.getString("attachments");
		if (obj.has("announcementid")) 	item.announcementid = obj.getString("announcementid");

		return item;
	}
}
