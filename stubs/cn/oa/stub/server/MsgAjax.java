// Company OA server stand-in: v2 msg_ajax, the push messages queued for a user (Store.push), each delivered once.
package cn.oa.stub.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class MsgAjax extends Module {

	@Override
	public JsonObject answer(Request r) {
		switch (String.valueOf(r.action())) {
		case "getpushmessages":
			if (r.store.member(r.userno(), r.enterpriseno()) == null) {
				return error(1026, "您已不是该企业的成员");
			}
			Table queue = r.store.table("pushmessages", "pushid");
			List<JsonObject> messages = new ArrayList<>();
			for (JsonObject m : queue.where("userno", r.userno())) {
				if (m.get("enterpriseno").getAsInt() == r.enterpriseno()) {
					messages.add(m);
					queue.delete(m.get("pushid").getAsInt());
				}
			}
			return list(messages);
		case "getmsglist":
		case "setsysmsgisread":
			return SysMessages.answer(r);
		default:
			return unknownAction(r);
		}
	}
}
