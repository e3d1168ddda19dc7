// Company OA server stand-in: v2 official_ajax, official documents (公文): the module's tabs and forms, lists, details.
package cn.oa.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

public class OfficialAjax extends Module {

	@Override
	public JsonObject answer(Request r) {
		switch (String.valueOf(r.action())) {
		case "getmoduletab":
			JsonObject contents = new JsonObject();
			JsonArray forms = new JsonArray();
			for (JsonObject form : r.store.table("officialforms", "id").where("enterpriseno", r.enterpriseno())) {
				JsonObject row = new JsonObject();
				row.add("id", form.get("id"));
				row.add("name", form.get("name"));
				forms.add(row);
			}
			contents.add("formlist", forms);
			JsonArray tabs = new JsonArray();
			for (JsonObject tab : r.store.table("officialtabs", "parentid").where("enterpriseno", r.enterpriseno())) {
				JsonObject row = new JsonObject();
				row.add("parentid", tab.get("parentid"));
				row.add("parentname", tab.get("parentname"));
				row.addProperty("data", tab.get("children").toString());
				tabs.add(row);
			}
			contents.add("tab", tabs);
			return contents(contents);
		case "getmodulelist":
			return PmsAjax.page(r, documents(r));
		case "getmoduledetail":
			JsonObject document = r.store.table("officialdocs", "baseformid").get(r.intParam("baseformid"));
			if (document == null || document.get("enterpriseno").getAsInt() != r.enterpriseno()) {
				return error(1007, "您查看的数据已被删除!");
			}
			JsonObject detail = new JsonObject();
			for (String key : new String[] {"caseid", "title", "createtime", "status"}) {
				detail.add(key, document.get(key));
			}
			detail.addProperty("detail", document.get("fields").toString());
			return ok(new JsonPrimitive(detail.toString()));
		case "getmodulecreate":
			JsonObject form = r.store.table("officialforms", "id").get(r.intParam("formid"));
			if (form == null) {
				return error(1007, "您查看的数据已被删除!");
			}
			JsonObject created = new JsonObject();
			created.addProperty("formdata", form.get("formdata").toString());
			created.addProperty("opreatedata", "[]");
			return contents(created);
		default:
			return unknownAction(r);
		}
	}

	/** {"returncode":1000,"contents":{...}}, as the module's screens read it. */
	private static JsonObject contents(JsonObject contents) {
		JsonObject reply = new JsonObject();
		reply.addProperty("returncode", 1000);
		reply.add("contents", contents);
		return reply;
	}

	/** The enterprise's documents filed under the tab (rootid: a tab or one of its entries), with the keyword. */
	private List<JsonObject> documents(Request r) {
		List<Integer> roots = new ArrayList<>();
		roots.add(r.intParam("rootid"));
		JsonObject tab = r.store.table("officialtabs", "parentid").get(r.intParam("rootid"));
		if (tab != null) {
			for (JsonElement child : tab.getAsJsonArray("children")) {
				roots.add(child.getAsJsonObject().get("id").getAsInt());
			}
		}
		String keyword = r.param("keyword");
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject document : r.store.table("officialdocs", "baseformid").where("enterpriseno", r.enterpriseno())) {
			if (roots.contains(document.get("rootid").getAsInt()) && (keyword == null || keyword.isEmpty()
					|| document.get("title").getAsString().contains(keyword))) {
				JsonObject row = new JsonObject();
				for (String key : new String[] {"caseid", "baseformid", "appformid", "title", "createtime", "status"}) {
					row.add(key, document.get(key));
				}
				rows.add(row);
			}
		}
		return rows;
	}
}
