// Company OA server stand-in: /upload, one attachment sent whole (util.HttpUtil); it is kept and served back under files/.
package cn.oa.stub.server;

import com.google.gson.JsonObject;

public class Upload extends Module {

	@Override
	public JsonObject answer(Request r) {
		Request.Upload file = r.files.get("Filedata");
		if (file == null || r.store.member(r.userno(), r.enterpriseno()) == null) {
			return error(1001, "上传失败");
		}
		JsonObject att = new JsonObject();
		att.addProperty("userno", r.userno());
		att.addProperty("enterpriseno", r.enterpriseno());
		att.addProperty("filename", file.filename);
		att.addProperty("filesize", file.data.length);
		att.addProperty("filetype", file.filename.contains(".") ? file.filename.substring(file.filename.lastIndexOf('.') + 1) : "");
		att.addProperty("createtime", now());
		r.store.table("attachments", "attachmentid").insert(att);
		SdUpload.keep(r.store, att, file.data);
		JsonObject reply = new JsonObject();
		reply.addProperty("returncode", 1000);
		reply.add("attachmentid", att.get("attachmentid"));
		return reply;
	}
}
