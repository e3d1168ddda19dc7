// Company OA server stand-in: the in-memory storage every module shares, seeded from data.json.
package cn.oa.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Store {
	private final JsonObject seed;
	private final Map<String, Table> tables = new HashMap<>();
	/** Files served under /files/name (uploads and the client package). */
	public final Map<String, byte[]> files = new HashMap<>();

	Store(JsonObject seed) {
		this.seed = seed;
		for (JsonObject file : table("files", "fileid").rows()) {
			files.put(file.get("name").getAsString(), file.get("text").getAsString().getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The seed data file, from the class path or else from the source tree. */
	static Store load() throws IOException {
		try (InputStream in = Store.class.getResourceAsStream("data.json")) {
			byte[] data = in != null ? in.readAllBytes()
					: Files.readAllBytes(Paths.get("stubs/cn/oa/stub/server/data.json"));
			return new Store(JsonParser.parseString(new String(data, StandardCharsets.UTF_8)).getAsJsonObject());
		}
	}

	/** The table name, made on first use from the seed rows of the same name. */
	public Table table(String name, String idKey) {
		Table table = tables.get(name);
		if (table == null) {
			table = new Table(idKey);
			if (seed.has(name)) {
				for (JsonElement row : seed.getAsJsonArray(name)) {
					table.insert(row.getAsJsonObject().deepCopy());
				}
			}
			tables.put(name, table);
		}
		return table;
	}

	public JsonObject user(int userno) {
		return table("users", "userno").get(userno);
	}

	public JsonObject enterprise(int enterpriseno) {
		return table("enterprises", "enterpriseno").get(enterpriseno);
	}

	/** The user's place in the enterprise (department, position, rights), or null if not a member. */
	public JsonObject member(int userno, int enterpriseno) {
		for (JsonObject m : table("members", "memberid").where("userno", userno)) {
			if (m.get("enterpriseno").getAsInt() == enterpriseno) {
				return m;
			}
		}
		return null;
	}

	public List<JsonObject> memberships(int userno) {
		return table("members", "memberid").where("userno", userno);
	}

	/** The user as UserParser reads it, with department and position in the given enterprise. */
	public JsonObject userInfo(int userno, int enterpriseno) {
		JsonObject info = user(userno).deepCopy();
		info.remove("account");
		info.remove("password");
		JsonObject member = member(userno, enterpriseno);
		if (member != null) {
			JsonObject department = table("departments", "departmentid").get(member.get("departmentid").getAsInt());
			JsonObject position = table("positions", "positionid").get(member.get("positionid").getAsInt());
			info.addProperty("departmentid", department.get("departmentid").getAsInt());
			info.addProperty("department", department.get("name").getAsString());
			info.addProperty("departmentname", department.get("name").getAsString());
			info.addProperty("positionid", position.get("positionid").getAsInt());
			info.addProperty("position", position.get("positionname").getAsString());
			info.addProperty("positionname", position.get("positionname").getAsString());
		}
		return info;
	}

	public String userName(int userno) {
		JsonObject user = user(userno);
		return user == null ? "" : user.get("username").getAsString();
	}

	/**
	 * Queues a push message for user userno in the enterprise (msg_ajax getpushmessages delivers it once): type as the app
	 * routes it ("pms", "plan", ...), id of the item, note the text shown.
	 */
	public void push(int userno, int enterpriseno, String type, int id, String note, int fromuserno) {
		JsonObject m = new JsonObject();
		m.addProperty("userno", userno);
		m.addProperty("enterpriseno", enterpriseno);
		m.addProperty("type", type);
		m.addProperty("id", id);
		m.addProperty("note", note);
		m.addProperty("smallnote", note);
		m.addProperty("fromuser", userName(fromuserno));
		m.addProperty("fromuserno", String.valueOf(fromuserno));
		m.addProperty("createtime", Module.now());
		table("pushmessages", "pushid").insert(m);
		SysMessages.record(this, m);
	}

	static JsonArray array(List<JsonObject> rows) {
		JsonArray array = new JsonArray();
		rows.forEach(array::add);
		return array;
	}
}
