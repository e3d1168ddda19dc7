// Company OA server stand-in: v2 inventory_ajax, stock-taking: the shops, each shop's check plans and the checks made.
package cn.oa.stub.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InventoryAjax extends Module {

	@Override
	public JsonObject answer(Request r) {
		Table checks = r.store.table("inventorychecks", "checkid");
		switch (String.valueOf(r.action())) {
		case "getstockingshop":
			return list(r.store.table("shops", "profileid").where("enterpriseno", r.enterpriseno()));
		case "getcheckplan": {
			for (JsonObject plan : r.store.table("checkplans", "checkplanid").where("shopid", r.intParam("shopid"))) {
				if (plan.get("date").getAsString().equals(r.param("date"))) {
					JsonObject reply = done();
					reply.add("data", plan);
					int submit = 0;
					for (JsonObject check : checks.where("planid", plan.get("checkplanid").getAsInt())) {
						submit = check.get("status").getAsInt() == 1 ? 1 : 2;
					}
					reply.addProperty("submit", submit);
					return reply;
				}
			}
			return error(1007, "当前门店当前日期没有对应计划");
		}
		case "addinventory": {
			JsonObject shop = r.store.table("shops", "profileid").get(r.intParam("shopid"));
			if (shop == null) {
				return error(1002, "门店不存在");
			}
			JsonObject check = new JsonObject();
			for (String key : new String[] { "shopid", "planid", "status" }) {
				check.addProperty(key, r.intParam(key));
			}
			check.addProperty("enterpriseno", r.enterpriseno());
			check.addProperty("userno", r.userno());
			check.add("shopname", shop.get("shortname"));
			check.addProperty("manager", String.valueOf(r.param("manager")));
			check.addProperty("products", String.valueOf(r.param("products")));
			check.addProperty("date", String.valueOf(r.param("date")));
			checks.insert(check);
			return done();
		}
		case "getcheckhistory": {
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject check : checks.where("enterpriseno", r.enterpriseno())) {
				if ((r.intParam("shopid") == 0 || check.get("shopid").getAsInt() == r.intParam("shopid"))
						&& check.get("shopname").getAsString().contains(String.valueOf(r.param("keyword")).replace("null", ""))) {
					rows.add(check);
				}
			}
			Collections.reverse(rows);
			int size = Math.max(1, r.intParam("pagesize")), from = Math.max(0, r.intParam("pageindex") - 1) * size;
			JsonObject reply = list(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())));
			reply.addProperty("total", rows.size());
			return reply;
		}
		default:
			return unknownAction(r);
		}
	}
}
