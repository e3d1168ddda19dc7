// Company OA server stand-in: v1 /user/register_ajax, invitations to join an enterprise and its verification question.
package cn.oa.stub.server;

import com.google.gson.JsonObject;

public class RegisterAjax extends Module {

	@Override
	public JsonObject answer(Request r) {
		switch (String.valueOf(r.action())) {
		case "getjoinmessagesbyuser":
			return list(r.store.table("joinmessages", "msgid").where("userno", r.userno()));
		case "getenterprisesquestion":
			JsonObject enterprise = r.store.enterprise(r.enterpriseno());
			if (enterprise == null) {
				return error(1002, "企业不存在");
			}
			JsonObject content = new JsonObject();
			content.addProperty("question", enterprise.has("question") ? enterprise.get("question").getAsString() : "");
			return ok(content);
		default:
			return unknownAction(r);
		}
	}
}
