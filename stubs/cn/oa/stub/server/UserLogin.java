// Company OA server stand-in: v1 /user/login, checks the account's password and answers the user with its enterprises.
package cn.oa.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.List;

public class UserLogin extends Module {

	@Override
	public JsonObject answer(Request r) {
		JsonObject user = account(r.store, r.param("username"));
		if (user == null || !user.get("password").getAsString().equals(r.param("password"))) {
			return error(1001, "用户名或密码错误");
		}
		int userno = user.get("userno").getAsInt();
		List<JsonObject> memberships = r.store.memberships(userno);
		JsonObject info = r.store.userInfo(userno,
				memberships.isEmpty() ? 0 : memberships.get(0).get("enterpriseno").getAsInt());
		JsonArray enterprises = new JsonArray();
		for (JsonObject member : memberships) {
			enterprises.add(enterprise(r, member.get("enterpriseno").getAsInt()));
		}
		info.add("enterprise", enterprises);
		// UserParser reads the user from "content" as JSON text.
		return ok(new JsonPrimitive(info.toString()));
	}

	/** The user whose account name, email or mobile is the given name. */
	static JsonObject account(Store store, String name) {
		for (JsonObject user : store.table("users", "userno").rows()) {
			for (String key : new String[] {"account", "email", "mobile"}) {
				if (user.has(key) && user.get(key).getAsString().equalsIgnoreCase(name)) {
					return user;
				}
			}
		}
		return null;
	}

	/** The enterprise as UserParser reads it; its api is this server. */
	private static JsonObject enterprise(Request r, int enterpriseno) {
		JsonObject e = r.store.enterprise(enterpriseno);
		JsonObject info = new JsonObject();
		info.addProperty("enterpriseno", enterpriseno);
		info.addProperty("name", e.get("name").getAsString());
		info.addProperty("api", r.serverUrl);
		info.addProperty("type", e.get("type").getAsInt());
		info.addProperty("isactive", e.get("isactive").getAsInt());
		info.addProperty("currtime", now());
		info.add("modulelist", e.get("modulelist"));
		info.add("modulename", e.get("modulename"));
		JsonObject canlogin = new JsonObject();
		canlogin.addProperty("success", true);
		info.add("canlogin", canlogin);
		return info;
	}
}
