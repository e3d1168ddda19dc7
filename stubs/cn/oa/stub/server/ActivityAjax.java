// Company OA server stand-in: v2 activity_ajax, company events: lists, detail, join or decline, create, edit, delete.
package cn.oa.stub.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class ActivityAjax extends Module {

	@Override
	public JsonObject answer(Request r) {
		switch (String.valueOf(r.action())) {
		case "myactivelist":
			return PmsAjax.page(r, events(r));
		case "activeinfo":
			JsonObject event = events(r.store).get(r.intParam("activityid"));
			if (event == null || !visible(event, r.userno())) {
				return error(1007, "您查看的数据已被删除!");
			}
			return ok(info(r.store, event, r.userno()));
		case "joinactivity":
			return join(r);
		case "delactivity":
			return delete(r);
		case "addactivity":
			return save(r);
		default:
			return unknownAction(r);
		}
	}

	private static Table events(Store store) {
		return store.table("activities", "activeid");
	}

	private static boolean invited(JsonObject event, int userno) {
		String to = event.get("tousers").getAsString();
		return to.isEmpty() || PmsAjax.ids(to).contains(userno);
	}

	private static boolean visible(JsonObject event, int userno) {
		String viewers = event.get("viewusers").getAsString();
		return viewers.isEmpty() || PmsAjax.ids(viewers).contains(userno) || invited(event, userno)
				|| event.get("userid").getAsInt() == userno;
	}

	/** 0 invited, 1 joining, 2 declined, 3 the user's own event, 4 neither (only looking). */
	private static int joinState(JsonObject event, int userno) {
		if (event.get("userid").getAsInt() == userno) {
			return 3;
		} else if (PmsAjax.ids(event.get("joinusers").getAsString()).contains(userno)) {
			return 1;
		} else if (PmsAjax.ids(event.get("rejectusers").getAsString()).contains(userno)) {
			return 2;
		}
		return invited(event, userno) ? 0 : 4;
	}

	private static String state(JsonObject event) {
		return event.get("endtime").getAsString().compareTo(now()) < 0 ? "1" : "0";
	}

	/** Type 0: the user's events (started by or inviting the user); 1: all the user may see, of a category. */
	private List<JsonObject> events(Request r) {
		List<JsonObject> rows = new ArrayList<>();
		boolean mine = r.intParam("type") == 0;
		for (JsonObject event : events(r.store).where("enterpriseno", r.enterpriseno())) {
			int join = joinState(event, r.userno());
			boolean listed = mine ? join != 4 : visible(event, r.userno())
					&& (r.intParam("categories") == 0 || event.get("activitytype").getAsInt() == r.intParam("categories"));
			if (listed && (r.param("keyword") == null || event.get("title").getAsString().contains(r.param("keyword")))) {
				JsonObject row = new JsonObject();
				for (String key : new String[] {"activeid", "title", "createtime"}) {
					row.add(key, event.get(key));
				}
				row.addProperty("activestate", state(event));
				row.addProperty("has_join", join);
				rows.add(row);
			}
		}
		return rows;
	}

	/** The event as ActiveParser reads it (numbers as text), for the user asking. */
	private static JsonObject info(Store store, JsonObject event, int userno) {
		JsonObject info = new JsonObject();
		for (String key : new String[] {"activeid", "userid", "createtime", "title", "activitytype", "starttime", "endtime",
				"activityarea", "phonenum", "activitydetail", "attachments", "joinusers", "rejectusers", "viewusers"}) {
			info.addProperty(key, event.get(key).getAsString());
		}
		String manager = store.userName(event.get("userid").getAsInt());
		info.addProperty("username", manager);
		info.addProperty("contacter", manager);
		info.addProperty("readusers", event.get("tousers").getAsString());
		info.addProperty("count", String.valueOf(PmsAjax.ids(event.get("joinusers").getAsString()).size()));
		info.addProperty("has_join", String.valueOf(joinState(event, userno)));
		info.addProperty("expenses", event.get("expenses").getAsString());
		info.addProperty("activityintro", "");
		info.addProperty("is_limit", "0");
		info.addProperty("quota", "");
		info.addProperty("activestate", state(event));
		info.addProperty("commentcount",
				String.valueOf(CommentAjax.comments(store, "activity", event.get("activeid").getAsInt()).size()));
		info.addProperty("nowtime", now());
		return info;
	}

	/** states "1" joins the event, "0" declines it; only an invited user answers. */
	private JsonObject join(Request r) {
		JsonObject event = events(r.store).get(r.intParam("activeid"));
		if (event == null) {
			return error(1007, "您查看的数据已被删除!");
		}
		int join = joinState(event, r.userno());
		if (join == 3 || join == 4) {
			return error(1003, "您没有权限进行此操作！");
		}
		boolean joining = "1".equals(r.param("states"));
		event.addProperty("joinusers", without(event.get("joinusers").getAsString(), r.userno(), joining));
		event.addProperty("rejectusers", without(event.get("rejectusers").getAsString(), r.userno(), !joining));
		return done();
	}

	/** The id list without the user, or with the user added at its end. */
	private static String without(String list, int userno, boolean add) {
		List<String> ids = new ArrayList<>();
		for (int id : PmsAjax.ids(list)) {
			if (id != userno) {
				ids.add(String.valueOf(id));
			}
		}
		if (add) {
			ids.add(String.valueOf(userno));
		}
		return String.join(",", ids);
	}

	/** The manager of the event, or an administrator of events, deletes it. */
	private JsonObject delete(Request r) {
		JsonObject event = events(r.store).get(r.intParam("activityid"));
		if (event == null) {
			return error(1007, "您查看的数据已被删除!");
		}
		JsonObject member = r.store.member(r.userno(), r.enterpriseno());
		boolean admin = member != null && member.get("permission").toString().contains("\"Activity_Admin\"");
		if (event.get("userid").getAsInt() != r.userno() && !admin) {
			return error(1003, "您没有权限进行此操作！");
		}
		events(r.store).delete(event.get("activeid").getAsInt());
		return done();
	}

	/** addactivity: a new event, or (activityid given) the changed one; userno is the event's manager. */
	private JsonObject save(Request r) {
		String title = r.param("title");
		if (title == null || title.trim().isEmpty() || r.param("starttime") == null || r.param("endtime") == null) {
			return error(1002, "参数错误");
		}
		JsonObject event = events(r.store).get(r.intParam("activityid"));
		if (event == null) {
			event = new JsonObject();
			event.addProperty("enterpriseno", r.enterpriseno());
			event.addProperty("createtime", now());
			event.addProperty("joinusers", "");
			event.addProperty("rejectusers", "");
		}
		event.addProperty("userid", r.userno());
		event.addProperty("title", title);
		event.addProperty("activitytype", r.intParam("type"));
		event.addProperty("starttime", seconds(r.param("starttime")));
		event.addProperty("endtime", seconds(r.param("endtime")));
		event.addProperty("activityarea", String.valueOf(r.param("address")));
		event.addProperty("activitydetail", String.valueOf(r.param("introduction")));
		event.addProperty("phonenum", String.valueOf(r.param("contactphone")));
		double price;
		try {
			price = Double.parseDouble(r.param("price").trim());
		} catch (RuntimeException e) {
			price = 0;
		}
		event.addProperty("expenses", String.format("%.2f", price));
		event.addProperty("tousers", String.join(",", PmsAjax.idText(r.param("tousers"))));
		event.addProperty("viewusers", String.join(",", PmsAjax.idText(r.param("viewusers"))));
		String attachments = r.param("attachments");
		event.addProperty("attachments", PmsAjax.ids(attachments).isEmpty() ? "" : attachments);
		events(r.store).insert(event);
		return done();
	}

	/** "2024-05-06 09:30" as the database keeps it: "2024-05-06 09:30:00". */
	private static String seconds(String time) {
		return time.trim().length() == 16 ? time.trim() + ":00" : time.trim();
	}
}
