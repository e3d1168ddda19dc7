// Company OA server stand-in: v2 visit_ajax, visit and service records with their location, custom fields, reviewers and drafts.
package cn.oa.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VisitAjax extends Module {
	@Override
	public JsonObject answer(Request r) {
		Table visits = r.store.table("visits", "visitid");
		switch (String.valueOf(r.action())) {
		case "getvisitsign": {
			JsonObject rule = new JsonObject();
			rule.addProperty("needgps", "1");
			rule.addProperty("selectaddress", "1");
			JsonObject reply = new JsonObject();
			reply.addProperty("returncode", 1000);
			reply.add("contents", rule);
			return reply;
		}
		case "customformitem":
			return list(fields(r));
		case "getvisittypes":
			return list(r.store.table("visittypes", "visttypeid").where("enterpriseno", r.enterpriseno()));
		case "addvisit":
			return add(r, visits);
		case "getmyvisitlist":
		case "getmyremarklist":
		case "getotherrecorderlist":
			return list(r, visits);
		case "getvisitinfo": {
			JsonObject v = visits.get(r.intParam("visitid"));
			if (v == null || v.get("enterpriseno").getAsInt() != r.enterpriseno()) {
				return error(1004, "该记录已被删除");
			}
			return ok(new com.google.gson.JsonPrimitive(detail(r.store, v).toString()));
		}
		case "setisread": {
			JsonObject v = visits.get(r.intParam("visitid"));
			if (v != null && !PmsAjax.ids(v.get("markinguser").getAsString()).contains(r.userno())) {
				String read = v.get("markinguser").getAsString();
				v.addProperty("markinguser", read.isEmpty() ? String.valueOf(r.userno()) : read + "," + r.userno());
			}
			return done();
		}
		case "delvisit": {
			JsonObject v = visits.get(r.intParam("visitid"));
			if (v == null || v.get("userno").getAsInt() != r.userno()) {
				return error(1003, "没有删除权限");
			}
			visits.delete(r.intParam("visitid"));
			return done();
		}
		case "getcolleagues": {
			List<JsonObject> users = new ArrayList<>();
			for (int userno : PmsAjax.ids(r.param("colleaguenos"))) {
				if (r.store.member(userno, r.enterpriseno()) != null) {
					users.add(r.store.userInfo(userno, r.enterpriseno()));
				}
			}
			return list(users);
		}
		case "getcustomervisitlist": {
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject v : visits.where("enterpriseno", r.enterpriseno())) {
				if (v.get("customerid").getAsString().equals(r.param("customerid")) && v.get("status").getAsInt() == 0) {
					rows.add(row(r, v));
				}
			}
			return PmsAjax.page(r, rows);
		}
		default:
			return unknownAction(r);
		}
	}

	/** The enterprise's custom fields of visits (type 5) or services (type 4). */
	private static List<JsonObject> fields(Request r) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject f : r.store.table("visitfields", "cusdomid").where("enterpriseno", r.enterpriseno())) {
			if (f.get("formtype").getAsInt() == r.intParam("type")) {
				rows.add(f);
			}
		}
		return rows;
	}

	/** Stores a record (status 1 = draft) or the edit of the author's own; the reviewers get a push. */
	private JsonObject add(Request r, Table visits) {
		String customer = r.param("customername");
		if (customer == null || customer.trim().isEmpty()) {
			return error(1002, "请选择客户");
		}
		JsonObject v = new JsonObject();
		int id = r.intParam("visitid");
		if (id > 0) {
			JsonObject old = visits.get(id);
			if (old == null || old.get("userno").getAsInt() != r.userno()) {
				return error(1003, "没有修改权限");
			}
			v = old;
		} else {
			v.addProperty("enterpriseno", r.enterpriseno());
			v.addProperty("userno", r.userno());
			v.addProperty("createtime", now());
			v.addProperty("markinguser", "");
		}
		v.addProperty("status", r.intParam("status") == 1 ? 1 : 0);
		v.addProperty("themename", customer);
		v.addProperty("typeid", "1".equals(r.param("isvisit")) ? 0 : 1);
		for (String key : new String[] { "customerid", "starttime", "endtime", "description", "waitername", "remarker",
				"location_address", "location_time", "location_point", "attachmentid", "visittype", "receptionname" }) {
			v.addProperty(key, r.param(key) == null ? "" : r.param(key));
		}
		JsonArray form = new JsonArray();
		for (JsonObject f : r.store.table("visitfields", "cusdomid").where("enterpriseno", r.enterpriseno())) {
			String tdname = f.get("tdname").getAsString();
			if (r.param(tdname) != null) {
				JsonObject item = new JsonObject();
				item.add("name", f.get("name"));
				item.addProperty("content", chosen(f, r.param(tdname)));
				item.addProperty("tdname", tdname);
				item.add("type", f.get("type"));
				item.add("defaultvalue", f.get("defaultvalue"));
				form.add(item);
			}
		}
		v.addProperty("formdata", form.toString());
		if (id <= 0) {
			visits.insert(v);
		}
		if (v.get("status").getAsInt() == 0) {
			for (int to : PmsAjax.ids(v.get("remarker").getAsString())) {
				r.store.push(to, r.enterpriseno(), "visit", v.get("visitid").getAsInt(), customer, r.userno());
			}
		}
		return done();
	}

	/** The names of the options whose values a choice field sends (e.g. "1" → "高"), as the app reads them back. */
	private static String chosen(JsonObject field, String sent) {
		if (!field.get("defaultvalue").getAsString().startsWith("[")) {
			return sent;
		}
		List<String> values = Arrays.asList(sent.split(","));
		StringBuilder names = new StringBuilder();
		for (JsonElement e : JsonParser.parseString(field.get("defaultvalue").getAsString()).getAsJsonArray()) {
			if (values.contains(e.getAsJsonObject().get("objValue").getAsString())) {
				names.append(names.length() == 0 ? "" : ",").append(e.getAsJsonObject().get("objName").getAsString());
			}
		}
		return names.toString();
	}

	/** Mine (type 2 all, 0 visits, 1 services, 3 drafts), those I review, or my colleagues', newest first. */
	private JsonObject list(Request r, Table visits) {
		List<JsonObject> rows = new ArrayList<>();
		int type = r.intParam("type");
		String keyword = r.param("keyword");
		for (JsonObject v : visits.where("enterpriseno", r.enterpriseno())) {
			boolean mine = v.get("userno").getAsInt() == r.userno();
			boolean draft = v.get("status").getAsInt() == 1;
			boolean show;
			if (r.action().equals("getmyvisitlist")) {
				show = mine && (type == 3 ? draft : !draft && (type == 2 || v.get("typeid").getAsInt() == type));
			} else {
				boolean reviewer = PmsAjax.ids(v.get("remarker").getAsString()).contains(r.userno());
				show = !draft && (r.action().equals("getmyremarklist") ? reviewer : !mine)
						&& (type == 2 || v.get("typeid").getAsInt() == type);
			}
			if (show && (keyword == null || v.get("themename").getAsString().contains(keyword))) {
				JsonObject row = row(r, v);
				if (r.action().equals("getmyremarklist")) {
					row.addProperty("status", PmsAjax.ids(v.get("markinguser").getAsString()).contains(r.userno()) ? 1 : 0);
				} else if (r.action().equals("getotherrecorderlist")) {
					row.addProperty("visitno", 1000);
				}
				rows.add(row);
			}
		}
		return PmsAjax.page(r, rows);
	}

	/** A list row as ListParser (type 7) and MyVisitParser read it; visitno counts the reviewers who have not read it. */
	private static JsonObject row(Request r, JsonObject v) {
		JsonObject row = new JsonObject();
		for (String key : new String[] { "visitid", "status", "themename", "createtime", "typeid", "userno" }) {
			row.add(key, v.get(key));
		}
		row.add("visituser", v.get("userno"));
		List<Integer> unread = PmsAjax.ids(v.get("remarker").getAsString());
		unread.removeAll(PmsAjax.ids(v.get("markinguser").getAsString()));
		row.addProperty("visitno", unread.size());
		return row;
	}

	/** The record as MyVisitDetailParser reads it. */
	private static JsonObject detail(Store store, JsonObject v) {
		JsonObject d = new JsonObject();
		d.add("themename", v.get("themename"));
		d.add("waitername", v.get("waitername"));
		d.add("profileid", v.get("customerid"));
		d.add("userno", v.get("userno"));
		d.add("visittypeid", v.get("visittype"));
		String typeName = "";
		for (JsonObject t : store.table("visittypes", "visttypeid").where("enterpriseno", v.get("enterpriseno").getAsInt())) {
			if (t.get("visttypeid").getAsString().equals(v.get("visittype").getAsString())) {
				typeName = t.get("vistname").getAsString();
			}
		}
		d.addProperty("visittype", typeName);
		d.add("reception_user", v.get("receptionname"));
		for (String key : new String[] { "createtime", "starttime", "endtime", "location_address", "location_point",
				"description", "markinguser", "formdata" }) {
			d.add(key, v.get(key));
		}
		d.add("remarkuser", v.get("remarker"));
		d.add("annex", v.get("attachmentid"));
		d.addProperty("comment", "");
		d.addProperty("comment_count", CommentAjax.comments(store, "visit", v.get("visitid").getAsInt()).size());
		return d;
	}
}
