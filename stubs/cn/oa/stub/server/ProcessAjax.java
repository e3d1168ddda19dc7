// Company OA server stand-in: v2 process_ajax, application forms, their approval processes and the cases that run through them.
package cn.oa.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Case status: 1 waiting for the first handler, 2 in progress, 3 rejected, 4 passed, 5 revoked. A case keeps its
 * steps in "process" (the JSON text CasesDetailActivity reads: pname, user, userid, time, remark, ...); the last step
 * without a time is the one waiting, its handlers are "curuser".
 */
public class ProcessAjax extends Module {

	@Override
	public JsonObject answer(Request r) {
		switch (String.valueOf(r.action())) {
		case "getcaseform":
			List<JsonObject> forms = new ArrayList<>();
			for (JsonObject form : forms(r)) {
				forms.add(formRow(form));
			}
			return list(forms);
		case "getsingleform":
			JsonObject form = form(r, r.intParam("formid"));
			return form == null ? error(1007, "该表单不存在") : formRow(form);
		case "checkform":
			form = form(r, r.intParam("formid"));
			return form == null || form.get("status").getAsInt() != 1 ? error(1007, "该表单已停用") : done();
		case "getformprocess":
			return formProcesses(r);
		case "addcaseinfo":
			return addCase(r);
		case "mycaselist":
			return myCases(r);
		case "todocaselist":
			return todoCases(r);
		case "getcaseinfo":
			JsonObject c = visibleCase(r);
			return c == null ? error(1007, "您查看的数据已被删除!") : ok(new JsonPrimitive(caseInfo(r, c).toString()));
		case "handlecase":
			return handle(r);
		case "remindprocess":
			return remind(r);
		case "revokecase":
			return revoke(r);
		case "deletecase":
			c = visibleCase(r);
			if (c == null || c.get("creatorid").getAsInt() != r.userno()) {
				return error(1010, "只有申请人可以删除");
			}
			cases(r.store).delete(c.get("caseid").getAsInt());
			return done();
		case "invitecase":
			return invite(r);
		case "gettableinfo":
			for (JsonObject table : r.store.table("casetables", "tableid").where("caseid", r.intParam("caseid"))) {
				if (table.get("tableid").getAsInt() == r.intParam("tableid")) {
					JsonObject reply = done();
					reply.add("contents", table.get("contents"));
					return reply;
				}
			}
			return error(1007, "该表格不存在");
		case "addworkflowform":
			return editForm(r);
		default:
			return unknownAction(r);
		}
	}

	static Table cases(Store store) {
		return store.table("cases", "caseid");
	}

	private static List<JsonObject> forms(Request r) {
		return r.store.table("caseforms", "formid").where("enterpriseno", r.enterpriseno());
	}

	private static JsonObject form(Request r, int formid) {
		JsonObject form = r.store.table("caseforms", "formid").get(formid);
		return form != null && form.get("enterpriseno").getAsInt() == r.enterpriseno() ? form : null;
	}

	/** A form as CaseFormParser reads it. */
	private static JsonObject formRow(JsonObject form) {
		JsonObject row = new JsonObject();
		for (String key : new String[] {"formid", "formname", "formtype", "formtypeid", "formdata", "remark", "isoften"}) {
			row.add(key, form.get(key));
		}
		return row;
	}

	private static JsonArray stepTypes(Request r) {
		JsonArray steps = new JsonArray();
		for (JsonObject type : r.store.table("steptypes", "steptypeid").where("enterpriseno", r.enterpriseno())) {
			JsonObject step = new JsonObject();
			step.addProperty("name", type.get("name").getAsString());
			step.addProperty("steptypeid", type.get("steptypeid").getAsString());
			steps.add(step);
		}
		return steps;
	}

	private static String stepName(Request r, String steptypeid) {
		for (JsonElement step : stepTypes(r)) {
			if (step.getAsJsonObject().get("steptypeid").getAsString().equals(steptypeid)) {
				return step.getAsJsonObject().get("name").getAsString();
			}
		}
		return "";
	}

	/**
	 * The processes of the form, as GetProcessTask reads them ("data" and "freestep"); status 1101 marks a process that
	 * may be chosen. A form with "freeprocess" also offers the free process (id 0): the applicant picks step and
	 * handlers.
	 */
	private JsonObject formProcesses(Request r) {
		JsonObject form = form(r, r.intParam("formid"));
		if (form == null) {
			return error(1007, "该表单不存在");
		}
		JsonArray data = new JsonArray();
		for (JsonObject process : r.store.table("caseprocesses", "processid").where("formid", form.get("formid"))) {
			JsonObject row = new JsonObject();
			row.addProperty("processid", process.get("processid").getAsString());
			for (String key : new String[] {"processname", "remark", "mode", "status"}) {
				row.add(key, process.get(key));
			}
			JsonObject first = process.getAsJsonArray("steps").get(0).getAsJsonObject();
			row.addProperty("first_step_user", first.get("users").getAsString());
			data.add(row);
		}
		if (form.has("freeprocess")) {
			JsonObject free = new JsonObject();
			free.addProperty("processid", "0");
			free.addProperty("processname", "自由流程");
			free.addProperty("mode", 0);
			data.add(free);
		}
		JsonObject reply = done();
		reply.add("data", data);
		reply.add("freestep", stepTypes(r));
		return reply;
	}

	/** The application posted by the background queue (task type 11): a new case, or a revoked one sent again. */
	private JsonObject addCase(Request r) {
		JsonObject form = form(r, r.intParam("dynaformid"));
		if (form == null || form.get("status").getAsInt() != 1) {
			return error(1007, "该表单已停用");
		}
		List<Integer> approvers = ids(r.param("approvers"));
		String steptype;
		JsonObject process = null;
		if (r.intParam("processid") == 0) {
			steptype = String.valueOf(r.param("nextstepid"));
		} else {
			process = r.store.table("caseprocesses", "processid").get(r.intParam("processid"));
			if (process == null) {
				return error(1007, "该流程不存在");
			}
			steptype = step(process, 0).get("steptypeid").getAsString();
			if (approvers.isEmpty()) {
				approvers = ids(step(process, 0).get("users").getAsString());
			}
		}
		if (approvers.isEmpty()) {
			return error(1002, "请选择下一步审批人");
		}
		JsonObject c = r.intParam("caseid") > 0 ? cases(r.store).get(r.intParam("caseid")) : new JsonObject();
		if (c == null || (c.has("creatorid") && c.get("creatorid").getAsInt() != r.userno())) {
			return error(1007, "该申请不存在");
		}
		c.addProperty("enterpriseno", r.enterpriseno());
		c.addProperty("formid", form.get("formid").getAsInt());
		c.addProperty("name", r.param("name") != null ? r.param("name") : form.get("formname").getAsString());
		c.addProperty("abstract", String.valueOf(r.param("abstract") == null ? "" : r.param("abstract")));
		c.addProperty("creatorid", r.userno());
		c.addProperty("creator", r.store.userName(r.userno()));
		c.addProperty("createtime", now());
		c.addProperty("status", 1);
		c.addProperty("priority", r.intParam("priority"));
		c.addProperty("processid", r.intParam("processid"));
		c.addProperty("mode", r.intParam("mode"));
		c.addProperty("currstep", 0);
		c.addProperty("steptype", steptype);
		c.addProperty("applicantdata", String.valueOf(r.param("applicantdata")));
		c.addProperty("commentcount", 0);
		c.add("detail", detail(r, form));
		JsonArray steps = new JsonArray();
		JsonObject apply = new JsonObject();
		apply.addProperty("pname", "申请");
		apply.addProperty("user", r.store.userName(r.userno()));
		apply.addProperty("userid", String.valueOf(r.userno()));
		apply.addProperty("time", now());
		apply.addProperty("remark", String.valueOf(r.param("suggest") == null ? "" : r.param("suggest")));
		apply.addProperty("attachmentids", String.valueOf(r.param("attachment") == null ? "" : r.param("attachment")));
		apply.addProperty("signaturepath", String.valueOf(r.param("sign") == null ? "" : r.param("sign")));
		steps.add(apply);
		steps.add(pending(r, stepName(r, steptype), approvers));
		c.add("process", steps);
		c.addProperty("curuser", join(approvers));
		cases(r.store).insert(c);
		for (int approver : approvers) {
			r.store.push(approver, r.enterpriseno(), "process", c.get("caseid").getAsInt(), "[审批]" + c.get("name").getAsString(),
					r.userno());
		}
		return done();
	}

	private static JsonObject step(JsonObject process, int index) {
		return process.getAsJsonArray("steps").get(index).getAsJsonObject();
	}

	private static JsonObject pending(Request r, String name, List<Integer> users) {
		JsonObject step = new JsonObject();
		step.addProperty("pname", name);
		List<String> names = new ArrayList<>();
		for (int user : users) {
			names.add(r.store.userName(user));
		}
		step.addProperty("user", String.join(",", names));
		step.addProperty("userid", join(users));
		return step;
	}

	/** The form's fields with the values sent, as CasesDetailActivity reads them (name, content, nameid). */
	private static JsonArray detail(Request r, JsonObject form) {
		JsonArray detail = new JsonArray();
		for (JsonElement e : JsonParser.parseString(form.get("formdata").getAsString()).getAsJsonArray()) {
			JsonObject field = e.getAsJsonObject();
			String nameid = field.get("nameid").getAsString();
			String value = r.param(nameid) == null ? "" : r.param(nameid);
			if (r.param(nameid + "_1") != null && field.get("type").getAsString().startsWith("date")) {
				value = value + "至" + r.param(nameid + "_1");
			}
			if (field.get("type").getAsString().equals("applicat")) {
				int applicant = number(String.valueOf(r.param("applicantdata")), "u");
				value = String.valueOf(applicant == 0 ? r.userno() : applicant);
			}
			JsonObject item = new JsonObject();
			item.addProperty("name", field.get("type").getAsString().equals("redtitle") ? "红头文件编号"
					: field.get("name").getAsString());
			item.addProperty("content", value);
			item.addProperty("nameid", nameid);
			detail.add(item);
		}
		return detail;
	}

	static List<Integer> ids(String text) {
		List<Integer> ids = new ArrayList<>();
		if (text != null) {
			for (String id : text.split(",")) {
				if (id.trim().matches("[1-9][0-9]*") && !ids.contains(Integer.parseInt(id.trim()))) {
					ids.add(Integer.parseInt(id.trim()));
				}
			}
		}
		return ids;
	}

	/** The number after key: in applicantdata ("u:2,d:2,p:3,a:2": u applicant, d department, p position), 0 if none. */
	private static int number(String data, String key) {
		Matcher m = Pattern.compile("\\b" + key + ":(\\d+)").matcher(data);
		return m.find() ? Integer.parseInt(m.group(1)) : 0;
	}

	static String join(List<Integer> ids) {
		StringBuilder s = new StringBuilder();
		for (int id : ids) {
			s.append(s.length() > 0 ? "," : "").append(id);
		}
		return s.toString();
	}

	private static boolean handler(JsonObject c, int userno) {
		int status = c.get("status").getAsInt();
		return (status == 1 || status == 2) && ids(c.get("curuser").getAsString()).contains(userno);
	}

	/** Whether the user took part in the case: applicant, handler now or before, or invited. */
	private static boolean involved(JsonObject c, int userno) {
		if (c.get("creatorid").getAsInt() == userno || handler(c, userno)) {
			return true;
		}
		for (JsonElement step : c.getAsJsonArray("process")) {
			if (ids(step.getAsJsonObject().get("userid").getAsString()).contains(userno)) {
				return true;
			}
		}
		return false;
	}

	private static JsonObject visibleCase(Request r) {
		JsonObject c = cases(r.store).get(r.intParam("caseid"));
		return c != null && c.get("enterpriseno").getAsInt() == r.enterpriseno() && involved(c, r.userno()) ? c : null;
	}

	/** The case as CaseParser reads it, for the asking user (canopt: the user handles the waiting step). */
	private static JsonObject caseInfo(Request r, JsonObject c) {
		JsonObject info = new JsonObject();
		for (String key : new String[] {"caseid", "name", "abstract", "status", "priority", "createtime", "processid", "mode",
				"creator", "creatorid", "currstep", "curuser", "steptype", "applicantdata", "commentcount", "formid"}) {
			info.add(key, c.get(key));
		}
		info.addProperty("detail", c.get("detail").toString());
		info.addProperty("process", c.get("process").toString());
		info.addProperty("freestep", stepTypes(r).toString());
		boolean handler = handler(c, r.userno());
		info.addProperty("canopt", handler ? 1 : 0);
		info.addProperty("isinvite", handler ? 1 : 0);
		info.addProperty("approvaled", 0);
		JsonObject applicant = new JsonObject();
		String data = c.get("applicantdata").getAsString();
		JsonObject department = r.store.table("departments", "departmentid").get(number(data, "d"));
		JsonObject position = r.store.table("positions", "positionid").get(number(data, "p"));
		applicant.addProperty("dname", department == null ? "" : department.get("name").getAsString());
		applicant.addProperty("pname", position == null ? "" : position.get("positionname").getAsString());
		info.add("applicantdata_name", applicant);
		return info;
	}

	/** A list row as ListParser (type 11) reads it. */
	private static JsonObject row(JsonObject c) {
		JsonObject row = new JsonObject();
		for (String key : new String[] {"caseid", "name", "priority", "createtime", "abstract", "status", "creator"}) {
			row.add(key, c.get(key));
		}
		return row;
	}

	/** The user's own applications; state 0 all, else only that status (1 待审批 … 5 已撤销). */
	private JsonObject myCases(Request r) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject c : cases(r.store).where("creatorid", r.userno())) {
			if (c.get("enterpriseno").getAsInt() == r.enterpriseno() && matches(r, c)
					&& (r.intParam("state") == 0 || c.get("status").getAsInt() == r.intParam("state"))) {
				rows.add(row(c));
			}
		}
		return PmsAjax.page(r, rows);
	}

	/** Cases waiting for the user (type tobehandled), handled by the user (hashandled; handledtype success/reject), or both. */
	private JsonObject todoCases(Request r) {
		String type = String.valueOf(r.param("type"));
		String result = String.valueOf(r.param("handledtype"));
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject c : cases(r.store).where("enterpriseno", r.enterpriseno())) {
			String handled = handledBy(c, r.userno());
			boolean waiting = handler(c, r.userno());
			boolean take = type.equals("tobehandled") ? waiting
					: type.equals("hashandled") ? handled != null && (result.isEmpty() || result.equals(handled))
							: waiting || handled != null;
			if (take && matches(r, c)) {
				rows.add(row(c));
			}
		}
		return PmsAjax.page(r, rows);
	}

	private static boolean matches(Request r, JsonObject c) {
		String keyword = r.param("keyword");
		return keyword == null || keyword.isEmpty() || c.get("name").getAsString().contains(keyword)
				|| c.get("abstract").getAsString().contains(keyword) || c.get("creator").getAsString().contains(keyword);
	}

	/** "success" or "reject" when the user handled a step of the case (not the application itself), else null. */
	private static String handledBy(JsonObject c, int userno) {
		JsonArray steps = c.getAsJsonArray("process");
		for (int i = 1; i < steps.size(); i++) {
			JsonObject step = steps.get(i).getAsJsonObject();
			if (step.has("time") && step.has("handler") && step.get("handler").getAsInt() == userno) {
				return step.get("remark").getAsString().startsWith("[不同意申请]") ? "reject" : "success";
			}
		}
		return null;
	}

	/**
	 * The handler's decision on the waiting step (ApproverActivity: result 1 agree, 0 disagree, remark): a refusal ends
	 * the case; an agreement moves it to the process's next step, or passes it after the last one (a free process has
	 * one step).
	 */
	private JsonObject handle(Request r) {
		JsonObject c = visibleCase(r);
		if (c == null || !handler(c, r.userno())) {
			return error(1010, "您不是当前步骤的办理人");
		}
		boolean agree = r.intParam("result") == 1;
		JsonArray steps = c.getAsJsonArray("process");
		JsonObject step = steps.get(steps.size() - 1).getAsJsonObject();
		String remark = String.valueOf(r.param("remark") == null ? "" : r.param("remark"));
		step.addProperty("user", r.store.userName(r.userno()));
		step.addProperty("userid", String.valueOf(r.userno()));
		step.addProperty("handler", r.userno());
		step.addProperty("time", now());
		step.addProperty("remark", agree ? remark : "[不同意申请]" + remark);
		int next = c.get("currstep").getAsInt() + 1;
		JsonObject process = r.store.table("caseprocesses", "processid").get(c.get("processid").getAsInt());
		if (agree && process != null && next < process.getAsJsonArray("steps").size()) {
			String steptype = step(process, next).get("steptypeid").getAsString();
			List<Integer> users = ids(step(process, next).get("users").getAsString());
			steps.add(pending(r, stepName(r, steptype), users));
			c.addProperty("currstep", next);
			c.addProperty("steptype", steptype);
			c.addProperty("curuser", join(users));
			c.addProperty("status", 2);
		} else {
			c.addProperty("curuser", "");
			c.addProperty("status", agree ? 4 : 3);
			r.store.push(c.get("creatorid").getAsInt(), r.enterpriseno(), "process", c.get("caseid").getAsInt(),
					c.get("name").getAsString() + (agree ? " 已通过" : " 未通过"), r.userno());
		}
		return done();
	}

	private JsonObject remind(Request r) {
		JsonObject c = visibleCase(r);
		if (c == null || (c.get("status").getAsInt() != 1 && c.get("status").getAsInt() != 2)) {
			return error(1010, "该申请不需要催办");
		}
		for (int user : ids(c.get("curuser").getAsString())) {
			r.store.push(user, r.enterpriseno(), "process", c.get("caseid").getAsInt(), "[催办]" + c.get("name").getAsString(),
					r.userno());
		}
		return done();
	}

	private JsonObject revoke(Request r) {
		JsonObject c = visibleCase(r);
		if (c == null || c.get("creatorid").getAsInt() != r.userno()
				|| (c.get("status").getAsInt() != 1 && c.get("status").getAsInt() != 2)) {
			return error(1010, "该申请不能撤销");
		}
		JsonArray steps = c.getAsJsonArray("process");
		steps.remove(steps.size() - 1);
		JsonObject step = new JsonObject();
		step.addProperty("pname", "撤销");
		step.addProperty("user", r.store.userName(r.userno()));
		step.addProperty("userid", String.valueOf(r.userno()));
		step.addProperty("time", now());
		step.addProperty("remark", "用户撤销申请");
		steps.add(step);
		c.addProperty("curuser", "");
		c.addProperty("status", 5);
		return done();
	}

	/** The handler invites colleagues to handle the waiting step too. */
	private JsonObject invite(Request r) {
		JsonObject c = visibleCase(r);
		List<Integer> users = ids(r.param("users"));
		if (c == null || !handler(c, r.userno()) || users.isEmpty()) {
			return error(1010, "邀审失败");
		}
		List<Integer> current = ids(c.get("curuser").getAsString());
		for (int user : users) {
			if (r.store.member(user, r.enterpriseno()) != null && !current.contains(user)) {
				current.add(user);
				r.store.push(user, r.enterpriseno(), "process", c.get("caseid").getAsInt(), "[邀审]" + c.get("name").getAsString(),
						r.userno());
			}
		}
		JsonArray steps = c.getAsJsonArray("process");
		steps.set(steps.size() - 1, pending(r, steps.get(steps.size() - 1).getAsJsonObject().get("pname").getAsString(), current));
		c.addProperty("curuser", join(current));
		return done();
	}

	/** New values for the fields of a case in progress (a handler with form rights, ProcessUtils). */
	private JsonObject editForm(Request r) {
		JsonObject c = visibleCase(r);
		if (c == null || !handler(c, r.userno())) {
			return error(1010, "您不能修改该申请");
		}
		for (JsonElement e : c.getAsJsonArray("detail")) {
			JsonObject item = e.getAsJsonObject();
			String value = r.param(item.get("nameid").getAsString());
			if (value != null) {
				item.addProperty("content", value);
			}
		}
		return done();
	}
}
