// Company OA server stand-in: v2 plan_ajax and report_ajax, work plans and reports sent to colleagues (the two modules are alike).
package cn.oa.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class PlanAjax extends Module {
	/** "plan" or "report": the action names, the id key, the comment type and the item key. */
	private final String kind;

	public PlanAjax(String kind) {
		this.kind = kind;
	}

	@Override
	public JsonObject answer(Request r) {
		Table table = table(r.store, kind);
		String action = String.valueOf(r.action());
		if (action.equals("get" + kind + "list") || action.equals("getread" + kind + "list")
				|| action.equals("getall" + kind + "list")) {
			return list(r, table, action);
		} else if (action.equals("add" + kind)) {
			return add(r, table);
		} else if (action.equals("read" + kind)) {
			JsonObject item = table.get(r.intParam(kind + "id"));
			if (item == null) {
				return error(1004, "该记录已被删除");
			}
			if (!PmsAjax.ids(item.get("readby").getAsString()).contains(r.userno())) {
				item.addProperty("readby", join(item.get("readby").getAsString(), r.userno()));
			}
			return done();
		} else if (action.equals("get" + kind + "info")) {
			JsonObject item = table.get(r.intParam(kind + "id"));
			if (item == null || item.get("enterpriseno").getAsInt() != r.enterpriseno()) {
				return error(1004, "该记录已被删除");
			}
			return ok(detail(r.store, item));
		}
		return unknownAction(r);
	}

	static Table table(Store store, String kind) {
		return store.table(kind + "s", kind + "id");
	}

	/** Deletes the author's plan or report (sys_ajax del). */
	static JsonObject delete(Request r, String kind, int id) {
		Table table = table(r.store, kind);
		JsonObject item = table.get(id);
		if (item == null || item.get("userno").getAsInt() != r.userno()) {
			return error(1003, "没有删除权限");
		}
		table.delete(id);
		return done();
	}

	/** Stores a new one, a draft (status 1) or an edit of the author's own (id). */
	private JsonObject add(Request r, Table table) {
		String title = r.param("title");
		if (title == null || title.trim().isEmpty()) {
			return error(1002, "标题不能为空");
		}
		JsonObject item = new JsonObject();
		int id = r.intParam("id");
		if (id > 0) {
			JsonObject old = table.get(id);
			if (old == null || old.get("userno").getAsInt() != r.userno()) {
				return error(1003, "没有修改权限");
			}
			item.addProperty(kind + "id", id);
		}
		item.addProperty("enterpriseno", r.enterpriseno());
		item.addProperty("userno", r.userno());
		item.addProperty("type", r.intParam("type"));
		item.addProperty("status", r.intParam("status") == 1 ? 1 : 0);
		item.addProperty("title", title);
		item.addProperty("content", text(r.param("content")));
		item.addProperty("starttime", dateTime(r.param("starttime")));
		item.addProperty("endtime", dateTime(r.param("endtime")));
		item.addProperty("tousers", idList(r.param("tousers")));
		item.addProperty("cctousers", idList(r.param("cctousers")));
		item.addProperty("attachments", idList(r.param("attachmentid")));
		item.addProperty(kind + "item", items(r.param("item")));
		item.addProperty("readby", "");
		item.addProperty("createtime", now());
		table.insert(item);
		if (item.get("status").getAsInt() == 0) {
			for (int to : PmsAjax.ids(item.get("tousers").getAsString() + "," + item.get("cctousers").getAsString())) {
				r.store.push(to, r.enterpriseno(), kind, item.get(kind + "id").getAsInt(), title, r.userno());
			}
		}
		return done();
	}

	/**
	 * Mine (drafts with status=1), received (type: "" all, "read", "unread") or all of the enterprise's sent ones, newest
	 * first.
	 */
	private JsonObject list(Request r, Table table, String action) {
		List<JsonObject> rows = new ArrayList<>();
		String keyword = r.param("keyword");
		for (JsonObject item : table.where("enterpriseno", r.enterpriseno())) {
			boolean mine = item.get("userno").getAsInt() == r.userno();
			boolean sent = item.get("status").getAsInt() == 0;
			boolean read = PmsAjax.ids(item.get("readby").getAsString()).contains(r.userno());
			boolean show;
			if (action.startsWith("getread")) {
				String filter = String.valueOf(r.param("type"));
				show = sent && recipients(item).contains(r.userno())
						&& (filter.equals("read") ? read : filter.equals("unread") ? !read : true);
			} else if (action.startsWith("getall")) {
				show = sent;
			} else {
				show = mine && (sent != "1".equals(r.param("status")));
			}
			if (show && (keyword == null || item.get("title").getAsString().contains(keyword))) {
				JsonObject row = new JsonObject();
				for (String key : new String[] {kind + "id", "title", "starttime", "endtime", "status", "createtime", "type",
						"userno"}) {
					row.add(key, item.get(key));
				}
				row.addProperty("username", r.store.userName(item.get("userno").getAsInt()));
				row.addProperty("readstatus", action.startsWith("getread") ? (read ? 1 : 0) : unread(item, "").size());
				rows.add(row);
			}
		}
		return PmsAjax.page(r, rows);
	}

	/** The whole record as PlanParser / ReportParser read it, with its readers and comment count. */
	private JsonObject detail(Store store, JsonObject item) {
		JsonObject d = new JsonObject();
		for (String key : new String[] {kind + "id", "title", "content", "starttime", "endtime", "userno", "status", "type",
				"createtime", "attachments", "tousers", "cctousers", kind + "item"}) {
			d.add(key, item.get(key));
		}
		d.addProperty("username", store.userName(item.get("userno").getAsInt()));
		d.addProperty("readusers", readers(item, "tousers"));
		d.addProperty("ccreadusers", readers(item, "cctousers"));
		d.addProperty("unreadusers", join(unread(item, "tousers")));
		d.addProperty("ccunreadusers", join(unread(item, "cctousers")));
		d.addProperty("commentcount", String.valueOf(CommentAjax.comments(store, kind, item.get(kind + "id").getAsInt()).size()));
		return d;
	}

	private static List<Integer> recipients(JsonObject item) {
		return PmsAjax.ids(item.get("tousers").getAsString() + "," + item.get("cctousers").getAsString());
	}

	/** Who of the field's users ("" = all recipients) has read it. */
	private static String readers(JsonObject item, String field) {
		List<Integer> read = PmsAjax.ids(item.get(field).getAsString());
		read.retainAll(PmsAjax.ids(item.get("readby").getAsString()));
		return join(read);
	}

	private static List<Integer> unread(JsonObject item, String field) {
		List<Integer> unread = field.isEmpty() ? recipients(item) : PmsAjax.ids(item.get(field).getAsString());
		unread.removeAll(PmsAjax.ids(item.get("readby").getAsString()));
		return unread;
	}

	/**
	 * The outline the app sends ([[{item_title, item_target, order, taskid, idtype}, ...], ...]) stored as the details
	 * read it ([[{title, target, taskid, type}, ...], ...]). A paragraph whose last row was left empty ends in "},]"
	 * (the app cleans only the outline's end): the empty place is passed over.
	 */
	private static String items(String sent) {
		JsonArray groups = new JsonArray();
		try {
			for (JsonElement sentGroup : JsonParser.parseString(sent).getAsJsonArray()) {
				JsonArray group = new JsonArray();
				for (JsonElement e : sentGroup.getAsJsonArray()) {
					if (e.isJsonNull()) {
						continue;
					}
					JsonObject row = e.getAsJsonObject();
					JsonObject stored = new JsonObject();
					stored.addProperty("title", text(row, "item_title"));
					stored.addProperty("target", text(row, "item_target"));
					stored.addProperty("taskid", text(row, "taskid").isEmpty() ? "0" : text(row, "taskid"));
					stored.addProperty("type", text(row, "idtype"));
					group.add(stored);
				}
				groups.add(group);
			}
		} catch (RuntimeException e) {
			// no outline, or not one the app sends
		}
		return groups.toString();
	}

	private static String text(JsonObject row, String key) {
		return row.has(key) && !row.get(key).isJsonNull() ? row.get(key).getAsString() : "";
	}

	private static String text(String value) {
		return value == null || value.equals("null") ? "" : value;
	}

	/** The users of a comma list that are user numbers, e.g. "2,3" ("null" or "" give ""). */
	static String idList(String list) {
		return join(PmsAjax.ids(list));
	}

	private static String join(List<Integer> ids) {
		StringBuilder s = new StringBuilder();
		for (int id : ids) {
			s.append(s.length() == 0 ? "" : ",").append(id);
		}
		return s.toString();
	}

	private static String join(String list, int id) {
		return list.isEmpty() ? String.valueOf(id) : list + "," + id;
	}

	/** A date as the database keeps it ("2024-3-5" → "2024-03-05 00:00:00"); what doesn't parse is the zero date. */
	static String dateTime(String value) {
		for (String pattern : new String[] {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			format.setLenient(false);
			try {
				return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(format.parse(String.valueOf(value).trim()));
			} catch (ParseException e) {
				// try the next pattern
			}
		}
		return "0000-00-00 00:00:00";
	}
}
