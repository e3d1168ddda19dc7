// Company OA server stand-in: v2 meeting_ajax, meetings with their rooms, invitees' replies and minutes, and phone conferences with their members' call states.
package cn.oa.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class MeetingAjax extends Module {
	/** Member call states as the conference screen's polling reads them: 1 calling, 0 in the meeting, -1 muted, -2 disconnected. */
	private static final String[][] ACTION_STATES = { { "call", "1" }, { "recall", "1" }, { "resound", "0" }, { "silence", "-1" },
			{ "hangup", "-2" }, { "endcall", "-2" } };

	@Override
	public JsonObject answer(Request r) {
		Table meetings = r.store.table("meetings", "meetingid");
		Table conferences = r.store.table("conferences", "teleconferenceid");
		switch (String.valueOf(r.action())) {
		case "addmeeting":
			return add(r, meetings);
		case "meetinglist":
			return list(r, meetings);
		case "getmeetinginfo": {
			JsonObject m = meetings.get(r.intParam("meetingid"));
			if (m == null || m.get("enterpriseno").getAsInt() != r.enterpriseno()) {
				return error(1004, "该会议已被删除");
			}
			List<JsonObject> one = new ArrayList<>();
			one.add(info(r.store, m));
			return list(one);
		}
		case "meetingtask":
			return list(new ArrayList<JsonObject>());
		case "acceptmeeting":
		case "rejectmeeting": {
			JsonObject m = meetings.get(r.intParam("meetingid"));
			JsonObject joiner = m == null ? null : joiner(m, r.userno());
			if (joiner == null) {
				return error(1003, "您不是该会议的参会人员");
			}
			joiner.addProperty("mark", r.action().equals("acceptmeeting") ? "1" : "2");
			joiner.addProperty("reason", String.valueOf(r.param("reason")));
			r.store.push(m.get("userno").getAsInt(), r.enterpriseno(), "meeting", m.get("meetingid").getAsInt(),
					r.store.userName(r.userno()) + (r.action().equals("acceptmeeting") ? "确定参加" : "不参加") + "会议", r.userno());
			return done();
		}
		case "deletemeeting": {
			JsonObject m = meetings.get(r.intParam("meetingid"));
			if (m == null || m.get("userno").getAsInt() != r.userno()) {
				return error(1003, "没有删除权限");
			}
			meetings.delete(m.get("meetingid").getAsInt());
			return done();
		}
		case "meetingaddresslist":
			return list(r.store.table("meetingrooms", "roomid").where("enterpriseno", r.enterpriseno()));
		case "checkmeetingroomuse":
			for (JsonObject m : meetings.where("enterpriseno", r.enterpriseno())) {
				if (m.get("meetingroomid").getAsString().equals(r.param("roomid")) && m.get("meetingid").getAsInt() != r.intParam("id")
						&& m.get("starttime").getAsString().compareTo(r.param("enddate") + " " + r.param("endtime")) < 0
						&& m.get("endtime").getAsString().compareTo(r.param("meetingdate") + " " + r.param("starttime")) > 0) {
					JsonObject busy = error(1000, "该会议地点已被占用");
					busy.addProperty("success", false);
					return busy;
				}
			}
			return done();
		case "addremark": {
			JsonObject m = meetings.get(r.intParam("meetingid"));
			if (m == null) {
				return error(1004, "该会议已被删除");
			}
			m.addProperty("remark", String.valueOf(r.param("remark")));
			m.addProperty("remarkattachmentids", r.param("remarkattachmentids") == null ? "" : r.param("remarkattachmentids"));
			return done();
		}
		case "addphonemeeting":
			return startConference(r, meetings, conferences);
		case "getteleconferencelist": {
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject c : conferences.where("enterpriseno", r.enterpriseno())) {
				if (member(c, String.valueOf(r.userno()), null) != null || c.get("userno").getAsInt() == r.userno()) {
					JsonObject row = new JsonObject();
					for (String key : new String[] { "teleconferenceid", "title", "starttime", "mid", "status", "createtime" }) {
						row.add(key, c.get(key));
					}
					row.addProperty("count", String.valueOf(c.getAsJsonArray("members").size()));
					rows.add(row);
				}
			}
			return PmsAjax.page(r, rows);
		}
		case "getphonemeetinginfo": {
			JsonObject c = conference(conferences, r);
			if (c == null) {
				return error(1004, "该电话会议不存在");
			}
			List<JsonObject> rows = new ArrayList<>();
			for (JsonElement e : c.getAsJsonArray("members")) {
				rows.add(e.getAsJsonObject());
			}
			return list(rows);
		}
		case "setmeetingstatus":
		case "endphonemeeting": {
			JsonObject c = conference(conferences, r);
			if (c == null || "2".equals(c.get("status").getAsString())) {
				return error(1004, "该电话会议已结束");
			}
			if (r.action().equals("endphonemeeting")) {
				for (JsonElement e : c.getAsJsonArray("members")) {
					e.getAsJsonObject().addProperty("state", "-2");
				}
				c.addProperty("status", "2");
				JsonObject m = meetings.get(c.get("mid").getAsInt());
				if (m != null) {
					m.addProperty("endtime", now());
				}
				return done();
			}
			String state = null;
			for (String[] s : ACTION_STATES) {
				if (s[0].equals(r.param("type"))) {
					state = s[1];
				}
			}
			if (state == null) {
				return error(1002, "未知的操作: " + r.param("type"));
			}
			for (String phone : String.valueOf(r.param("phones")).split(",")) {
				JsonObject member = member(c, null, phone.trim());
				if (member != null) {
					member.addProperty("state", state);
				}
			}
			return done();
		}
		case "intivemeeting": {
			JsonObject c = conference(conferences, r);
			if (c == null) {
				return error(1004, "该电话会议不存在");
			}
			for (String phone : String.valueOf(r.param("phones")).split(",")) {
				if (!phone.trim().isEmpty() && member(c, null, phone.trim()) == null) {
					c.getAsJsonArray("members").add(newMember(r.store, "0", phone.trim(), r.enterpriseno()));
				}
			}
			return done();
		}
		default:
			return unknownAction(r);
		}
	}

	/** Stores a new meeting or the edit of one (id); every joiner gets a push and replies later. */
	private JsonObject add(Request r, Table meetings) {
		String name = r.param("meetingname");
		if (name == null || name.trim().isEmpty()) {
			return error(1002, "会议主题不能为空");
		}
		JsonObject m = new JsonObject();
		int id = r.intParam("id");
		if (id > 0) {
			JsonObject old = meetings.get(id);
			if (old == null || old.get("userno").getAsInt() != r.userno()) {
				return error(1003, "没有修改权限");
			}
			m = old;
		} else {
			m.addProperty("enterpriseno", r.enterpriseno());
			m.addProperty("userno", r.userno());
			m.addProperty("createtime", now());
			m.addProperty("remark", "");
			m.addProperty("remarkattachmentids", "");
		}
		m.addProperty("meetingname", name);
		m.addProperty("meetingcontent", String.valueOf(r.param("meetingcontent")));
		m.addProperty("starttime", r.param("meetingdate") + " " + r.param("starttime") + ":00");
		m.addProperty("endtime", r.param("enddate") + " " + r.param("endtime") + ":00");
		m.addProperty("meetingaddress", String.valueOf(r.param("meetingaddress")));
		m.addProperty("meetingroomid", String.valueOf(r.param("meetingroomid")));
		m.addProperty("hostid", r.intParam("hostid"));
		m.addProperty("viewusers", r.intParam("viewusers"));
		m.addProperty("attachments", r.param("attachmentid") == null ? "" : r.param("attachmentid"));
		JsonArray joiners = new JsonArray();
		for (int userno : PmsAjax.ids(String.valueOf(r.param("joiners")))) {
			JsonObject old = id > 0 ? joiner(m, userno) : null;
			JsonObject j = new JsonObject();
			j.addProperty("userno", String.valueOf(userno));
			j.addProperty("mark", old != null ? old.get("mark").getAsString() : userno == m.get("hostid").getAsInt() ? "1" : "3");
			joiners.add(j);
		}
		m.add("joiners", joiners);
		if (id <= 0) {
			meetings.insert(m);
		}
		for (JsonElement j : joiners) {
			int to = j.getAsJsonObject().get("userno").getAsInt();
			if (to != r.userno()) {
				r.store.push(to, r.enterpriseno(), "meeting", m.get("meetingid").getAsInt(), name, r.userno());
			}
		}
		return done();
	}

	/** "my": meetings the user made, hosts or is invited to; "all": those open to everyone too. Filtered by state. */
	private JsonObject list(Request r, Table meetings) {
		List<JsonObject> rows = new ArrayList<>();
		String filter = String.valueOf(r.param("status"));
		String keyword = r.param("keyword");
		for (JsonObject m : meetings.where("enterpriseno", r.enterpriseno())) {
			boolean created = m.get("userno").getAsInt() == r.userno();
			boolean hosting = m.get("hostid").getAsInt() == r.userno();
			boolean invited = joiner(m, r.userno()) != null;
			int status = status(m);
			boolean show = "all".equals(r.param("type")) ? (created || invited || m.get("viewusers").getAsInt() == 0)
					: (created || hosting || invited);
			show &= filter.equals("start") ? status == 0 : filter.equals("starting") ? status == 1
					: filter.equals("started") ? status == 2 : filter.equals("my_presenter") ? hosting
							: filter.equals("my_create") ? created : filter.equals("invite_me") ? invited && !created : true;
			if (show && (keyword == null || m.get("meetingname").getAsString().contains(keyword))) {
				JsonObject row = new JsonObject();
				row.add("meetingid", m.get("meetingid"));
				row.add("meetingname", m.get("meetingname"));
				row.add("meetingcontent", m.get("meetingcontent"));
				row.add("meetingdate", m.get("starttime"));
				row.add("starttime", m.get("starttime"));
				row.add("endtime", m.get("endtime"));
				row.addProperty("status", status);
				row.add("meetingaddress", m.get("meetingaddress"));
				row.addProperty("hostname", r.store.userName(m.get("hostid").getAsInt()));
				row.addProperty("joiners", joinerIds(m));
				row.add("remark", m.get("remark"));
				row.add("createtime", m.get("createtime"));
				rows.add(row);
			}
		}
		return PmsAjax.page(r, rows);
	}

	/** The meeting as MeetingParser reads it; joinusers holds each joiner's reply mark (1 attends, 2 declines, 3 not yet). */
	private static JsonObject info(Store store, JsonObject m) {
		JsonObject info = new JsonObject();
		for (String key : new String[] { "meetingid", "meetingname", "meetingcontent", "starttime", "endtime", "meetingaddress",
				"meetingroomid", "remark", "remarkattachmentids", "attachments", "userno" }) {
			info.add(key, m.get(key));
		}
		info.add("meetingdate", m.get("starttime"));
		info.addProperty("status", status(m));
		info.addProperty("hostname", store.userName(m.get("hostid").getAsInt()));
		info.addProperty("username", store.userName(m.get("userno").getAsInt()));
		info.addProperty("joinusers", m.getAsJsonArray("joiners").toString());
		info.addProperty("joinuser", joinerIds(m));
		List<String> names = new ArrayList<>();
		for (int userno : PmsAjax.ids(joinerIds(m))) {
			names.add(store.userName(userno));
		}
		info.addProperty("joinusername", String.join(",", names));
		info.addProperty("count", m.getAsJsonArray("joiners").size());
		info.addProperty("commentCount", "0");
		return info;
	}

	/** 0 not started, 1 going on, 2 over. */
	private static int status(JsonObject m) {
		String now = now();
		return now.compareTo(m.get("starttime").getAsString()) < 0 ? 0 : now.compareTo(m.get("endtime").getAsString()) < 0 ? 1 : 2;
	}

	private static String joinerIds(JsonObject m) {
		List<String> ids = new ArrayList<>();
		for (JsonElement j : m.getAsJsonArray("joiners")) {
			ids.add(j.getAsJsonObject().get("userno").getAsString());
		}
		return String.join(",", ids);
	}

	private static JsonObject joiner(JsonObject m, int userno) {
		for (JsonElement j : m.getAsJsonArray("joiners")) {
			if (j.getAsJsonObject().get("userno").getAsString().equals(String.valueOf(userno))) {
				return j.getAsJsonObject();
			}
		}
		return null;
	}

	/** A phone conference: a meeting going on now with the colleagues, and each number called. */
	private JsonObject startConference(Request r, Table meetings, Table conferences) {
		String[] phones = String.valueOf(r.param("phones")).split(",");
		String[] users = String.valueOf(r.param("userids")).split(",");
		if (phones.length < 1 || phones[0].trim().isEmpty()) {
			return error(1002, "请选择参会人");
		}
		JsonObject m = new JsonObject();
		m.addProperty("enterpriseno", r.enterpriseno());
		m.addProperty("userno", r.userno());
		m.addProperty("hostid", r.userno());
		m.addProperty("meetingname", String.valueOf(r.param("title")));
		m.addProperty("meetingcontent", "");
		m.addProperty("starttime", now());
		m.addProperty("endtime", "9999-12-31 23:59:59");
		m.addProperty("meetingaddress", "电话会议");
		m.addProperty("meetingroomid", "");
		m.addProperty("viewusers", 1);
		m.addProperty("attachments", "");
		m.addProperty("remark", "");
		m.addProperty("remarkattachmentids", "");
		m.addProperty("createtime", now());
		JsonArray joiners = new JsonArray();
		JsonArray members = new JsonArray();
		for (int i = 0; i < phones.length; i++) {
			String userno = i < users.length ? users[i].trim() : "0";
			if (!userno.equals("0")) {
				JsonObject j = new JsonObject();
				j.addProperty("userno", userno);
				j.addProperty("mark", "1");
				joiners.add(j);
			}
			members.add(newMember(r.store, userno, phones[i].trim(), r.enterpriseno()));
		}
		m.add("joiners", joiners);
		meetings.insert(m);
		JsonObject c = new JsonObject();
		c.addProperty("enterpriseno", r.enterpriseno());
		c.addProperty("userno", r.userno());
		c.add("title", m.get("meetingname"));
		c.add("starttime", m.get("starttime"));
		c.add("createtime", m.get("createtime"));
		c.addProperty("mid", m.get("meetingid").getAsString());
		c.addProperty("status", "1");
		c.add("members", members);
		conferences.insert(c);
		JsonObject content = new JsonObject();
		content.addProperty("conferenceid", c.get("teleconferenceid").getAsString());
		content.addProperty("mid", c.get("mid").getAsString());
		return ok(content);
	}

	private static JsonObject newMember(Store store, String userno, String phone, int enterpriseno) {
		JsonObject member = new JsonObject();
		member.addProperty("userno", userno);
		member.addProperty("username", userno.equals("0") ? phone : store.userName(Integer.parseInt(userno)));
		member.addProperty("phone", phone);
		member.addProperty("state", "1");
		return member;
	}

	/** The conference named by conferenceid, or by meetingid with its meeting's id as conferenceid (the polling request). */
	private static JsonObject conference(Table conferences, Request r) {
		for (JsonObject c : conferences.where("enterpriseno", r.enterpriseno())) {
			String id = c.get("teleconferenceid").getAsString();
			if (id.equals(r.param("conferenceid"))
					|| (id.equals(r.param("meetingid")) && c.get("mid").getAsString().equals(r.param("conferenceid")))) {
				return c;
			}
		}
		return null;
	}

	private static JsonObject member(JsonObject c, String userno, String phone) {
		for (JsonElement e : c.getAsJsonArray("members")) {
			JsonObject m = e.getAsJsonObject();
			if ((userno != null && m.get("userno").getAsString().equals(userno))
					|| (phone != null && m.get("phone").getAsString().equals(phone))) {
				return m;
			}
		}
		return null;
	}
}
