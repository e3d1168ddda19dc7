// Company OA server stand-in: v2 customer_ajax, customer archives with their contacts, principal and visits.
package cn.oa.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class CustomerAjax extends Module {

	@Override
	public JsonObject answer(Request r) {
		Table customers = r.store.table("customers", "archivesid");
		switch (String.valueOf(r.action())) {
		case "addcustomer":
			return add(r, customers);
		case "getcustomerlist":
			return list(r, customers);
		case "getcustomerinfo": {
			JsonObject c = customers.get(r.intParam("archivesid"));
			if (c == null || c.get("enterpriseno").getAsInt() != r.enterpriseno()) {
				return error(1004, "该客户已被删除");
			}
			return ok(detail(r, c));
		}
		case "delcustomer": {
			JsonObject c = customers.get(r.intParam("archivesid"));
			if (c == null || c.get("userno").getAsInt() != r.userno()) {
				return error(1003, "没有删除权限");
			}
			customers.delete(r.intParam("archivesid"));
			return done();
		}
		case "hascustomerwithsamename": {
			for (JsonObject c : customers.where("enterpriseno", r.enterpriseno())) {
				if (c.get("companyname").getAsString().equals(r.param("newcustomername"))
						&& c.get("archivesid").getAsInt() != r.intParam("archivesid")) {
					JsonObject same = done();
					same.addProperty("success", false);
					same.addProperty("message", "已有同名客户");
					return same;
				}
			}
			return done();
		}
		case "getcustomervisit": {
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject v : r.store.table("visits", "visitid").where("enterpriseno", r.enterpriseno())) {
				if (v.get("customerid").getAsString().equals(r.param("archivesid")) && v.get("status").getAsInt() == 0) {
					JsonObject row = new JsonObject();
					row.add("title", v.get("themename"));
					row.addProperty("visitid", v.get("visitid").getAsString());
					row.addProperty("username", r.store.userName(v.get("userno").getAsInt()));
					row.add("createtime", v.get("createtime"));
					row.addProperty("modeltype", v.get("typeid").getAsString());
					row.addProperty("userno", v.get("userno").getAsString());
					row.addProperty("hasposition", v.get("location_point").getAsString().isEmpty() ? 0 : 1);
					rows.add(row);
				}
			}
			return PmsAjax.page(r, rows);
		}
		default:
			return unknownAction(r);
		}
	}

	/** Stores a new customer or the edit of one (archivesid) with its first contact; the author is the principal. */
	private JsonObject add(Request r, Table customers) {
		String name = r.param("companyname");
		if (name == null || name.trim().isEmpty()) {
			return error(1002, "客户简称不能为空");
		}
		JsonObject c = new JsonObject();
		int id = r.intParam("archivesid");
		if (id > 0) {
			c = customers.get(id);
			if (c == null || c.get("enterpriseno").getAsInt() != r.enterpriseno()) {
				return error(1004, "该客户已被删除");
			}
		} else {
			c.addProperty("enterpriseno", r.enterpriseno());
			c.addProperty("userno", r.userno());
			c.addProperty("principal", r.userno());
			c.addProperty("createtime", now());
		}
		c.addProperty("companyname", name.trim());
		for (String key : new String[] { "fullname", "phone", "address", "zipcode", "point", "remark" }) {
			c.addProperty(key, r.param(key) == null ? "" : r.param(key));
		}
		c.addProperty("status", r.intParam("status"));
		JsonArray contacts = new JsonArray();
		JsonObject contact = new JsonObject();
		contact.addProperty("id", r.intParam("contactid") > 0 ? r.intParam("contactid") : (int) (System.nanoTime() % 100000));
		contact.addProperty("name", String.valueOf(r.param("contactname")));
		contact.addProperty("mobilephone", String.valueOf(r.param("contactmobile")));
		contacts.add(contact);
		c.add("contacts", contacts);
		c.addProperty("updatetime", now());
		if (id <= 0) {
			customers.insert(c);
		}
		return done();
	}

	/** Mine (type 0: the principal or author) or the enterprise's (type 1), by status (-1 any), newest first. */
	private JsonObject list(Request r, Table customers) {
		List<JsonObject> rows = new ArrayList<>();
		int status = r.param("customerstatus") == null ? -1 : r.intParam("customerstatus");
		String keyword = r.param("keyword");
		for (JsonObject c : customers.where("enterpriseno", r.enterpriseno())) {
			boolean mine = c.get("principal").getAsInt() == r.userno() || c.get("userno").getAsInt() == r.userno();
			boolean show = (!"0".equals(r.param("type")) || mine) && (status == -1 || c.get("status").getAsInt() == status);
			if (show && (keyword == null || c.get("companyname").getAsString().contains(keyword))) {
				JsonObject row = new JsonObject();
				row.add("archivesid", c.get("archivesid"));
				row.add("companyname", c.get("companyname"));
				row.add("status", c.get("status"));
				row.addProperty("canviewinfo", true);
				row.addProperty("principal", c.get("principal").getAsString());
				row.add("contacts", c.get("contacts"));
				row.add("createtime", c.get("updatetime"));
				rows.add(row);
			}
		}
		return PmsAjax.page(r, rows);
	}

	/** The archive as the app's ArchivesUtil reads it. */
	private static JsonObject detail(Request r, JsonObject c) {
		JsonObject d = new JsonObject();
		for (String key : new String[] { "archivesid", "companyname", "fullname", "status", "phone", "address", "zipcode", "point",
				"remark", "contacts" }) {
			d.add(key, c.get(key));
		}
		JsonObject principal = new JsonObject();
		principal.add("id", c.get("principal"));
		principal.addProperty("name", r.store.userName(c.get("principal").getAsInt()));
		d.add("principal", principal);
		d.addProperty("cooperationtime", "0000-00-00");
		boolean own = c.get("userno").getAsInt() == r.userno() || c.get("principal").getAsInt() == r.userno();
		d.addProperty("canupdate", own ? 1 : 0);
		d.addProperty("canrecover", own ? 1 : 0);
		return d;
	}
}
