/*
 * Turns a JSON reply into a Group of InventoryInfo, keeping "nowtime" on the group and parsing
 * each "contents" element with InventoryParser. If "contents" is missing, the result is an empty
 * group that still carries the time; a malformed reply or a non-object element throws
 * JSONException.
 */
package cn.oa.android.app.inventory;

import cn.oa.android.api.parsers.json.InventoryParser;
import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.InventoryInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the shop archive reply: the shops under "contents" and the sync time under "nowtime".
 */
public class InventoryUtils {

	public static Group<InventoryInfo> consumJson(String json) throws JSONException {
		JSONObject reply = new JSONObject(json);
		Group<InventoryInfo> shops = new Group<InventoryInfo>();
		shops.setNowTime(reply.optString("nowtime"));
		JSONArray contents = reply.optJSONArray("contents");
		InventoryParser parser = new InventoryParser();
		for (int i = 0; contents != null && i < contents.length(); i++) {
			shops.add((InventoryInfo) parser.parseObject(contents.getJSONObject(i)));
		}
		return shops;
	}
}
