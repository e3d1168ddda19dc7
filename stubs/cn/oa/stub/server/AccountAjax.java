// Company OA server stand-in: v2 account_ajax, each user's account book (income and expense entries) kept in sync.
package cn.oa.stub.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class AccountAjax extends Module {

	@Override
	public JsonObject answer(Request r) {
		Table entries = r.store.table("accounts", "accountid");
		switch (String.valueOf(r.action())) {
		case "getaccounts":
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject entry : entries.where("userno", r.userno())) {
				if (entry.get("type").getAsInt() == r.intParam("type")) {
					rows.add(entry);
				}
			}
			return list(rows);
		case "addaccount":
			return save(r, new JsonObject(), entries);
		case "editaccount":
			JsonObject entry = entries.get(r.intParam("accountid"));
			if (entry == null || entry.get("userno").getAsInt() != r.userno()) {
				return error(1007, "您查看的数据已被删除!");
			}
			return save(r, entry, entries);
		default:
			return unknownAction(r);
		}
	}

	/** Stores the entry's fields as AccountParser reads them back. */
	private JsonObject save(Request r, JsonObject entry, Table entries) {
		double money;
		try {
			money = Double.parseDouble(r.param("money"));
		} catch (RuntimeException e) {
			return error(1002, "参数错误");
		}
		entry.addProperty("userno", r.userno());
		entry.addProperty("type", r.intParam("type"));
		entry.addProperty("accounttime", String.valueOf(r.param("accounttime")));
		entry.addProperty("createdate", now());
		entry.addProperty("accountcategoryid", r.intParam("accountcategoryid"));
		entry.addProperty("category", String.valueOf(r.param("category")));
		entry.addProperty("categoryicon", r.param("categoryicon") == null ? "" : r.param("categoryicon"));
		entry.addProperty("money", money);
		entry.addProperty("remark", r.param("remark") == null ? "" : r.param("remark"));
		entries.insert(entry);
		return done();
	}
}
