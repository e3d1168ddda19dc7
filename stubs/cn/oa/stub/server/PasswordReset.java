// Company OA server stand-in: v1 /user/register_ajax password reset by SMS code or by e-mail, and binding a phone or e-mail.
package cn.oa.stub.server;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Random;

public class PasswordReset {
	private static final Random random = new Random();

	static JsonObject answer(Request r, Table users) {
		Table codes = r.store.table("resetcodes", "codeid");
		switch (r.action()) {
		case "getverifycode": { // the code is "sent" to the account's phone and also handed to the app, which compares it
			JsonObject user = find(users, r.param("username"));
			if (user == null) {
				return Module.error(1007, "该用户不存在");
			}
			JsonObject code = code(codes, r.param("username"));
			JsonObject reply = new JsonObject();
			reply.addProperty("returncode", 1000);
			reply.add("verificationcode", code.get("code"));
			reply.add("verifytime", code.get("verifytime"));
			return reply;
		}
		case "changepasswordforphone": {
			JsonObject user = find(users, r.param("username"));
			List<JsonObject> sent = codes.where("verifytime", String.valueOf(r.param("verifytime")));
			String password = String.valueOf(r.param("password"));
			if (user == null || sent.isEmpty() || !sent.get(0).get("username").getAsString().equals(r.param("username"))) {
				return Module.error(1008, "验证码已失效，请重新获取");
			}
			if (password.length() < 6 || password.length() > 20) {
				return Module.error(1002, "密码应为6-20个字符");
			}
			codes.delete(sent.get(0).get("codeid").getAsInt());
			user.addProperty("password", password);
			return Module.done();
		}
		case "changepasswordforemail": { // a reset link for the account of that e-mail
			List<JsonObject> owners = users.where("email", String.valueOf(r.param("email")));
			if (owners.isEmpty()) {
				return Module.error(1007, "该邮箱未绑定帐号");
			}
			code(codes, r.param("email"));
			return Module.done();
		}
		case "activateemail":
		case "activatephone": { // a code to the address or number to be bound; the screens read these codes
			boolean email = "activateemail".equals(r.action());
			String to = String.valueOf(r.param(email ? "email" : "phone"));
			List<JsonObject> owners = users.where(email ? "email" : "mobile", to);
			if (owners.isEmpty()) {
				return Module.error(111, "不存在");
			}
			if ("1".equals(owners.get(0).get(email ? "isbindemail" : "isbindmobile").getAsString())) {
				return Module.error(112, "已绑定");
			}
			code(codes, to);
			return Module.error(100, "已发送");
		}
		default: { // checkphonekey: binds the phone with the code sent to it
			List<JsonObject> sent = codes.where("username", String.valueOf(r.param("phone")));
			List<JsonObject> owners = users.where("mobile", String.valueOf(r.param("phone")));
			if (sent.isEmpty() || owners.isEmpty() || !sent.get(sent.size() - 1).get("code").getAsString().equals(r.param("code"))) {
				return Module.error(101, "绑定失败");
			}
			owners.get(0).addProperty("isbindmobile", 1);
			return Module.error(100, "绑定成功");
		}
		}
	}

	/** The user whose account name, mobile or e-mail this is. */
	static JsonObject find(Table users, String name) {
		for (String key : new String[] { "account", "mobile", "email" }) {
			List<JsonObject> found = users.where(key, String.valueOf(name));
			if (!found.isEmpty()) {
				return found.get(0);
			}
		}
		return null;
	}

	private static JsonObject code(Table codes, String to) {
		JsonObject code = new JsonObject();
		code.addProperty("username", to);
		code.addProperty("code", String.valueOf(100000 + random.nextInt(900000)));
		code.addProperty("verifytime", String.valueOf(System.nanoTime()));
		return codes.insert(code);
	}
}
