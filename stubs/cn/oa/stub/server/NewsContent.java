// Company OA server stand-in: v1 /newscontent, the official announcements shown after login until the user dismisses them.
package cn.oa.stub.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class NewsContent extends Module {

	@Override
	public JsonObject answer(Request r) {
		switch (String.valueOf(r.action())) {
		case "hasofficialannouncement":
			// 1010: nothing to show, the app goes straight to its home screen.
			return pending(r).isEmpty() ? error(1010, "没有新的公告") : done();
		case "getofficialannouncements":
			List<JsonObject> pending = pending(r);
			return pending.isEmpty() ? error(1001, "没有新的公告") : list(pending);
		case "remindofficialannouncement":
			JsonObject announcement = r.store.table("announcements", "announcementid").get(r.intParam("announcementid"));
			if (announcement == null) {
				return error(1010, "该公告不存在");
			}
			JsonObject dismissed = new JsonObject();
			dismissed.addProperty("userno", r.userno());
			dismissed.addProperty("announcementid", r.intParam("announcementid"));
			r.store.table("dismissedannouncements", "id").insert(dismissed);
			return done();
		default:
			return unknownAction(r);
		}
	}

	/** The announcements for the user's enterprise (or for all, enterpriseno 0) that the user hasn't dismissed. */
	static List<JsonObject> pending(Request r) {
		List<JsonObject> pending = new ArrayList<>();
		for (JsonObject a : r.store.table("announcements", "announcementid").rows()) {
			int enterpriseno = a.get("enterpriseno").getAsInt();
			if ((enterpriseno == 0 || enterpriseno == r.enterpriseno()) && !dismissed(r, a.get("announcementid").getAsInt())) {
				pending.add(a);
			}
		}
		return pending;
	}

	private static boolean dismissed(Request r, int announcementid) {
		for (JsonObject d : r.store.table("dismissedannouncements", "id").where("userno", r.userno())) {
			if (d.get("announcementid").getAsInt() == announcementid) {
				return true;
			}
		}
		return false;
	}
}
