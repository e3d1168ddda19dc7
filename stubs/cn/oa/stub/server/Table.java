// Company OA server stand-in: one table of JSON rows keyed by an id field, in memory.
package cn.oa.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Table {
	public final String idKey;
	private final Map<Integer, JsonObject> rows = new LinkedHashMap<>();
	private int nextId = 1;

	Table(String idKey) {
		this.idKey = idKey;
	}

	/** Stores the row; a row without an id gets the next one. Returns the row. */
	public JsonObject insert(JsonObject row) {
		int id = row.has(idKey) ? row.get(idKey).getAsInt() : nextId;
		row.addProperty(idKey, id);
		rows.put(id, row);
		nextId = Math.max(nextId, id + 1);
		return row;
	}

	public JsonObject get(int id) {
		return rows.get(id);
	}

	public boolean delete(int id) {
		return rows.remove(id) != null;
	}

	public List<JsonObject> rows() {
		return new ArrayList<>(rows.values());
	}

	/** Rows whose field key holds value (compared as text, so 1001 matches "1001"). */
	public List<JsonObject> where(String key, Object value) {
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject row : rows.values()) {
			JsonElement e = row.get(key);
			if (e != null && e.isJsonPrimitive() && e.getAsString().equals(String.valueOf(value))) {
				found.add(row);
			}
		}
		return found;
	}
}
