// Lookup service stand-in (outside service): v1 /query post codes, IP addresses and mobile number segments, from the tables in data.json.
package cn.oa.stub.server;

import com.google.gson.JsonObject;

public class QueryService extends Module {

	@Override
	public JsonObject answer(Request r) {
		switch (String.valueOf(r.action())) {
		case "getpostcodeinfo":
			for (JsonObject place : r.store.table("postcodes", "id").rows()) {
				String keyword = String.valueOf(r.param("keyword")).trim();
				if (!keyword.isEmpty() && (place.get("place").getAsString().contains(keyword) || place.get("postcode").getAsString().equals(keyword))) {
					return answer(place);
				}
			}
			return error(1007, "没有找到该地区的邮编");
		case "getipinfo": {
			long ip = ip(String.valueOf(r.param("ip")));
			for (JsonObject range : r.store.table("ipranges", "id").rows()) {
				if (ip >= 0 && ip >= ip(range.get("from").getAsString()) && ip <= ip(range.get("to").getAsString())) {
					JsonObject info = answer(range);
					info.addProperty("ip", r.param("ip"));
					info.remove("from");
					info.remove("to");
					return info;
				}
			}
			return error(1007, ip < 0 ? "IP地址格式错误" : "没有找到该IP的信息");
		}
		case "getmobileinfo": {
			String number = String.valueOf(r.param("number")).trim();
			for (JsonObject segment : r.store.table("mobilesegments", "id").rows()) {
				if (number.length() == 11 && number.startsWith(segment.get("numberrange").getAsString())) {
					JsonObject info = answer(segment);
					info.addProperty("number", number);
					return info;
				}
			}
			return error(1007, "没有找到该号码的归属地");
		}
		default:
			return unknownAction(r);
		}
	}

	private static JsonObject answer(JsonObject row) {
		JsonObject info = row.deepCopy();
		info.remove("id");
		info.addProperty("returncode", 1000);
		return info;
	}

	/** The IPv4 address as a number, -1 when it is not one. */
	private static long ip(String text) {
		String[] parts = text.trim().split("\\.");
		long value = 0;
		try {
			for (String part : parts) {
				int n = Integer.parseInt(part);
				if (n < 0 || n > 255) {
					return -1;
				}
				value = value * 256 + n;
			}
		} catch (NumberFormatException e) {
			return -1;
		}
		return parts.length == 4 ? value : -1;
	}
}
