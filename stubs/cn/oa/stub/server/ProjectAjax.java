// Company OA server stand-in: v2 project_ajax, tasks assigned to colleagues (execute, progress, acceptance, sub-tasks).
package cn.oa.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class ProjectAjax extends Module {
	/** Task states: 0 not published (draft), 1 waiting, 2 running, 3 waiting for acceptance, 4 done, 5 not accepted. */
	static final int DRAFT = 0, WAITING = 1, RUNNING = 2, ACCEPTANCE = 3, DONE = 4, REJECTED = 5;

	@Override
	public JsonObject answer(Request r) {
		Table tasks = tasks(r.store);
		String action = String.valueOf(r.action());
		if (action.equals("newtask")) {
			return add(r, tasks);
		} else if (action.equals("mytasklist") || action.equals("accepttasklist") || action.equals("alltask")
				|| action.equals("mycreatetask")) {
			return list(r, tasks, action);
		}
		JsonObject task = tasks.get(r.intParam("taskid"));
		if (task == null || task.get("enterpriseno").getAsInt() != r.enterpriseno()) {
			return error(1004, "该任务已被删除");
		}
		int status = task.get("status").getAsInt();
		switch (action) {
		case "gettaskinfo":
			return ok(detail(r.store, task));
		case "starttask":
			if (status != WAITING) {
				return error(1001, "任务不是等待执行状态");
			}
			task.addProperty("status", RUNNING);
			return done();
		case "settaskpercentage":
			int progress = Math.max(0, Math.min(100, r.intParam("progress")));
			task.addProperty("percentcomplete", progress);
			if (status == WAITING || status == REJECTED) {
				task.addProperty("status", RUNNING);
			}
			return done();
		case "requestacceptance":
			if (!subTasksDone(tasks, task)) {
				return error(1001, "子任务未完成");
			}
			task.addProperty("percentcomplete", 100);
			task.addProperty("status", ACCEPTANCE);
			r.store.push(task.get("accepteruserid").getAsInt(), r.enterpriseno(), "task", task.get("taskid").getAsInt(),
					task.get("taskname").getAsString(), r.userno());
			return done();
		case "accepttask":
			if (task.get("accepteruserid").getAsInt() != r.userno()) {
				return error(1003, "您不是该任务的验收人");
			}
			if (!subTasksDone(tasks, task)) {
				return error(1001, "子任务未完成不能验收任务");
			}
			task.addProperty("status", r.intParam("status") == 1 ? DONE : REJECTED);
			task.addProperty("acceptancetime", now());
			task.addProperty("acceptance", String.valueOf(r.param("content")));
			return done();
		case "deletetask":
			if (task.get("creator").getAsInt() != r.userno()) {
				return error(1003, "只有创建人可以删除任务");
			}
			for (JsonObject sub : descendants(tasks, task.get("taskid").getAsInt())) {
				tasks.delete(sub.get("taskid").getAsInt());
			}
			tasks.delete(task.get("taskid").getAsInt());
			return done();
		default:
			return unknownAction(r);
		}
	}

	static Table tasks(Store store) {
		return store.table("tasks", "taskid");
	}

	/** A new task, a sub-task (parentid), a draft (status 1) or an edit of the creator's own (taskid). */
	private JsonObject add(Request r, Table tasks) {
		String name = r.param("taskname");
		if (name == null || name.trim().isEmpty()) {
			return error(1002, "任务名称不能为空");
		}
		String start = PlanAjax.dateTime(r.param("sdate"));
		String end = PlanAjax.dateTime(r.param("edate"));
		if (end.compareTo(start) <= 0) {
			return error(1002, "结束时间必须大于开始时间");
		}
		JsonObject task = new JsonObject();
		int id = r.intParam("taskid");
		if (id > 0) {
			JsonObject old = tasks.get(id);
			if (old == null || old.get("creator").getAsInt() != r.userno()) {
				return error(1003, "没有修改权限");
			}
			task = old;
		} else {
			task.addProperty("creator", r.userno());
			task.addProperty("enterpriseno", r.enterpriseno());
			task.addProperty("parentid", r.intParam("parentid"));
			task.addProperty("percentcomplete", 0);
			task.addProperty("createtime", now());
		}
		task.addProperty("status", r.intParam("status") == 1 ? DRAFT : WAITING);
		task.addProperty("taskname", name);
		task.addProperty("startdate", start);
		task.addProperty("finishdate", end);
		task.addProperty("notes", String.valueOf(r.param("notes")).equals("null") ? "" : r.param("notes"));
		task.addProperty("prority", r.intParam("priority"));
		task.addProperty("joinuserids", PlanAjax.idList(r.param("joinusers")));
		task.addProperty("accepteruserid", r.intParam("accepterusers"));
		task.addProperty("handeler", r.intParam("handeler"));
		task.addProperty("sharestate", String.valueOf(r.intParam("viewpermission") == 0 ? 2 : r.intParam("viewpermission")));
		task.addProperty("shareno", PlanAjax.idList(r.param("viewuserno")));
		task.addProperty("attachments", PlanAjax.idList(r.param("attachments")));
		JsonArray category = new JsonArray();
		String[] ids = String.valueOf(r.param("categoryid")).split(",");
		String[] names = String.valueOf(r.param("categoryname")).split(",");
		for (int i = 0; i < ids.length && i < names.length; i++) {
			if (!PmsAjax.ids(ids[i]).isEmpty()) {
				JsonObject c = new JsonObject();
				c.addProperty("id", ids[i].trim());
				c.addProperty("name", names[i].trim());
				category.add(c);
			}
		}
		task.addProperty("category", category.toString());
		tasks.insert(task);
		if (task.get("status").getAsInt() == WAITING) {
			for (int to : PmsAjax.ids(task.get("joinuserids").getAsString())) {
				r.store.push(to, r.enterpriseno(), "task", task.get("taskid").getAsInt(), name, r.userno());
			}
		}
		return done();
	}

	/**
	 * 0 mine to execute, 1 mine to accept (type "draft": my drafts), 2 shared with me, 3 assigned by me; type filters
	 * "notcomplete", "complete", "timeout_notcomplete", "uncheck", "check".
	 */
	private JsonObject list(Request r, Table tasks, String action) {
		int me = r.userno();
		String filter = String.valueOf(r.param("type"));
		String keyword = r.param("keyword");
		String now = now();
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject task : tasks.where("enterpriseno", r.enterpriseno())) {
			int status = task.get("status").getAsInt();
			boolean show;
			if (filter.equals("draft")) {
				show = status == DRAFT && task.get("creator").getAsInt() == me;
			} else if (status == DRAFT) {
				show = false;
			} else if (action.equals("mytasklist")) {
				show = PmsAjax.ids(task.get("joinuserids").getAsString()).contains(me) || task.get("handeler").getAsInt() == me;
			} else if (action.equals("accepttasklist")) {
				show = task.get("accepteruserid").getAsInt() == me;
			} else if (action.equals("alltask")) {
				String share = task.get("sharestate").getAsString();
				show = share.equals("1") || share.equals("3") && PmsAjax.ids(task.get("shareno").getAsString()).contains(me);
			} else {
				show = task.get("creator").getAsInt() == me;
			}
			boolean complete = status == DONE;
			switch (filter) {
			case "notcomplete":
				show &= !complete;
				break;
			case "complete":
			case "check":
				show &= complete || filter.equals("check") && status == REJECTED;
				break;
			case "timeout_notcomplete":
				show &= !complete && task.get("finishdate").getAsString().compareTo(now) < 0;
				break;
			case "uncheck":
				show &= status == ACCEPTANCE;
				break;
			default:
				break;
			}
			if (show && (keyword == null || task.get("taskname").getAsString().contains(keyword))) {
				rows.add(row(r.store, task));
			}
		}
		return PmsAjax.page(r, rows);
	}

	/** A list row as ListParser (type 10) reads it. */
	private static JsonObject row(Store store, JsonObject task) {
		JsonObject row = new JsonObject();
		for (String key : new String[] {"taskid", "taskname", "status", "percentcomplete", "creator", "startdate", "finishdate",
				"joinuserids", "createtime"}) {
			row.add(key, task.get(key));
		}
		row.addProperty("modelid", task.get("taskid").getAsInt());
		row.addProperty("projectid", 0);
		row.addProperty("joinusers", names(store, task.get("joinuserids").getAsString()));
		row.addProperty("accepter", store.userName(task.get("accepteruserid").getAsInt()));
		return row;
	}

	/** The task as TaskParser reads it, with its sub-task tree and comment count. */
	private static JsonObject detail(Store store, JsonObject task) {
		JsonObject d = row(store, task);
		for (String key : new String[] {"notes", "parentid", "prority", "accepteruserid", "handeler", "attachments",
				"category", "sharestate", "shareno"}) {
			d.add(key, task.get(key));
		}
		d.addProperty("sharename", names(store, task.get("shareno").getAsString()));
		if (task.has("acceptancetime")) {
			d.add("acceptancetime", task.get("acceptancetime"));
			d.addProperty("username", store.userName(task.get("accepteruserid").getAsInt()));
		}
		d.addProperty("commentcount", String.valueOf(CommentAjax.comments(store, "Task", task.get("taskid").getAsInt()).size()));
		JsonArray subtasks = new JsonArray();
		for (JsonObject sub : descendants(tasks(store), task.get("taskid").getAsInt())) {
			JsonObject s = row(store, sub);
			s.add("parentid", sub.get("parentid"));
			s.addProperty("deep", sub.get("deep").getAsString());
			subtasks.add(s);
		}
		d.addProperty("subtask", subtasks.toString());
		return d;
	}

	/** The published sub-tasks below the task, each numbered ("deep" 1..n) among its siblings. */
	private static List<JsonObject> descendants(Table tasks, int taskid) {
		List<JsonObject> found = new ArrayList<>();
		int deep = 0;
		for (JsonObject sub : tasks.where("parentid", taskid)) {
			if (sub.get("status").getAsInt() != DRAFT) {
				sub.addProperty("deep", ++deep);
				found.add(sub);
				found.addAll(descendants(tasks, sub.get("taskid").getAsInt()));
			}
		}
		return found;
	}

	private static boolean subTasksDone(Table tasks, JsonObject task) {
		for (JsonObject sub : descendants(tasks, task.get("taskid").getAsInt())) {
			if (sub.get("status").getAsInt() != DONE) {
				return false;
			}
		}
		return true;
	}

	private static String names(Store store, String ids) {
		StringBuilder s = new StringBuilder();
		for (int id : PmsAjax.ids(ids)) {
			s.append(s.length() == 0 ? "" : ",").append(store.userName(id));
		}
		return s.toString();
	}
}
