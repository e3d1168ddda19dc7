// Company OA server stand-in: the colleague directory actions of v2 sys_ajax (departments, positions, colleagues, department members, department roles, contacts backup info).
package cn.oa.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class ColleagueDirectory {

	static JsonObject answer(Request r) {
		if (r.store.member(r.userno(), r.enterpriseno()) == null) {
			return Module.error(1003, "您不是该公司的成员");
		}
		List<JsonObject> members = r.store.table("members", "memberid").where("enterpriseno", r.enterpriseno());
		switch (r.action()) {
		case "getorglist": {
			// 部门整体下发（没有更新时间参数，每次都算有更新）
			List<JsonObject> departments = new ArrayList<>();
			for (JsonObject d : r.store.table("departments", "departmentid").where("enterpriseno", r.enterpriseno())) {
				JsonObject department = d.deepCopy();
				department.addProperty("membercount", count(members, "departmentid", d.get("departmentid").getAsInt()));
				departments.add(department);
			}
			JsonObject reply = Module.list(departments);
			reply.addProperty("nowtime", System.currentTimeMillis());
			reply.addProperty("updated", true);
			return reply;
		}
		case "getpositions": {
			List<JsonObject> positions = new ArrayList<>();
			Table departments = r.store.table("departments", "departmentid");
			for (JsonObject p : r.store.table("positions", "positionid").rows()) {
				JsonObject department = departments.get(p.get("departmentid").getAsInt());
				if (department.get("enterpriseno").getAsInt() == r.enterpriseno()) {
					JsonObject position = p.deepCopy();
					position.add("departmentname", department.get("name"));
					positions.add(position);
				}
			}
			return Module.list(positions);
		}
		case "getcolleagueids": {
			// 同事号及其部门：updatetime 之后加入的同事（0 为全部），按页
			long since = Long.parseLong(r.param("updatetime"));
			int pagesize = r.intParam("pagesize");
			JsonObject names = new JsonObject(), signatures = new JsonObject(), add = new JsonObject();
			List<JsonObject> joined = new ArrayList<>();
			for (JsonObject m : members) {
				if (since == 0 || m.has("jointime") && m.get("jointime").getAsLong() > since) {
					joined.add(m);
				}
			}
			int from = pagesize <= 0 ? 0 : (Math.max(r.intParam("pageindex"), 1) - 1) * pagesize;
			int to = pagesize <= 0 ? joined.size() : Math.min(joined.size(), from + pagesize);
			for (JsonObject m : joined.subList(Math.min(from, to), to)) {
				String no = m.get("userno").getAsString();
				JsonObject user = r.store.user(m.get("userno").getAsInt());
				names.add(no, user.get("username"));
				signatures.add(no, user.get("signature"));
				JsonArray departments = new JsonArray();
				departments.add(m.get("departmentid"));
				add.add(no, departments);
			}
			JsonObject reply = new JsonObject();
			reply.addProperty("returncode", 1000);
			reply.addProperty("nowtime", System.currentTimeMillis());
			reply.add("username", names);
			reply.add("signature", signatures);
			reply.add("add", add);
			reply.add("del", new JsonObject());
			reply.add("update", new JsonObject());
			return reply;
		}
		case "getcolleagues": {
			List<JsonObject> users = new ArrayList<>();
			for (String no : r.param("userids").split(",")) {
				int userno = Integer.parseInt(no.trim());
				if (r.store.member(userno, r.enterpriseno()) != null) {
					users.add(r.store.userInfo(userno, r.enterpriseno()));
				}
			}
			return Module.list(users);
		}
		case "getnodes": {
			// 部门下的人员
			JsonArray data = new JsonArray();
			for (JsonObject m : members) {
				if (m.get("departmentid").getAsInt() == r.intParam("parentid")) {
					JsonObject user = new JsonObject();
					user.add("userno", m.get("userno"));
					data.add(user);
				}
			}
			JsonObject reply = Module.done();
			reply.add("data", data);
			return reply;
		}
		case "getdepartmentrole": {
			// 部门下的角色：该部门的职位（departmentid 0 为顶层，没有角色）
			List<JsonObject> roles = new ArrayList<>();
			for (JsonObject p : r.store.table("positions", "positionid").where("departmentid", r.intParam("departmentid"))) {
				JsonObject role = new JsonObject();
				role.add("roleid", p.get("positionid"));
				role.add("name", p.get("positionname"));
				roles.add(role);
			}
			return Module.list(roles);
		}
		case "getbackupinfo": {
			JsonObject reply = new JsonObject();
			reply.addProperty("returncode", 1000);
			JsonObject backup = r.store.table("contactbackups", "userno").get(r.userno());
			if (backup != null) {
				for (String key : new String[] {"amount", "createtime", "filesize", "downadress"}) {
					reply.add(key, backup.get(key));
				}
			}
			return reply;
		}
		default:
			return null;
		}
	}

	private static int count(List<JsonObject> rows, String key, int value) {
		int n = 0;
		for (JsonObject row : rows) {
			n += row.get(key).getAsInt() == value ? 1 : 0;
		}
		return n;
	}
}
