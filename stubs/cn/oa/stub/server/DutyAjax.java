// Company OA server stand-in: v2 duty_ajax, duty rosters: units, who is on duty which day, signing on and off.
package cn.oa.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A duty (table "duties") is one person's turn in a unit on a date, from starttime to endtime. Seed rows give the date
 * as "day", days after the day the server starts.
 */
public class DutyAjax extends Module {

	@Override
	public JsonObject answer(Request r) {
		switch (String.valueOf(r.action())) {
		case "getarrangements":
			return mine(r);
		case "getarrangementsbyunit":
			List<JsonObject> units = new ArrayList<>();
			for (JsonObject unit : r.store.table("dutyunits", "unitid").where("enterpriseno", r.enterpriseno())) {
				JsonObject row = new JsonObject();
				row.addProperty("unitid", unit.get("unitid").getAsString());
				row.add("name", unit.get("name"));
				units.add(row);
			}
			return list(units);
		case "getallarrangementsbyunit":
			return byUnit(r);
		case "getholidaylist":
			return holidays(r);
		case "signduty":
			JsonObject duty = duties(r).get(r.intParam("arrangeid"));
			if (duty == null || duty.get("userid").getAsInt() != r.userno()) {
				return error(1010, "这不是您的值班");
			}
			duty.addProperty(r.intParam("type") == 2 ? "off_issign" : "issign", 1);
			return done();
		default:
			return unknownAction(r);
		}
	}

	private static Table duties(Request r) {
		Table duties = r.store.table("duties", "arrangeid");
		for (JsonObject duty : duties.rows()) {
			if (!duty.has("date")) {
				duty.addProperty("date", LocalDate.now().plusDays(duty.get("day").getAsInt()).toString());
			}
		}
		return duties;
	}

	private static List<JsonObject> enterpriseDuties(Request r) {
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject duty : duties(r).rows()) {
			JsonObject unit = r.store.table("dutyunits", "unitid").get(duty.get("unitid").getAsInt());
			if (unit.get("enterpriseno").getAsInt() == r.enterpriseno()) {
				found.add(duty);
			}
		}
		found.sort((a, b) -> a.get("date").getAsString().compareTo(b.get("date").getAsString()));
		return found;
	}

	private static boolean inRange(JsonObject duty, String start, String end) {
		String date = duty.get("date").getAsString();
		return (start == null || start.isEmpty() || date.compareTo(start) >= 0)
				&& (end == null || end.isEmpty() || date.compareTo(end) <= 0);
	}

	private static List<JsonObject> page(Request r, List<JsonObject> rows) {
		int size = r.intParam("pagesize") > 0 ? r.intParam("pagesize") : 10;
		int from = Math.min(rows.size(), (Math.max(r.intParam("pageindex"), 1) - 1) * size);
		return rows.subList(from, Math.min(rows.size(), from + size));
	}

	/** The user's duties from the date on, as DutyParser reads them. */
	private JsonObject mine(Request r) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject duty : enterpriseDuties(r)) {
			if (duty.get("userid").getAsInt() == r.userno() && inRange(duty, r.param("date"), "")) {
				JsonObject row = new JsonObject();
				for (String key : new String[] {"arrangeid", "date", "issign", "off_issign", "typename", "holiday", "way",
						"unitid", "starttime", "endtime"}) {
					row.add(key, duty.get(key));
				}
				row.add("unitname", r.store.table("dutyunits", "unitid").get(duty.get("unitid").getAsInt()).get("name"));
				rows.add(row);
			}
		}
		return list(page(r, rows));
	}

	/** The unit's days from startdate (to enddate when given): each day's duties as the JSON text "item". */
	private JsonObject byUnit(Request r) {
		JsonObject unit = r.store.table("dutyunits", "unitid").get(r.intParam("unitid"));
		Map<String, JsonArray> days = new TreeMap<>();
		Map<String, String> holidays = new TreeMap<>();
		for (JsonObject duty : enterpriseDuties(r)) {
			if (duty.get("unitid").getAsInt() == r.intParam("unitid")
					&& inRange(duty, r.param("startdate"), r.param("enddate"))) {
				JsonObject item = new JsonObject();
				for (String key : new String[] {"arrangeid", "leader", "userid", "usertype", "typename", "dutyphone",
						"starttime", "endtime", "issign", "off_issign"}) {
					item.add(key, duty.get(key));
				}
				days.computeIfAbsent(duty.get("date").getAsString(), d -> new JsonArray()).add(item);
				holidays.put(duty.get("date").getAsString(), duty.get("holiday").getAsString());
			}
		}
		List<JsonObject> rows = new ArrayList<>();
		for (Map.Entry<String, JsonArray> day : days.entrySet()) {
			JsonObject row = new JsonObject();
			row.addProperty("date", day.getKey());
			row.addProperty("holiday", holidays.get(day.getKey()));
			row.add("unitid", unit.get("unitid"));
			row.add("unitname", unit.get("name"));
			row.addProperty("item", day.getValue().toString());
			rows.add(row);
		}
		return list(page(r, rows));
	}

	/** The days with duties between startdate and enddate, with their holiday name and the duty leader. */
	private JsonObject holidays(Request r) {
		Map<String, JsonObject> days = new TreeMap<>();
		for (JsonObject duty : enterpriseDuties(r)) {
			if (inRange(duty, r.param("startdate"), r.param("enddate"))) {
				JsonObject day = new JsonObject();
				day.add("date", duty.get("date"));
				day.add("holiday", duty.get("holiday"));
				day.addProperty("leader", duty.get("leader").getAsString());
				days.putIfAbsent(duty.get("date").getAsString(), day);
			}
		}
		return list(new ArrayList<>(days.values()));
	}
}
