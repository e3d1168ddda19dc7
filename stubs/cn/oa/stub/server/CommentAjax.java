// Company OA server stand-in: v2 comment_ajax, comments on an item (type + id); type "Pms" replies to a mail's comment.
package cn.oa.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

public class CommentAjax extends Module {

	@Override
	public JsonObject answer(Request r) {
		switch (String.valueOf(r.action())) {
		case "addcomment":
			return add(r, String.valueOf(r.param("type")), r.intParam("id"), r.param("attid"));
		case "getcommentlist":
			List<JsonObject> rows = new java.util.ArrayList<>();
			for (JsonObject comment : comments(r.store, String.valueOf(r.param("type")), r.intParam("id"))) {
				JsonObject row = row(r.store, comment);
				row.addProperty("type", comment.get("userno").getAsInt() == r.userno() ? 0 : 1);
				rows.add(row);
			}
			return list(rows);
		case "deletecomment":
			JsonObject comment = r.store.table("comments", "replyid").get(r.intParam("id"));
			if (comment == null || comment.get("userno").getAsInt() != r.userno()) {
				return error(1003, "只能删除自己的评论");
			}
			r.store.table("comments", "replyid").delete(r.intParam("id"));
			return done();
		default:
			return unknownAction(r);
		}
	}

	/** Stores the user's comment on the item (for type "Pms" the item is the comment replied to). */
	static JsonObject add(Request r, String type, int objid, String attachments) {
		String content = r.param("content");
		if (content == null || content.trim().isEmpty()) {
			return error(1002, "参数错误");
		}
		JsonObject comment = new JsonObject();
		comment.addProperty("type", type);
		comment.addProperty("objid", objid);
		comment.addProperty("userno", r.userno());
		comment.addProperty("content", content);
		comment.addProperty("attachments", PmsAjax.ids(attachments).isEmpty() ? "" : attachments);
		comment.addProperty("createdate", now());
		r.store.table("comments", "replyid").insert(comment);
		JsonObject reply = done();
		reply.add("replyid", comment.get("replyid"));
		return reply;
	}

	/** The comments on an item, oldest first. */
	static List<JsonObject> comments(Store store, String type, int objid) {
		List<JsonObject> rows = store.table("comments", "replyid").where("objid", objid);
		rows.removeIf(comment -> !comment.get("type").getAsString().equals(type));
		return rows;
	}

	/** A comment as CommentParser reads it, its replies as JSON text in "data". */
	static JsonObject row(Store store, JsonObject comment) {
		JsonObject row = new JsonObject();
		for (String key : new String[] {"replyid", "userno", "content", "attachments", "createdate"}) {
			row.add(key, comment.get(key));
		}
		row.addProperty("username", store.userName(comment.get("userno").getAsInt()));
		JsonArray replies = new JsonArray();
		if (!comment.get("type").getAsString().equals("Pms")) {
			for (JsonObject reply : comments(store, "Pms", comment.get("replyid").getAsInt())) {
				replies.add(row(store, reply));
			}
		}
		row.addProperty("childreplycount", replies.size());
		row.addProperty("data", replies.toString());
		return row;
	}
}
