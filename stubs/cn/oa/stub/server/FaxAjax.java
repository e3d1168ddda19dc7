// Company OA server stand-in: v2 fax_ajax, the fax gateway: users' fax accounts, faxes sent and received between them.
package cn.oa.stub.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class FaxAjax extends Module {

	@Override
	public JsonObject answer(Request r) {
		switch (String.valueOf(r.action())) {
		case "getfaxreceivelist":
			return PmsAjax.page(r, faxes(r, "received"));
		case "getfaxsentlist":
			return PmsAjax.page(r, faxes(r, "sent"));
		case "getfaxdetail":
			JsonObject fax = faxes(r.store).get(r.intParam("faxid"));
			if (fax == null || fax.get("userno").getAsInt() != r.userno()) {
				return error(1007, "您查看的数据已被删除!");
			}
			if (fax.get("direction").getAsString().equals("received")) {
				fax.addProperty("isread", "1");
			}
			return ok(row(fax));
		case "sendfax":
			return send(r);
		default:
			return unknownAction(r);
		}
	}

	private static Table faxes(Store store) {
		return store.table("faxes", "id");
	}

	private static JsonObject account(Store store, String key, Object value) {
		List<JsonObject> found = store.table("faxaccounts", "faxaccountid").where(key, value);
		return found.isEmpty() ? null : found.get(0);
	}

	/** The user's faxes of one direction; status "success" (0), "fail" (1), "wait" (2) or "all". */
	private List<JsonObject> faxes(Request r, String direction) {
		String status = String.valueOf(r.param("status"));
		int code = status.equals("success") ? 0 : status.equals("fail") ? 1 : status.equals("wait") ? 2 : -1;
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject fax : faxes(r.store).where("userno", r.userno())) {
			if (fax.get("direction").getAsString().equals(direction)
					&& (code < 0 || fax.get("status").getAsInt() == code)) {
				rows.add(row(fax));
			}
		}
		return rows;
	}

	/** A fax as FaxParser reads it (all values as text). */
	private static JsonObject row(JsonObject fax) {
		JsonObject row = new JsonObject();
		for (String key : new String[] {"id", "title", "sender", "receiver", "status", "isread", "createtime", "attachments",
				"count", "fail"}) {
			row.addProperty(key, fax.get(key).getAsString());
		}
		row.addProperty("nowtime", now());
		return row;
	}

	/**
	 * Sends the fax from the user's fax number; a number of the stand-in's directory receives it (the receiver's user
	 * finds it in the received list), any other number can't be reached and the fax is marked failed.
	 */
	private JsonObject send(Request r) {
		JsonObject from = account(r.store, "userno", r.userno());
		if (from == null) {
			return error(1022, "你没有传真账号");
		}
		String number = String.valueOf(r.param("receiver")).trim();
		if (number.isEmpty() || number.equals("null")) {
			return error(1002, "参数错误");
		}
		JsonObject to = account(r.store, "number", number);
		String title = r.param("title") == null ? "" : r.param("title");
		String attachments = PmsAjax.ids(r.param("attachments")).isEmpty() ? "" : r.param("attachments");
		JsonObject sent = fax(r.userno(), "sent", title, from.get("number").getAsString(), number, attachments);
		sent.addProperty("status", to == null ? 1 : 0);
		sent.addProperty("fail", to == null ? "号码无法接通" : "");
		faxes(r.store).insert(sent);
		if (to != null) {
			JsonObject received = fax(to.get("userno").getAsInt(), "received", title, sent.get("sender").getAsString(),
					number, attachments);
			received.addProperty("isread", "0");
			faxes(r.store).insert(received);
		}
		return done();
	}

	private static JsonObject fax(int userno, String direction, String title, String sender, String receiver,
			String attachments) {
		JsonObject fax = new JsonObject();
		fax.addProperty("userno", userno);
		fax.addProperty("direction", direction);
		fax.addProperty("title", title);
		fax.addProperty("sender", sender);
		fax.addProperty("receiver", receiver);
		fax.addProperty("status", 0);
		fax.addProperty("isread", "1");
		fax.addProperty("createtime", now());
		fax.addProperty("attachments", attachments);
		fax.addProperty("count", String.valueOf(PmsAjax.ids(attachments).size()));
		fax.addProperty("fail", "");
		return fax;
	}
}
