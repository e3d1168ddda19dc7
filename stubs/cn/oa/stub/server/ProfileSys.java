// Company OA server stand-in: v2 sys_ajax profile and log actions — signature, avatar upload and download, the system log.
package cn.oa.stub.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProfileSys {

	/** Adds a system log entry: type the module (as the log screen's module list), operate the action code. */
	static void log(Store store, int userno, int enterpriseno, int type, int operate, String title) {
		JsonObject entry = new JsonObject();
		entry.addProperty("enterpriseno", enterpriseno);
		entry.addProperty("userno", userno);
		entry.addProperty("name", userno);
		entry.addProperty("type", type);
		entry.addProperty("operate", operate);
		entry.addProperty("title", title);
		entry.addProperty("ip", "127.0.0.1");
		entry.addProperty("actiontime", Module.now());
		store.table("syslogs", "id").insert(entry);
	}

	static JsonObject answer(Request r) {
		JsonObject user = r.store.user(r.userno());
		switch (r.action()) {
		case "updateuser":
			if (user == null) {
				return Module.error(1007, "该用户不存在");
			}
			user.addProperty("signature", r.param("signature"));
			return Module.done();
		case "uploadavatar": {
			Request.Upload avatar = r.files.get("avatar");
			if (user == null || avatar == null) {
				return Module.error(1002, "参数错误");
			}
			String size = "small".equals(r.param("size")) ? "small" : "big";
			r.store.files.put("avatar-" + r.userno() + "-" + size, avatar.data);
			user.addProperty("avatar", r.serverUrl + "v2/api/com/sys_ajax?action=getavatar&userno=" + r.userno());
			JsonObject reply = new JsonObject();
			reply.addProperty("returncode", 1000);
			return reply;
		}
		case "getavatar": {
			String name = "avatar-" + r.userno() + "-" + ("small".equals(r.param("size")) ? "small" : "big");
			JsonObject reply = new JsonObject();
			reply.addProperty("file", r.store.files.containsKey(name) ? name : "avatar-" + r.userno() + "-small");
			return reply;
		}
		default: // getsyslog
			return syslog(r);
		}
	}

	/** The enterprise's log, newest first, filtered by keyword, time range, module type and actors. */
	private static JsonObject syslog(Request r) {
		String keyword = String.valueOf(r.param("keyword")), start = String.valueOf(r.param("starttime")),
				end = String.valueOf(r.param("endtime")), actors = "," + r.param("actor") + ",";
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject e : r.store.table("syslogs", "id").where("enterpriseno", r.enterpriseno())) {
			String time = e.get("actiontime").getAsString();
			if (e.get("title").getAsString().contains(keyword.equals("null") ? "" : keyword)
					&& (start.isEmpty() || start.equals("null") || time.compareTo(start) >= 0)
					&& (end.isEmpty() || end.equals("null") || time.compareTo(end) <= 0)
					&& (r.intParam("type") == 0 || e.get("type").getAsInt() == r.intParam("type"))
					&& (actors.equals(",,") || actors.equals(",null,") || actors.contains("," + e.get("userno").getAsInt() + ","))) {
				rows.add(e);
			}
		}
		Collections.reverse(rows);
		int size = Math.max(1, r.intParam("pagesize")), from = Math.max(0, r.intParam("pageindex") - 1) * size;
		List<JsonObject> page = new ArrayList<>();
		for (JsonObject e : rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()))) {
			JsonObject row = e.deepCopy();
			row.addProperty("count", rows.size());
			page.add(row);
		}
		JsonObject reply = Module.list(page);
		reply.addProperty("total", rows.size());
		return reply;
	}
}
