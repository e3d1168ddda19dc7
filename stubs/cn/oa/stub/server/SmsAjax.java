// Company OA server stand-in: v2 sms_ajax, the text messages the user is to send from the phone (list, detail, sent, delete).
package cn.oa.stub.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class SmsAjax extends Module {

	@Override
	public JsonObject answer(Request r) {
		Table sms = r.store.table("sms", "smsid");
		JsonObject message = sms.get(r.intParam("smsid"));
		boolean own = message != null && message.get("userno").getAsInt() == r.userno()
				&& message.get("enterpriseno").getAsInt() == r.enterpriseno();
		switch (String.valueOf(r.action())) {
		case "getsmslist":
		case "mysmslist": {
			// getsmslist: 我要发送的短信；mysmslist: 发给我的短信
			String mobile = r.store.user(r.userno()).get("mobile").getAsString();
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject m : sms.where("enterpriseno", r.enterpriseno())) {
				boolean mine = "getsmslist".equals(r.action()) ? m.get("userno").getAsInt() == r.userno()
						: m.get("usersdata").getAsString().contains("\"" + mobile + "\"");
				if (mine) {
					rows.add(withLength(m));
				}
			}
			rows.sort((a, b) -> b.get("createtime").getAsString().compareTo(a.get("createtime").getAsString()));
			int size = Math.max(r.intParam("pagesize"), 1), from = (Math.max(r.intParam("pageindex"), 1) - 1) * size;
			JsonObject reply = list(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())));
			reply.addProperty("total", rows.size());
			return reply;
		}
		case "getsmsdetail": {
			if (!own) {
				return error(1007, "该短信不存在");
			}
			JsonObject reply = withLength(message);
			reply.addProperty("returncode", 1000);
			return reply;
		}
		case "sendsuccess":
			if (!own) {
				return error(1007, "该短信不存在");
			}
			message.addProperty("issend", "1");
			message.addProperty("sendtime", now());
			return done();
		case "deletesms":
			if (!own) {
				return error(1007, "该短信不存在");
			}
			sms.delete(r.intParam("smsid"));
			return done();
		default:
			return unknownAction(r);
		}
	}

	private static JsonObject withLength(JsonObject message) {
		JsonObject m = message.deepCopy();
		m.addProperty("contentlength", String.valueOf(m.get("content").getAsString().length()));
		return m;
	}
}
