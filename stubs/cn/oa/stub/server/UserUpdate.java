// Company OA server stand-in: v1 /user/update_user, the signed-in user changes the password (type "password").
package cn.oa.stub.server;

import com.google.gson.JsonObject;

public class UserUpdate extends Module {

	@Override
	public JsonObject answer(Request r) {
		JsonObject user = r.store.user(r.userno());
		if (user == null || !"password".equals(r.param("type"))) {
			return error(1002, "参数错误");
		}
		if (!user.get("password").getAsString().equals(r.param("oldPassword"))) {
			return error(1001, "旧密码错误");
		}
		String password = String.valueOf(r.param("newPassword"));
		if (password.length() < 6 || password.length() > 20) {
			return error(1002, "密码应为6-20个字符");
		}
		user.addProperty("password", password);
		return done();
	}
}
