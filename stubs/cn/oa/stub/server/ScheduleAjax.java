// Company OA server stand-in: v2 schedule_ajax, each day's schedule of a user (own and daily schedules, tasks to do).
package cn.oa.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ScheduleAjax extends Module {

	@Override
	public JsonObject answer(Request r) {
		switch (String.valueOf(r.action())) {
		case "getschedulelist":
			return days(r);
		case "getscheduleinfo":
			JsonObject schedule = r.store.table("schedules", "scheduleid").get(r.intParam("scheduleid"));
			if (schedule == null || !PmsAjax.ids(schedule.get("joinusers").getAsString()).contains(r.userno())
					&& schedule.get("userno").getAsInt() != r.userno()) {
				return error(1004, "该日程已被删除");
			}
			if (!PmsAjax.ids(schedule.get("readby").getAsString()).contains(r.userno())) {
				String readby = schedule.get("readby").getAsString();
				schedule.addProperty("readby", readby.isEmpty() ? "" + r.userno() : readby + "," + r.userno());
			}
			return ok(info(schedule));
		default:
			return unknownAction(r);
		}
	}

	/** One entry per day from starttime to endtime: that day's items, and today's count of tasks to accept. */
	private JsonObject days(Request r) {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		String today = day.format(Calendar.getInstance().getTime());
		Calendar c = Calendar.getInstance();
		Calendar end = Calendar.getInstance();
		try {
			c.setTime(day.parse(PlanAjax.dateTime(r.param("starttime"))));
			end.setTime(day.parse(PlanAjax.dateTime(r.param("endtime"))));
		} catch (ParseException e) {
			return error(1002, "参数错误");
		}
		List<JsonObject> days = new ArrayList<>();
		for (int n = 0; !c.after(end) && n < 366; n++, c.add(Calendar.DATE, 1)) {
			String date = day.format(c.getTime());
			JsonArray items = new JsonArray();
			for (JsonObject s : r.store.table("schedules", "scheduleid").where("enterpriseno", r.enterpriseno())) {
				boolean mine = PmsAjax.ids(s.get("joinusers").getAsString()).contains(r.userno())
						|| s.get("userno").getAsInt() == r.userno();
				boolean onDay = "day".equals(s.get("repeat").getAsString()) ? date.compareTo(s.get("startdate").getAsString()) >= 0
						: date.equals(s.get("startdate").getAsString());
				if (mine && onDay) {
					items.add(item("Schedule", s.get("scheduleid").getAsInt(), s.get("title").getAsString(),
							date + " " + s.get("begin").getAsString() + ":00", date + " " + s.get("end").getAsString() + ":00",
							s.get("address").getAsString(), s.get("remark").getAsString(), s.get("createtime").getAsString()));
				}
			}
			int toAccept = 0;
			for (JsonObject t : ProjectAjax.tasks(r.store).where("enterpriseno", r.enterpriseno())) {
				int status = t.get("status").getAsInt();
				if (status == ProjectAjax.ACCEPTANCE && t.get("accepteruserid").getAsInt() == r.userno()) {
					toAccept++;
				}
				boolean todo = status == ProjectAjax.WAITING || status == ProjectAjax.RUNNING || status == ProjectAjax.REJECTED;
				boolean mine = PmsAjax.ids(t.get("joinuserids").getAsString()).contains(r.userno())
						|| t.get("handeler").getAsInt() == r.userno();
				if (todo && mine && date.compareTo(t.get("startdate").getAsString().substring(0, 10)) >= 0
						&& date.compareTo(t.get("finishdate").getAsString().substring(0, 10)) <= 0) {
					items.add(item("Task", t.get("taskid").getAsInt(), t.get("taskname").getAsString(),
							t.get("startdate").getAsString(), t.get("finishdate").getAsString(), "", "",
							t.get("createtime").getAsString()));
				}
			}
			JsonObject d = new JsonObject();
			d.addProperty("time", date);
			d.addProperty("checkcount", date.equals(today) ? toAccept : 0);
			d.addProperty("workcount", items.size());
			d.add("item", items);
			days.add(d);
		}
		return list(days);
	}

	private static JsonObject item(String type, int id, String title, String start, String end, String address, String remark,
			String created) {
		JsonObject item = new JsonObject();
		item.addProperty("idtype", type);
		item.addProperty("id", String.valueOf(id));
		item.addProperty("todayid", String.valueOf(id));
		item.addProperty("title", title);
		item.addProperty("startdate", start);
		item.addProperty("finishdate", end);
		item.addProperty("begin", start.substring(11, 16));
		item.addProperty("end", end.substring(11, 16));
		item.addProperty("address", address);
		item.addProperty("remark", remark);
		item.addProperty("createtime", created);
		return item;
	}

	/** The schedule as ScheduleParser reads it (a daily one on today's date), with who has seen it. */
	private static JsonObject info(JsonObject s) {
		String date = "day".equals(s.get("repeat").getAsString())
				? new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime())
				: s.get("startdate").getAsString();
		JsonObject d = new JsonObject();
		d.add("title", s.get("title"));
		d.addProperty("starttime", date + " " + s.get("begin").getAsString() + ":00");
		d.addProperty("endtime", date + " " + s.get("end").getAsString() + ":00");
		d.add("address", s.get("address"));
		d.add("remark", s.get("remark"));
		d.add("joinusers", s.get("joinusers"));
		d.add("attachmentids", s.get("attachmentids"));
		List<Integer> unread = PmsAjax.ids(s.get("joinusers").getAsString());
		unread.removeAll(PmsAjax.ids(s.get("readby").getAsString()));
		d.add("readuser", s.get("readby"));
		d.addProperty("unreaduser", unread.toString().replaceAll("[\\[\\] ]", ""));
		return d;
	}
}
