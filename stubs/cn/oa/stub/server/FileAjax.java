// Company OA server stand-in: v2 file_ajax, the file cabinet (folders, files, favourites, shares) and the hash check and registration of a file before its blocks are uploaded.
package cn.oa.stub.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Documents (table "documents"): folders (type 0) and files (type 1) of an enterprise, in the public
 * area (roottype 0) or a user's own (roottype 1). A user sees the public ones, his own, those shared
 * with him (table "docshares") and what lies in a folder he sees. Favourites are the user's
 * shortcuts (table "shortcuts") to documents.
 */
public class FileAjax extends Module {

	@Override
	public JsonObject answer(Request r) {
		Table docs = r.store.table("documents", "documentid");
		Table shares = r.store.table("docshares", "shareid");
		JsonObject doc = docs.get(r.intParam(r.params.containsKey("documentid") ? "documentid" : "id"));
		switch (String.valueOf(r.action())) {
		case "checkhashcode":
			JsonObject upload = SdUpload.find(r, r.intParam("hashcode"));
			JsonObject reply = new JsonObject();
			if (upload == null) {
				reply.addProperty("action", "add");
			} else if (upload.has("attachmentid")) {
				reply = SdUpload.uploaded(r.store, upload);
				reply.addProperty("action", "finish");
			} else {
				reply.addProperty("action", "continue");
				reply.addProperty("ready", upload.get("ready").getAsString());
				reply.add("blocks", upload.get("blocks"));
				reply.addProperty("handle", r.store.files.get(SdUpload.part(upload)).length);
			}
			return reply;
		case "addhashcode":
			JsonObject added = new JsonObject();
			added.addProperty("userno", r.userno());
			added.addProperty("enterpriseno", r.enterpriseno());
			added.addProperty("hashcode", r.intParam("hashcode"));
			added.addProperty("filename", String.valueOf(r.param("filename")));
			added.addProperty("size", r.intParam("size"));
			added.addProperty("blocks", Math.max(1, r.intParam("blocks")));
			added.addProperty("ready", 0);
			r.store.table("uploads", "uploadid").insert(added);
			r.store.files.put(SdUpload.part(added), new byte[0]);
			JsonObject ready = new JsonObject();
			ready.addProperty("action", "continue");
			ready.addProperty("ready", 0);
			ready.add("blocks", added.get("blocks"));
			ready.addProperty("handle", 0);
			return ready;
		case "uploadfile":
			JsonObject att = r.store.table("attachments", "attachmentid").get(r.intParam("attachmentid"));
			if (att == null || att.get("userno").getAsInt() != r.userno()) {
				return error(1004, "附件不存在");
			}
			JsonObject file = newDocument(r, 1, att.get("filename").getAsString(), r.intParam("parentid"), r.intParam("level"),
					r.intParam("filetype"));
			file.add("size", att.get("filesize"));
			file.add("realpath", att.get("filepath"));
			file.add("attachmentid", att.get("attachmentid"));
			return created(docs.insert(file));
		case "createdir":
			if (r.param("name") == null || r.param("name").trim().isEmpty()) {
				return error(1001, "文件夹名称不能为空");
			}
			return created(docs.insert(newDocument(r, 0, r.param("name").trim(), r.intParam("parentid"), r.intParam("level"),
					r.intParam("roottype"))));
		case "getfilelistbyname":
			JsonObject folder = docs.get(r.intParam("name"));
			if (folder != null && !canRead(r, folder)) {
				return error(1003, "没有查看权限");
			}
			List<JsonObject> children = new ArrayList<>();
			for (JsonObject d : docs.where("parentid", r.intParam("name"))) {
				if (d.get("enterpriseno").getAsInt() == r.enterpriseno() && (folder != null || canRead(r, d))) {
					children.add(row(d));
				}
			}
			return list(sorted(children));
		case "searchfile":
			return list(search(r, docs, shares));
		case "renamefile":
			if (doc == null || !isOwner(r, doc)) {
				return error(1003, "没有修改权限");
			}
			if (r.param("name") == null || r.param("name").trim().isEmpty()) {
				return error(1001, "名称不能为空");
			}
			doc.addProperty("name", r.param("name").trim());
			doc.addProperty("modifydate", now());
			return done();
		case "deletefile":
			for (int id : PmsAjax.ids(r.param("ids"))) {
				JsonObject d = docs.get(id);
				if (d == null || !isOwner(r, d)) {
					return error(1003, "没有删除权限");
				}
				delete(r.store, d);
			}
			return done();
		case "updateshortcut":
			return shortcut(r, doc);
		case "checkdownloaddoc":
			JsonObject check = done();
			check.addProperty("candownload", doc != null && canRead(r, doc));
			return check;
		case "fileconversion":
			if (doc == null || !canRead(r, doc)) {
				return error(1003, "没有查看权限");
			}
			JsonObject converted = done();
			converted.add("url", doc.get("realpath"));
			return converted;
		case "sharelist":
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject s : shares.where("documentid", r.intParam("documentid"))) {
				rows.add(s);
			}
			return list(rows);
		case "editdocshare":
			if (doc == null || !isOwner(r, doc)) {
				return error(1003, "没有共享权限");
			}
			JsonObject share = shares.get(r.intParam("shareid"));
			if (share == null) {
				share = new JsonObject();
				share.addProperty("documentid", doc.get("documentid").getAsInt());
				share.addProperty("userno", r.userno());
				shares.insert(share);
			}
			share.addProperty("shareusers", String.valueOf(r.param("users")));
			share.addProperty("sharepermissions", r.intParam("permission"));
			share.addProperty("sharetime", String.valueOf(r.param("sharetime")));
			share.addProperty("isnotice", r.intParam("isnotice"));
			share.addProperty("createtime", now());
			doc.addProperty("isshare", 1);
			if (r.intParam("isnotice") == 1 && !"-1".equals(r.param("users"))) {
				for (int to : PmsAjax.ids(r.param("users"))) {
					r.store.push(to, r.enterpriseno(), "file", doc.get("documentid").getAsInt(),
							r.store.userName(r.userno()) + "共享了文件" + doc.get("name").getAsString(), r.userno());
				}
			}
			return done();
		case "cancleshare":
			JsonObject cancelled = shares.get(r.intParam("shareid"));
			if (doc == null || cancelled == null || !isOwner(r, doc)) {
				return error(1003, "没有共享权限");
			}
			shares.delete(cancelled.get("shareid").getAsInt());
			doc.addProperty("isshare", shares.where("documentid", doc.get("documentid").getAsInt()).isEmpty() ? 0 : 1);
			return done();
		default:
			return unknownAction(r);
		}
	}

	private static JsonObject newDocument(Request r, int type, String name, int parentid, int level, int roottype) {
		JsonObject d = new JsonObject();
		d.addProperty("enterpriseno", r.enterpriseno());
		d.addProperty("userno", r.userno());
		d.addProperty("type", type);
		d.addProperty("name", name);
		d.addProperty("parentid", parentid);
		d.addProperty("level", level);
		d.addProperty("roottype", roottype == 0 ? 0 : 1);
		d.addProperty("size", 0);
		d.addProperty("isshare", 0);
		d.addProperty("realpath", "");
		d.addProperty("modifydate", now());
		return d;
	}

	private static JsonObject created(JsonObject d) {
		JsonObject reply = new JsonObject();
		reply.addProperty("returncode", 1000);
		reply.add("documentid", d.get("documentid"));
		return reply;
	}

	/** The document as MyfileParser reads it (realpath and filepath: where it downloads). */
	private static JsonObject row(JsonObject d) {
		JsonObject row = new JsonObject();
		for (String key : new String[] { "documentid", "type", "name", "size", "isshare", "parentid", "modifydate", "realpath" }) {
			row.add(key, d.get(key));
		}
		row.addProperty("userno", d.get("userno").getAsString());
		row.add("filepath", d.get("realpath"));
		return row;
	}

	/** A favourite: filetype 1 for a folder, 0 for a file; type is the area of the document. */
	private static JsonObject shortcutRow(JsonObject shortcut, JsonObject d) {
		JsonObject row = row(d);
		row.add("shortcutid", shortcut.get("shortcutid"));
		row.add("name", shortcut.get("name"));
		row.addProperty("filetype", d.get("type").getAsInt() == 0 ? 1 : 0);
		row.add("type", d.get("roottype"));
		return row;
	}

	private static boolean isOwner(Request r, JsonObject d) {
		return d.get("enterpriseno").getAsInt() == r.enterpriseno() && d.get("userno").getAsInt() == r.userno();
	}

	private static boolean sharedWith(Request r, JsonObject d) {
		for (JsonObject s : r.store.table("docshares", "shareid").where("documentid", d.get("documentid").getAsInt())) {
			String users = s.get("shareusers").getAsString();
			if ("-1".equals(users) || PmsAjax.ids(users).contains(r.userno())) {
				return true;
			}
		}
		return false;
	}

	/** Public, own, shared with the user, or inside a folder the user sees. */
	static boolean canRead(Request r, JsonObject d) {
		if (d.get("enterpriseno").getAsInt() != r.enterpriseno()) {
			return false;
		}
		if (d.get("roottype").getAsInt() == 0 || isOwner(r, d) || sharedWith(r, d)) {
			return true;
		}
		JsonObject parent = r.store.table("documents", "documentid").get(d.get("parentid").getAsInt());
		return parent != null && canRead(r, parent);
	}

	/**
	 * roottype 0: the public area, 1: the user's own (with his favourites at its top), 2: shared with
	 * him by others, 3: his shared documents; parentid limits areas 0 and 1 to one folder. keyword
	 * (part of the name), filetype (comma list of name endings, files only), starttime/endtime
	 * (yyyy-MM-dd of the last change) and creator narrow it down.
	 */
	private static List<JsonObject> search(Request r, Table docs, Table shares) {
		String roottype = text(r, "roottype"), parentid = text(r, "parentid"), keyword = text(r, "keyword");
		String filetype = text(r, "filetype"), start = text(r, "starttime"), end = text(r, "endtime"), creator = text(r, "creator");
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject d : docs.rows()) {
			if (!canRead(r, d)) {
				continue;
			}
			boolean own = d.get("userno").getAsInt() == r.userno();
			int area = d.get("roottype").getAsInt();
			if (roottype.equals("0") && area != 0 || roottype.equals("1") && !(area == 1 && own)
					|| roottype.equals("2") && (own || !sharedWith(r, d)) || roottype.equals("3") && !(own && d.get("isshare").getAsInt() == 1)) {
				continue;
			}
			if (!parentid.isEmpty() && (roottype.equals("0") || roottype.equals("1")) && !d.get("parentid").getAsString().equals(parentid)) {
				continue;
			}
			String name = d.get("name").getAsString(), date = d.get("modifydate").getAsString().substring(0, 10);
			if (!name.contains(keyword) || !creator.isEmpty() && !d.get("userno").getAsString().equals(creator)
					|| !start.isEmpty() && date.compareTo(start) < 0 || !end.isEmpty() && date.compareTo(end) > 0
					|| !filetype.isEmpty() && !endsWithAny(name.toLowerCase(), filetype)) {
				continue;
			}
			found.add(row(d));
		}
		found = sorted(found);
		if (roottype.equals("1") && parentid.equals("0") && keyword.isEmpty()) {
			for (JsonObject s : r.store.table("shortcuts", "shortcutid").where("userno", r.userno())) {
				JsonObject d = docs.get(s.get("documentid").getAsInt());
				if (d != null && canRead(r, d)) {
					found.add(0, shortcutRow(s, d));
				}
			}
		}
		return found;
	}

	private static boolean endsWithAny(String name, String endings) {
		for (String ending : endings.split(",")) {
			if (!ending.isEmpty() && name.endsWith(ending)) {
				return true;
			}
		}
		return false;
	}

	private static String text(Request r, String name) {
		String value = r.param(name);
		return value == null || "null".equals(value) ? "" : value.trim();
	}

	/** Folders first, then by name. */
	private static List<JsonObject> sorted(List<JsonObject> rows) {
		rows.sort(Comparator.comparing((JsonObject d) -> d.get("type").getAsInt() != 0).thenComparing(d -> d.get("name").getAsString()));
		return rows;
	}

	/** The document, what lies in it, and the shares and favourites of them. */
	private static void delete(Store store, JsonObject d) {
		int id = d.get("documentid").getAsInt();
		for (JsonObject child : store.table("documents", "documentid").where("parentid", id)) {
			delete(store, child);
		}
		store.table("documents", "documentid").delete(id);
		for (JsonObject s : store.table("docshares", "shareid").where("documentid", id)) {
			store.table("docshares", "shareid").delete(s.get("shareid").getAsInt());
		}
		for (JsonObject s : store.table("shortcuts", "shortcutid").where("documentid", id)) {
			store.table("shortcuts", "shortcutid").delete(s.get("shortcutid").getAsInt());
		}
	}

	/** name is the operation: "add" a favourite of the document, "delete" it, "updatename" to shortcutid. */
	private static JsonObject shortcut(Request r, JsonObject doc) {
		Table shortcuts = r.store.table("shortcuts", "shortcutid");
		JsonObject mine = null;
		for (JsonObject s : shortcuts.where("userno", r.userno())) {
			if (doc != null && s.get("documentid").getAsInt() == doc.get("documentid").getAsInt()) {
				mine = s;
			}
		}
		String op = String.valueOf(r.param("name"));
		if (doc == null || !canRead(r, doc)) {
			return error(1004, "文件不存在");
		} else if (op.equals("add") && mine == null) {
			JsonObject s = new JsonObject();
			s.addProperty("userno", r.userno());
			s.add("documentid", doc.get("documentid"));
			s.add("name", doc.get("name"));
			shortcuts.insert(s);
		} else if (op.equals("delete") && mine != null) {
			shortcuts.delete(mine.get("shortcutid").getAsInt());
		} else if (op.equals("updatename") && mine != null && r.param("shortcutid") != null) {
			mine.addProperty("name", r.param("shortcutid").trim());
		} else if (!op.equals("add")) {
			return error(1004, "收藏不存在");
		}
		return done();
	}
}
