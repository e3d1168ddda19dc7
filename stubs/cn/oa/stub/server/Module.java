// Company OA server stand-in: a server module (one request path, e.g. sys_ajax) and the reply envelopes the app's parsers read.
package cn.oa.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public abstract class Module {

	/** The JSON reply to the request; usually a switch on r.action(). */
	public abstract JsonObject answer(Request r);

	/** {"returncode":1000,"content":content} */
	public static JsonObject ok(JsonElement content) {
		JsonObject reply = new JsonObject();
		reply.addProperty("returncode", 1000);
		reply.add("content", content);
		return reply;
	}

	/** A list: {"returncode":1000,"contents":[...],"total":n,"nowtime":...} (GroupParser and the list screens). */
	public static JsonObject list(List<JsonObject> rows) {
		JsonObject reply = new JsonObject();
		reply.addProperty("returncode", 1000);
		reply.add("contents", Store.array(rows));
		reply.addProperty("total", rows.size());
		reply.addProperty("nowtime", now());
		return reply;
	}

	/** A done action as ResultParser reads it. */
	public static JsonObject done() {
		JsonObject reply = new JsonObject();
		reply.addProperty("returncode", 1000);
		reply.addProperty("success", true);
		return reply;
	}

	/** A refused request: the returncode the app explains, with a message. */
	public static JsonObject error(int returncode, String message) {
		JsonObject reply = new JsonObject();
		reply.addProperty("returncode", returncode);
		reply.addProperty("message", message);
		return reply;
	}

	/** The reply to an action the module doesn't know (also logged, so a missing one shows). */
	protected JsonObject unknownAction(Request r) {
		System.err.println("OaServer: " + getClass().getSimpleName() + " has no action " + r.action());
		return error(1002, "未知的操作: " + r.action());
	}

	/** Server time as the app shows it, e.g. "2024-05-06 08:30:00". */
	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
