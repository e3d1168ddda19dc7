// Company OA server stand-in: v2 msg_ajax system messages, one kept for each push message of a module (not pms), read state per message.
package cn.oa.stub.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SysMessages {

	/** Keeps a system message for a queued push message; mails have their own list. */
	static void record(Store store, JsonObject push) {
		if ("pms".equals(push.get("type").getAsString())) {
			return;
		}
		JsonObject m = new JsonObject();
		for (String key : new String[] { "userno", "enterpriseno", "type", "id", "createtime" }) {
			m.add(key, push.get(key));
		}
		m.add("title", push.get("note"));
		m.add("name", push.get("fromuser"));
		m.addProperty("is_can_open", "1");
		m.addProperty("is_read", 0);
		store.table("sysmessages", "msgid").insert(m);
	}

	/** getmsglist (a page of the user's read or unread messages, newest first, of msgtype when given) and setsysmsgisread. */
	static JsonObject answer(Request r) {
		Table messages = r.store.table("sysmessages", "msgid");
		List<JsonObject> mine = new ArrayList<>();
		for (JsonObject m : messages.where("userno", r.userno())) {
			if (m.get("enterpriseno").getAsInt() == r.enterpriseno()) {
				mine.add(m);
			}
		}
		if ("setsysmsgisread".equals(r.action())) {
			for (JsonObject m : mine) {
				if (r.intParam("msgid") == -1 || m.get("msgid").getAsInt() == r.intParam("msgid")) {
					m.addProperty("is_read", 1);
				}
			}
			return Module.done();
		}
		String type = r.param("msgtype");
		mine.removeIf(m -> m.get("is_read").getAsInt() != r.intParam("isread")
				|| (type != null && !type.isEmpty() && !type.equals(m.get("type").getAsString())));
		Collections.reverse(mine);
		int size = Math.max(1, r.intParam("pagesize")), from = Math.max(0, r.intParam("pageindex") - 1) * size;
		JsonObject reply = Module.list(mine.subList(Math.min(from, mine.size()), Math.min(from + size, mine.size())));
		reply.addProperty("total", mine.size());
		return reply;
	}
}
