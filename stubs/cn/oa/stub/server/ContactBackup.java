// Company OA server stand-in: v2 uploadbackup, keeps the user's last phone contacts backup (an XML file) for download.
package cn.oa.stub.server;

import com.google.gson.JsonObject;

public class ContactBackup extends Module {

	@Override
	public JsonObject answer(Request r) {
		Request.Upload file = r.files.get("Filedata");
		if (file == null) {
			return error(1002, "没有上传文件");
		}
		String name = "contacts_" + r.userno() + ".xml";
		r.store.files.put(name, file.data);
		JsonObject backup = new JsonObject();
		backup.addProperty("userno", r.userno());
		backup.addProperty("enterpriseno", r.enterpriseno());
		backup.addProperty("amount", r.param("amount"));
		backup.addProperty("createtime", now());
		backup.addProperty("filesize", String.valueOf(file.data.length));
		backup.addProperty("downadress", "files/" + name);
		r.store.table("contactbackups", "userno").insert(backup);
		JsonObject reply = new JsonObject();
		reply.addProperty("returncode", 1000);
		reply.add("data", backup);
		return reply;
	}
}
