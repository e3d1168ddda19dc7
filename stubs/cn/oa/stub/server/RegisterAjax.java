// Company OA server stand-in: v1 /user/register_ajax, registration, creating and joining an enterprise, invitations and its verification question.
package cn.oa.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.List;
import java.util.Random;

public class RegisterAjax extends Module {
	private final Random random = new Random();

	@Override
	public JsonObject answer(Request r) {
		Table users = r.store.table("users", "userno");
		Table invitations = r.store.table("joinmessages", "msgid");
		Table applications = r.store.table("joinapplies", "msgid");
		switch (String.valueOf(r.action())) {
		case "getjoinmessagesbyuser":
			return list(invitations.where("userno", r.userno()));
		case "getenterprisesquestion": {
			JsonObject enterprise = r.store.enterprise(r.enterpriseno());
			if (enterprise == null) {
				return error(1002, "企业不存在");
			}
			JsonObject member = r.store.member(r.userno(), r.enterpriseno());
			boolean ask = enterprise.has("question") && member != null && !member.has("verified");
			JsonObject content = new JsonObject();
			content.addProperty("question", ask ? enterprise.get("question").getAsString() : "");
			return ok(content);
		}
		case "answerenterprisequestion": {
			JsonObject enterprise = r.store.enterprise(r.enterpriseno());
			JsonObject member = r.store.member(r.userno(), r.enterpriseno());
			if (enterprise == null || member == null) {
				return error(1003, "您不是该公司的成员");
			}
			if (!text(enterprise, "answer").equals(r.param("answer"))) {
				return refused("口令错误");
			}
			member.addProperty("verified", 1);
			return done();
		}
		case "checkphone":
			return users.where("mobile", r.param("phone")).isEmpty() ? done() : error(1005, "该手机号码已注册");
		case "getverificationcode": {
			if ("1".equals(r.param("type")) && !users.where("mobile", r.param("phone")).isEmpty()) {
				return error(1005, "该手机号码已注册");
			}
			String code = String.valueOf(100000 + random.nextInt(900000));
			JsonObject sms = new JsonObject();
			sms.addProperty("phone", r.param("phone"));
			sms.addProperty("code", code);
			sms.addProperty("createtime", now());
			r.store.table("verificationcodes", "codeid").insert(sms);
			return ok(new JsonPrimitive(code));
		}
		case "registerphone": {
			String phone = r.param("phone");
			if (!users.where("mobile", phone).isEmpty()) {
				return error(1005, "该手机号码已注册");
			}
			JsonObject user = new JsonObject();
			user.addProperty("account", phone);
			user.addProperty("password", r.param("password"));
			user.addProperty("username", r.param("name"));
			user.addProperty("pingyin", "");
			user.addProperty("email", "");
			user.addProperty("mobile", phone);
			user.addProperty("gender", 1);
			user.addProperty("signature", "");
			user.addProperty("status", "1101");
			user.addProperty("hidechangepwd", 1);
			user.addProperty("ischangedpwd", 1);
			user.addProperty("isbindmobile", 1);
			user.addProperty("isbindemail", "0");
			user.addProperty("bindingtype", 1);
			user.addProperty("avatar", "");
			return ok(users.insert(user).get("userno"));
		}
		case "setpassword": {
			JsonObject user = users.get(r.userno());
			if (user == null) {
				return error(1007, "该用户不存在");
			}
			user.addProperty("password", r.param("password"));
			return done();
		}
		case "bindmobile": {
			JsonObject user = users.get(r.userno());
			if (user == null) {
				return error(1007, "该用户不存在");
			}
			user.addProperty("isbindmobile", 1);
			return done();
		}
		case "searchenterprise": {
			String keyword = r.param("keyword");
			List<JsonObject> found = new java.util.ArrayList<>();
			for (JsonObject e : r.store.table("enterprises", "enterpriseno").rows()) {
				if (e.get("name").getAsString().contains(keyword) || keyword.equals(text(e, "number"))) {
					found.add(brief(e));
				}
			}
			return list(found);
		}
		case "checkenterprise": {
			JsonArray same = new JsonArray();
			for (JsonObject e : r.store.table("enterprises", "enterpriseno").rows()) {
				if (e.get("name").getAsString().equals(r.param("name")) || r.param("number").equals(text(e, "number"))) {
					same.add(brief(e));
				}
			}
			if (same.size() == 0) {
				return done();
			}
			JsonObject reply = refused("该公司已存在");
			reply.add("data", same);
			return reply;
		}
		case "createenterprise":
			return createEnterprise(r);
		case "getinstuityinfo": {
			JsonObject content = new JsonObject();
			for (JsonObject industry : r.store.table("industries", "code").rows()) {
				content.add(industry.get("code").getAsString(), industry.get("name"));
			}
			return ok(content);
		}
		case "postjoininfo": {
			JsonObject enterprise = r.store.enterprise(r.enterpriseno());
			if (enterprise == null) {
				return error(1002, "企业不存在");
			}
			JsonObject apply = message(r.enterpriseno(), enterprise, r.userno(),
					"<b>" + r.store.userName(r.userno()) + "</b> 申请加入" + enterprise.get("name").getAsString(),
					r.param("reason"));
			apply.addProperty("status", 0);
			applications.insert(apply);
			for (JsonObject m : r.store.table("members", "memberid").where("enterpriseno", r.enterpriseno())) {
				if ("1".equals(m.get("isadmin").getAsString()) || "1".equals(m.get("issuperadmin").getAsString())) {
					r.store.push(m.get("userno").getAsInt(), r.enterpriseno(), "join", apply.get("msgid").getAsInt(),
							apply.get("title").getAsString(), r.userno());
				}
			}
			return done();
		}
		case "getjoinmessages": {
			if (!isAdmin(r.store.member(r.userno(), r.enterpriseno()))) {
				return error(1003, "您没有权限");
			}
			return list(applications.where("enterpriseno", r.enterpriseno()).stream()
					.filter(a -> a.get("status").getAsInt() == 0).collect(java.util.stream.Collectors.toList()));
		}
		case "agreejoin":
		case "refusejoin": {
			if (!isAdmin(r.store.member(r.userno(), r.enterpriseno()))) {
				return error(1003, "您没有权限");
			}
			JsonObject apply = applications.get(r.intParam("msgid"));
			if (apply == null || apply.get("status").getAsInt() != 0) {
				return error(1008, "该申请已处理");
			}
			boolean agree = "agreejoin".equals(r.action());
			apply.addProperty("status", agree ? 1 : 2);
			if (agree) {
				join(r.store, r.intParam("applayuserno"), r.enterpriseno(), false);
			}
			return done();
		}
		case "checkphones": {
			JsonObject content = new JsonObject();
			for (String phone : r.param("phones").split(",")) {
				content.addProperty(phone, phoneState(r, phone));
			}
			return ok(content);
		}
		case "helpjoin": {
			String state = phoneState(r, r.param("phone"));
			if (!"legal".equals(state)) {
				return refused("isjoined".equals(state) ? "该号码已经加入了公司" : "该号码不能邀请");
			}
			List<JsonObject> invited = users.where("mobile", r.param("phone"));
			if (invited.isEmpty()) {
				return refused("请设置初始密码");
			}
			JsonObject enterprise = r.store.enterprise(r.enterpriseno());
			JsonObject invitation = message(r.enterpriseno(), enterprise, r.userno(),
					r.store.userName(r.userno()) + "邀请您加入" + enterprise.get("name").getAsString(), r.param("message"));
			invitation.add("userno", invited.get(0).get("userno"));
			invitations.insert(invitation);
			return done();
		}
		case "agreejoinbymsg":
		case "refusejoinbymsg": {
			JsonObject invitation = invitations.get(r.intParam("msgid"));
			if (invitation == null || invitation.get("userno").getAsInt() != r.userno()) {
				return error(1008, "该邀请已处理");
			}
			invitations.delete(r.intParam("msgid"));
			if ("agreejoinbymsg".equals(r.action())) {
				join(r.store, r.userno(), invitation.get("enterpriseno").getAsInt(), false);
			}
			return done();
		}
		case "getverifycode":
		case "changepasswordforphone":
		case "changepasswordforemail":
		case "activateemail":
		case "activatephone":
		case "checkphonekey":
			return PasswordReset.answer(r, users);
		default:
			return unknownAction(r);
		}
	}

	/** A refusal that ResultParser reads as isError() with the message (returncode 1000, so no ApiException). */
	private static JsonObject refused(String message) {
		JsonObject reply = new JsonObject();
		reply.addProperty("returncode", 1000);
		reply.addProperty("success", false);
		reply.addProperty("error", true);
		reply.addProperty("message", message);
		return reply;
	}

	private static String text(JsonObject row, String key) {
		return row.has(key) ? row.get(key).getAsString() : "";
	}

	private static JsonObject brief(JsonObject enterprise) {
		JsonObject e = new JsonObject();
		e.addProperty("enterpriseno", enterprise.get("enterpriseno").getAsString());
		e.add("name", enterprise.get("name"));
		e.addProperty("number", text(enterprise, "number"));
		e.addProperty("tel", text(enterprise, "number"));
		return e;
	}

	private static boolean isAdmin(JsonObject member) {
		return member != null
				&& ("1".equals(member.get("isadmin").getAsString()) || "1".equals(member.get("issuperadmin").getAsString()));
	}

	/** An invitation or an application as JoinMessageParser reads it; body is JSON text. */
	private static JsonObject message(int enterpriseno, JsonObject enterprise, int fromuserno, String title, String text) {
		JsonObject m = new JsonObject();
		m.addProperty("enterpriseno", enterpriseno);
		m.add("name", enterprise.get("name"));
		m.addProperty("applayuserno", String.valueOf(fromuserno));
		m.addProperty("title", title);
		JsonObject body = new JsonObject();
		body.addProperty("contentinfo", text == null ? "" : text);
		m.addProperty("body", body.toString());
		m.addProperty("createtime", now());
		return m;
	}

	/** legal, unlegal (not a mobile number), isjoined or isinvited, as InviteOneActivity reads them. */
	private static String phoneState(Request r, String phone) {
		if (phone == null || !phone.matches("1\\d{10}")) {
			return "unlegal";
		}
		for (JsonObject user : r.store.table("users", "userno").where("mobile", phone)) {
			int userno = user.get("userno").getAsInt();
			if (r.store.member(userno, r.enterpriseno()) != null) {
				return "isjoined";
			}
			for (JsonObject invitation : r.store.table("joinmessages", "msgid").where("userno", userno)) {
				if (invitation.get("enterpriseno").getAsInt() == r.enterpriseno()) {
					return "isinvited";
				}
			}
		}
		return "legal";
	}

	/** Makes the user a member of the enterprise: root department, its first position, the ordinary rights. */
	static JsonObject join(Store store, int userno, int enterpriseno, boolean admin) {
		JsonObject department = null;
		for (JsonObject d : store.table("departments", "departmentid").where("enterpriseno", enterpriseno)) {
			if (d.get("parentid").getAsInt() == 0) {
				department = d;
				break;
			}
		}
		JsonObject position = store.table("positions", "positionid")
				.where("departmentid", department.get("departmentid").getAsInt()).get(0);
		JsonObject member = new JsonObject();
		member.addProperty("userno", userno);
		member.addProperty("enterpriseno", enterpriseno);
		member.add("departmentid", department.get("departmentid"));
		member.addProperty("positionid", position.get("positionid").getAsInt());
		for (String role : new String[] {"issuperadmin", "isadmin", "isboss"}) {
			member.addProperty(role, admin ? "1" : "0");
		}
		JsonArray permission = new JsonArray();
		for (String right : (admin ? "Today_Admin,Task_Admin,Pms_receivemail,Pms_sendmail,Plan_Admin,Report_Admin,News_Admin"
				: "Today_View,Task_View,Pms_receivemail,Pms_sendmail,Plan_View,Plan_Create,Report_View,Report_Create,News_View")
				.split(",")) {
			permission.add(right);
		}
		member.add("permission", permission);
		member.add("flags", new JsonObject());
		member.addProperty("jointime", System.currentTimeMillis());
		store.table("members", "memberid").insert(member);
		store.user(userno).addProperty("status", "1");
		return member;
	}

	private JsonObject createEnterprise(Request r) {
		if (r.store.user(r.userno()) == null) {
			return error(1007, "该用户不存在");
		}
		Table enterprises = r.store.table("enterprises", "enterpriseno");
		JsonObject basic = enterprises.get(1002);
		JsonObject e = new JsonObject();
		e.addProperty("enterpriseno", enterprises.rows().stream().mapToInt(x -> x.get("enterpriseno").getAsInt()).max()
				.getAsInt() + 1);
		e.addProperty("name", r.param("name"));
		e.addProperty("number", r.param("number"));
		e.addProperty("industryid", r.param("industryid"));
		for (String key : new String[] {"type", "isactive", "propertyname", "customer_tel", "version", "modulelist",
				"modulename", "client"}) {
			e.add(key, basic.get(key).deepCopy());
		}
		int enterpriseno = enterprises.insert(e).get("enterpriseno").getAsInt();
		JsonObject department = new JsonObject();
		department.addProperty("enterpriseno", String.valueOf(enterpriseno));
		department.addProperty("parentid", 0);
		department.addProperty("isroot", 1);
		department.add("name", e.get("name"));
		department.addProperty("remark", "");
		department.addProperty("displayorder", "1");
		department.addProperty("status", 1);
		department.addProperty("creator", String.valueOf(r.userno()));
		department.addProperty("createtime", now());
		department.addProperty("manager", String.valueOf(r.userno()));
		int departmentid = r.store.table("departments", "departmentid").insert(department).get("departmentid").getAsInt();
		JsonObject position = new JsonObject();
		position.addProperty("positionname", "管理员");
		position.addProperty("parentid", "0");
		position.addProperty("departmentid", String.valueOf(departmentid));
		position.addProperty("displayorder", "1");
		position.addProperty("remark", "");
		r.store.table("positions", "positionid").insert(position);
		join(r.store, r.userno(), enterpriseno, true);
		return done();
	}
}
