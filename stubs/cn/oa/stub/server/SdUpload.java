// Company OA server stand-in: /sdupload, the blocks of a registered file; the last one makes the file an attachment.
package cn.oa.stub.server;

import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SdUpload extends Module {

	@Override
	public JsonObject answer(Request r) {
		JsonObject upload = find(r, r.intParam("hashcode"));
		Request.Upload block = r.files.get("Filedata");
		if (upload == null || block == null || r.intParam("blockno") != upload.get("ready").getAsInt() + 1) {
			JsonObject refused = new JsonObject();
			refused.addProperty("success", false);
			return refused;
		}
		byte[] before = r.store.files.get(part(upload));
		byte[] data = new byte[before.length + block.data.length];
		System.arraycopy(before, 0, data, 0, before.length);
		System.arraycopy(block.data, 0, data, before.length, block.data.length);
		r.store.files.put(part(upload), data);
		upload.addProperty("ready", r.intParam("blockno"));
		if (r.intParam("blockno") < upload.get("blocks").getAsInt()) {
			JsonObject reply = new JsonObject();
			reply.addProperty("success", true);
			reply.addProperty("ready", r.intParam("blockno"));
			return reply;
		}
		JsonObject att = new JsonObject();
		att.add("userno", upload.get("userno"));
		att.add("enterpriseno", upload.get("enterpriseno"));
		att.add("filename", upload.get("filename"));
		att.addProperty("filesize", data.length);
		String name = upload.get("filename").getAsString();
		att.addProperty("filetype", name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "");
		att.addProperty("createtime", now());
		r.store.table("attachments", "attachmentid").insert(att);
		keep(r.store, att, r.store.files.remove(part(upload)));
		upload.add("attachmentid", att.get("attachmentid"));
		JsonObject uploaded = uploaded(r.store, upload);
		uploaded.addProperty("success", true);
		return uploaded;
	}

	/** The attachment a finished upload became, as the uploaders read it (filecabinet.Uploader.uploadBlock). */
	static JsonObject uploaded(Store store, JsonObject upload) {
		JsonObject att = store.table("attachments", "attachmentid").get(upload.get("attachmentid").getAsInt());
		JsonObject reply = new JsonObject();
		reply.add("attachmentid", att.get("attachmentid"));
		reply.add("filename", att.get("filename"));
		reply.add("newfilename", att.get("filename"));
		reply.add("filepath", att.get("filepath"));
		reply.addProperty("fileext", "." + att.get("filetype").getAsString());
		reply.add("size", att.get("filesize"));
		return reply;
	}

	/** Keeps the attachment's bytes; its filepath (the name URL-encoded) downloads them from files/. */
	static void keep(Store store, JsonObject att, byte[] data) {
		String key = "att" + att.get("attachmentid").getAsInt() + "_" + att.get("filename").getAsString();
		try {
			att.addProperty("filepath", "files/att" + att.get("attachmentid").getAsInt() + "_"
					+ URLEncoder.encode(att.get("filename").getAsString(), "UTF-8").replace("+", "%20"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		store.files.put(key, data);
	}

	/** The user's registered upload of the file with this hash code, or null. */
	static JsonObject find(Request r, int hashcode) {
		for (JsonObject upload : r.store.table("uploads", "uploadid").where("hashcode", hashcode)) {
			if (upload.get("userno").getAsInt() == r.userno()) {
				return upload;
			}
		}
		return null;
	}

	/** Where the blocks received so far are kept. */
	static String part(JsonObject upload) {
		return "upload-" + upload.get("uploadid").getAsInt();
	}

	/** The attachments of a comma list of ids, as AttachmentParser reads them (sys_ajax getattachments). */
	static List<JsonObject> attachments(Store store, String ids) {
		List<JsonObject> rows = new ArrayList<>();
		for (int id : PmsAjax.ids(ids)) {
			JsonObject att = store.table("attachments", "attachmentid").get(id);
			if (att != null) {
				rows.add(att);
			}
		}
		return rows;
	}
}
