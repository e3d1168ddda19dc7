// Company OA server stand-in: v2 file_ajax, the hash check and registration of a file before its blocks are uploaded.
package cn.oa.stub.server;

import com.google.gson.JsonObject;

public class FileAjax extends Module {

	@Override
	public JsonObject answer(Request r) {
		switch (String.valueOf(r.action())) {
		case "checkhashcode":
			JsonObject upload = SdUpload.find(r, r.intParam("hashcode"));
			JsonObject reply = new JsonObject();
			if (upload == null) {
				reply.addProperty("action", "add");
			} else if (upload.has("attachmentid")) {
				reply.addProperty("action", "finish");
				reply.add("attachmentid", upload.get("attachmentid"));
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
		default:
			return unknownAction(r);
		}
	}
}
