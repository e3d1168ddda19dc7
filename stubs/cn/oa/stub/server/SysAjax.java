// Company OA server stand-in: v2 sys_ajax, the user's rights in an enterprise, user profiles and the crash reports the app sends.
package cn.oa.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

public class SysAjax extends Module {

	@Override
	public JsonObject answer(Request r) {
		switch (String.valueOf(r.action())) {
		case "getpermission":
			return permission(r);
		case "getuserinfo":
			if (r.store.member(r.userno(), r.enterpriseno()) == null) {
				return error(1007, "该用户不存在");
			}
			return ok(new JsonPrimitive(r.store.userInfo(r.userno(), r.enterpriseno()).toString()));
		case "del":
			if ("pms".equals(r.param("type"))) {
				return PmsAjax.delete(r, r.intParam("id"));
			}
			if ("plan".equals(r.param("type")) || "report".equals(r.param("type"))) {
				return PlanAjax.delete(r, r.param("type"), r.intParam("id"));
			}
			if ("new".equals(r.param("type"))) {
				return NewsAjax.delete(r, r.intParam("id"));
			}
			return unknownAction(r);
		case "getemployeepostusers":
			if (r.store.member(r.userno(), r.enterpriseno()) == null) {
				return error(1007, "该用户不存在");
			}
			return list(java.util.Collections.singletonList(r.store.userInfo(r.userno(), r.enterpriseno())));
		case "getattachments":
			return list(SdUpload.attachments(r.store, r.param("files")));
		case "getparamlist":
			java.util.List<JsonObject> params = new java.util.ArrayList<>();
			for (JsonObject p : r.store.table("params", "id").where("objtype", r.intParam("objtype"))) {
				if (p.get("enterpriseno").getAsInt() == r.enterpriseno()) {
					params.add(p);
				}
			}
			return list(params);
		case "addexception": { // a crash report from CrashHandler, kept as sent
			JsonObject report = new JsonObject();
			for (String key : new String[] { "userno", "enterpriseno", "cpu", "imei", "equipment", "version", "error", "time" }) {
				report.addProperty(key, r.param(key));
			}
			r.store.table("exceptions", "exceptionid").insert(report);
			return done();
		}
		case "getorglist":
		case "getpositions":
		case "getcolleagueids":
		case "getcolleagues":
		case "getnodes":
		case "getdepartmentrole":
		case "getbackupinfo":
			return ColleagueDirectory.answer(r);
		case "updateuser":
		case "uploadavatar":
		case "getavatar":
		case "getsyslog":
			return ProfileSys.answer(r);
		default:
			return unknownAction(r);
		}
	}

	/** The user's rights in the enterprise, as UserPermission, GetPermissionTask and MainActivity read them. */
	private JsonObject permission(Request r) {
		JsonObject member = r.store.member(r.userno(), r.enterpriseno());
		if (member == null) {
			return error(1003, "您没有权限登录，请联系管理员");
		}
		JsonObject enterprise = r.store.enterprise(r.enterpriseno());
		JsonObject content = new JsonObject();
		content.addProperty("userno", r.userno());
		content.addProperty("enterpriseno", r.enterpriseno());
		content.addProperty("isjoin", 1);
		content.addProperty("nowtime", now());
		content.add("version", enterprise.get("version"));
		content.add("propertyname", enterprise.get("propertyname"));
		content.add("customer_tel", enterprise.get("customer_tel"));
		content.addProperty("headcount", r.store.table("members", "memberid").where("enterpriseno", r.enterpriseno()).size());
		content.addProperty("visible", 0);
		for (String role : new String[] {"issuperadmin", "isadmin", "isboss"}) {
			content.add(role, member.get(role));
		}
		content.add("permission", member.get("permission"));
		for (Map.Entry<String, JsonElement> flag : member.getAsJsonObject("flags").entrySet()) {
			content.add(flag.getKey(), flag.getValue());
		}
		JsonObject phone = new JsonObject();
		phone.add("phoneNumber", r.store.user(r.userno()).get("mobile"));
		JsonArray data = new JsonArray();
		data.add(phone);
		JsonObject reply = ok(content);
		reply.add("data", data);
		return reply;
	}
}
