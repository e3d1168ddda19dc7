// Company OA server stand-in: v2 workattend_ajax, attendance: shifts, check-in/out records with place and photos, authenticated phones, followed subordinates and shifts.
package cn.oa.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WorkattendAjax extends Module {

	@Override
	public JsonObject answer(Request r) {
		switch (String.valueOf(r.action())) {
		case "gettodayschedules":
			return today(r);
		case "get_checkin_category_info":
			JsonObject content = new JsonObject();
			content.addProperty("authstatus", authStatus(r));
			return ok(content);
		case "auth_phone":
			if (authPhone(r) != null) {
				return error(1010, "您已有认证手机");
			}
			JsonObject phone = new JsonObject();
			phone.addProperty("userno", r.userno());
			phone.addProperty("enterpriseno", r.enterpriseno());
			phone.addProperty("deviceid", String.valueOf(r.param("deviceid")));
			phone.addProperty("phone_type", String.valueOf(r.param("phone_type")));
			phone.addProperty("status", 1);
			r.store.table("authphones", "authid").insert(phone);
			return done();
		case "add_auth_phone_apply":
			JsonObject apply = new JsonObject();
			apply.addProperty("userno", r.userno());
			apply.addProperty("enterpriseno", r.enterpriseno());
			apply.addProperty("deviceid", String.valueOf(r.param("deviceid")));
			apply.addProperty("phone_type", String.valueOf(r.param("phone_type")));
			apply.addProperty("remark", String.valueOf(r.param("remark")));
			apply.addProperty("status", 0);
			r.store.table("authphones", "authid").insert(apply);
			return done();
		case "add_attend_checkin":
			return checkin(r);
		case "get_checkin_list":
			List<Integer> me = new ArrayList<>();
			me.add(r.userno());
			return records(r, me, "", -1);
		case "get_attention_user_checkins":
			return records(r, ProcessAjax.ids(r.param("users")), String.valueOf(r.param("ruleid")), r.intParam("type"));
		case "get_attention_user_checkins_summary":
			return summary(r);
		case "get_my_attention_schedule":
			content = new JsonObject();
			content.addProperty("my_attention_schedule", attention(r).get("schedules").getAsString());
			JsonArray all = new JsonArray();
			for (JsonObject rule : rules(r)) {
				JsonObject schedule = new JsonObject();
				schedule.add("scheduleid", rule.get("ruleid"));
				schedule.add("name", rule.get("schedulename"));
				schedule.addProperty("key0", "上班 " + rule.get("start_time").getAsString());
				schedule.addProperty("key1", "下班 " + rule.get("end_time").getAsString());
				schedule.addProperty("key2", "");
				schedule.addProperty("key3", "");
				all.add(schedule);
			}
			content.add("all_schedule", all);
			return contents(content);
		case "set_my_attention_schedule":
			attention(r).addProperty("schedules", String.valueOf(r.param("scheduleids")));
			return done();
		case "get_my_attention_user":
			content = new JsonObject();
			content.add("diriectuser", attention(r).get("diriectuser"));
			content.add("indirectuser", attention(r).get("indirectuser"));
			return contents(content);
		case "set_my_attention_user":
			attention(r).addProperty(r.intParam("type") == 0 ? "diriectuser" : "indirectuser", String.valueOf(r.param("users")));
			return done();
		case "get_unders":
			List<JsonObject> unders = new ArrayList<>();
			for (int user : unders(r, r.intParam("type"))) {
				unders.add(r.store.userInfo(user, r.enterpriseno()));
			}
			return list(unders);
		default:
			return unknownAction(r);
		}
	}

	private static JsonObject contents(JsonElement contents) {
		JsonObject reply = new JsonObject();
		reply.addProperty("returncode", 1000);
		reply.add("contents", contents);
		return reply;
	}

	private static List<JsonObject> rules(Request r) {
		return r.store.table("workrules", "ruleid").where("enterpriseno", r.enterpriseno());
	}

	private static boolean onRule(JsonObject rule, int userno) {
		for (JsonElement user : rule.getAsJsonArray("users")) {
			if (user.getAsInt() == userno) {
				return true;
			}
		}
		return false;
	}

	private static Table checkins(Store store) {
		return store.table("checkins", "checkinid");
	}

	private static JsonObject record(Request r, int userno, int ruleid, String date, int type) {
		for (JsonObject c : checkins(r.store).where("userno", userno)) {
			if (c.get("ruleid").getAsInt() == ruleid && c.get("date").getAsString().equals(date)
					&& c.get("type").getAsInt() == type) {
				return c;
			}
		}
		return null;
	}

	private static boolean within(String from, String to) {
		LocalTime now = LocalTime.now().withSecond(0).withNano(0);
		return !now.isBefore(LocalTime.parse(from)) && !now.isAfter(LocalTime.parse(to));
	}

	/** The user's shifts of today, as CheckInListFragment reads them; nowtime in seconds. */
	private JsonObject today(Request r) {
		String date = LocalDate.now().toString();
		List<JsonObject> shifts = new ArrayList<>();
		for (JsonObject rule : rules(r)) {
			if (!onRule(rule, r.userno())) {
				continue;
			}
			JsonObject shift = new JsonObject();
			shift.addProperty("date", date);
			for (String key : new String[] {"ruleid", "start_time", "end_time", "checkin_categoryid", "checkout_categoryid",
					"checkin_start_time", "checkin_end_time", "checkout_start_time", "checkout_end_time", "checkin_gps_lat",
					"checkin_gps_lng", "checkout_gps_lat", "checkout_gps_lng"}) {
				shift.add(key, rule.get(key));
			}
			boolean in = record(r, r.userno(), rule.get("ruleid").getAsInt(), date, 0) != null;
			boolean out = record(r, r.userno(), rule.get("ruleid").getAsInt(), date, 1) != null;
			shift.addProperty("hascheckin", in);
			shift.addProperty("hascheckout", out);
			shift.addProperty("cancheckin", !in && within(rule.get("checkin_start_time").getAsString(),
					rule.get("checkin_end_time").getAsString()));
			shift.addProperty("cancheckout", !out && within(rule.get("checkout_start_time").getAsString(),
					rule.get("checkout_end_time").getAsString()));
			shift.addProperty("start_time_datetype", 0);
			shift.addProperty("end_time_datetype", 0);
			shifts.add(shift);
		}
		JsonObject reply = list(shifts);
		reply.addProperty("nowtime", System.currentTimeMillis() / 1000);
		return reply;
	}

	private static JsonObject authPhone(Request r) {
		for (JsonObject phone : r.store.table("authphones", "authid").where("userno", r.userno())) {
			if (phone.get("enterpriseno").getAsInt() == r.enterpriseno() && phone.get("status").getAsInt() == 1) {
				return phone;
			}
		}
		return null;
	}

	/** 1 this phone is the user's authenticated one, 0 the user has none, 2 another phone is, 3 a change is waiting. */
	private static int authStatus(Request r) {
		for (JsonObject apply : r.store.table("authphones", "authid").where("userno", r.userno())) {
			if (apply.get("enterpriseno").getAsInt() == r.enterpriseno() && apply.get("status").getAsInt() == 0) {
				return 3;
			}
		}
		JsonObject phone = authPhone(r);
		return phone == null ? 0 : phone.get("deviceid").getAsString().equals(r.param("deviceid")) ? 1 : 2;
	}

	/**
	 * A check-in (type 0) or check-out (1) on one of the user's shifts: stored with its place, the distance to the
	 * shift's place, photos (attachment ids) and remark; a late, early or non-authenticated-phone one is abnormal.
	 */
	private JsonObject checkin(Request r) {
		JsonObject rule = r.store.table("workrules", "ruleid").get(r.intParam("ruleid"));
		int type = r.intParam("type");
		String date = String.valueOf(r.param("date"));
		if (rule == null || !onRule(rule, r.userno())) {
			return error(1010, "您不在该班次中");
		}
		if (record(r, r.userno(), rule.get("ruleid").getAsInt(), date, type) != null) {
			return error(1010, type == 0 ? "您已经签到过了" : "您已经签退过了");
		}
		double lat = Double.parseDouble(r.param("gps_lat"));
		double lng = Double.parseDouble(r.param("gps_lng"));
		String prefix = type == 0 ? "checkin" : "checkout";
		double ruleLat = rule.get(prefix + "_gps_lat").getAsDouble();
		double ruleLng = rule.get(prefix + "_gps_lng").getAsDouble();
		JsonObject c = new JsonObject();
		c.addProperty("userno", r.userno());
		c.addProperty("enterpriseno", r.enterpriseno());
		c.addProperty("ruleid", rule.get("ruleid").getAsInt());
		c.addProperty("date", date);
		c.addProperty("type", type);
		c.addProperty("checkin_datetime", now());
		c.addProperty("address", String.valueOf(r.param("address")));
		c.addProperty("gps_lat", lat);
		c.addProperty("gps_lng", lng);
		c.addProperty("gps_err_distance", ruleLat == 0 ? 0 : (int) distance(lat, lng, ruleLat, ruleLng));
		c.addProperty("remark", String.valueOf(r.param("remark")));
		c.addProperty("attachments", String.valueOf(r.param("attachments")));
		JsonObject phone = authPhone(r);
		String reason = phone != null && !phone.get("deviceid").getAsString().equals(r.param("deviceid")) ? "非认证手机考勤"
				: type == 0 && now().compareTo(date + " " + rule.get("start_time").getAsString()) > 0 ? "迟到"
						: type == 1 && now().compareTo(date + " " + rule.get("end_time").getAsString()) < 0 ? "早退" : "";
		c.addProperty("state", reason.isEmpty() ? 1 : 2);
		c.addProperty("reason", reason);
		checkins(r.store).insert(c);
		return done();
	}

	/** Metres between two points on the earth. */
	private static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/**
	 * The records of the users between startdate and enddate, newest day first, grouped by day as CheckList reads them;
	 * ruleid and type (when given) narrow them to one shift's check-ins or check-outs.
	 */
	private JsonObject records(Request r, List<Integer> users, String ruleid, int type) {
		String start = String.valueOf(r.param("startdate")), end = String.valueOf(r.param("enddate"));
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject c : checkins(r.store).where("enterpriseno", r.enterpriseno())) {
			String date = c.get("date").getAsString();
			if (users.contains(c.get("userno").getAsInt()) && date.compareTo(start) >= 0 && date.compareTo(end) <= 0
					&& (ruleid.isEmpty() || c.get("ruleid").getAsString().equals(ruleid))
					&& (type < 0 || ruleid.isEmpty() || c.get("type").getAsInt() == type)) {
				found.add(c);
			}
		}
		found.sort((a, b) -> b.get("checkin_datetime").getAsString().compareTo(a.get("checkin_datetime").getAsString()));
		Map<String, JsonObject> days = new LinkedHashMap<>();
		for (JsonObject c : found) {
			JsonObject day = days.get(c.get("date").getAsString());
			if (day == null) {
				day = new JsonObject();
				day.add("schedulename", r.store.table("workrules", "ruleid").get(c.get("ruleid").getAsInt()).get("schedulename"));
				day.add("items", new JsonArray());
				days.put(c.get("date").getAsString(), day);
			}
			day.getAsJsonArray("items").add(c);
		}
		JsonObject contents = new JsonObject();
		days.forEach(contents::add);
		return contents(contents);
	}

	private static JsonObject attention(Request r) {
		for (JsonObject a : r.store.table("attentions", "attentionid").where("userno", r.userno())) {
			if (a.get("enterpriseno").getAsInt() == r.enterpriseno()) {
				return a;
			}
		}
		JsonObject a = new JsonObject();
		a.addProperty("userno", r.userno());
		a.addProperty("enterpriseno", r.enterpriseno());
		a.addProperty("diriectuser", "");
		a.addProperty("indirectuser", "");
		a.addProperty("schedules", "");
		return r.store.table("attentions", "attentionid").insert(a);
	}

	/** Subordinates through the positions' parents: type 1 direct, 2 indirect, otherwise all. */
	private static List<Integer> unders(Request r, int type) {
		JsonObject me = r.store.member(r.userno(), r.enterpriseno());
		List<Integer> found = new ArrayList<>();
		for (JsonObject member : r.store.table("members", "memberid").where("enterpriseno", r.enterpriseno())) {
			int depth = 0;
			JsonObject position = r.store.table("positions", "positionid").get(member.get("positionid").getAsInt());
			while (position != null && position.get("parentid").getAsInt() != 0) {
				depth++;
				if (position.get("parentid").getAsInt() == me.get("positionid").getAsInt()) {
					if (type == 0 || (type == 1) == (depth == 1)) {
						found.add(member.get("userno").getAsInt());
					}
					break;
				}
				position = r.store.table("positions", "positionid").get(position.get("parentid").getAsInt());
			}
		}
		return found;
	}

	/**
	 * Per day (startdate to enddate, up to today) and followed shift, the followed subordinates on it whose check-in /
	 * check-out is normal, abnormal or missing. 1027: no subordinate followed, 1028: no shift followed.
	 */
	private JsonObject summary(Request r) {
		JsonObject attention = attention(r);
		List<Integer> users = ProcessAjax.ids(attention.get("diriectuser").getAsString() + ","
				+ attention.get("indirectuser").getAsString());
		List<Integer> schedules = ProcessAjax.ids(attention.get("schedules").getAsString());
		if (users.isEmpty()) {
			return error(1027, "未关注下属");
		}
		if (schedules.isEmpty()) {
			return error(1028, "未关注班别");
		}
		List<JsonObject> rows = new ArrayList<>();
		LocalDate last = LocalDate.parse(r.param("enddate"));
		for (LocalDate day = LocalDate.parse(r.param("startdate")); !day.isAfter(last) && !day.isAfter(LocalDate.now());
				day = day.plusDays(1)) {
			for (int ruleid : schedules) {
				JsonObject rule = r.store.table("workrules", "ruleid").get(ruleid);
				for (int type = 0; rule != null && type < 2; type++) {
					JsonObject row = new JsonObject();
					row.add("schedulename", rule.get("schedulename"));
					row.addProperty("type", type);
					row.addProperty("ruleid", String.valueOf(ruleid));
					row.add("rule_start_time", rule.get("start_time"));
					row.add("rule_end_time", rule.get("end_time"));
					row.addProperty("date", day.toString());
					JsonArray normal = new JsonArray(), unnormal = new JsonArray(), absence = new JsonArray();
					for (int user : users) {
						if (onRule(rule, user)) {
							JsonObject c = record(r, user, ruleid, day.toString(), type);
							(c == null ? absence : c.get("state").getAsInt() == 1 ? normal : unnormal).add(user);
						}
					}
					row.add("normal", normal);
					row.add("unnormal", unnormal);
					row.add("absence", absence);
					rows.add(row);
				}
			}
		}
		return list(rows);
	}
}
