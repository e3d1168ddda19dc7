// Company OA server stand-in: v1 /user/upgrade, offers the enterprise's client release when it is newer than the caller's.
package cn.oa.stub.server;

import com.google.gson.JsonObject;

public class UserUpgrade extends Module {

	@Override
	public JsonObject answer(Request r) {
		JsonObject enterprise = r.store.enterprise(r.enterpriseno());
		if (enterprise == null) {
			return error(1002, "企业不存在");
		}
		JsonObject client = enterprise.getAsJsonObject("client");
		String latest = client.get("version").getAsString();
		boolean newer = compare(latest, r.param("version")) > 0;
		JsonObject reply = done();
		reply.addProperty("version", latest);
		reply.addProperty("data", newer ? r.serverUrl + "files/" + client.get("file").getAsString() : "");
		reply.addProperty("isForceUpdate", newer ? client.get("isForceUpdate").getAsInt() : 0);
		return reply;
	}

	/** Compares dotted versions part by part, e.g. "1.10" > "1.9"; a missing or odd part counts as 0. */
	static int compare(String a, String b) {
		String[] x = String.valueOf(a).split("\\."), y = String.valueOf(b).split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(number(x, i), number(y, i));
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int number(String[] parts, int i) {
		try {
			return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
