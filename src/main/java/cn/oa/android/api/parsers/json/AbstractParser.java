/*
 * Base for JSON parsers of ApiDataType values. The default parseArray rejects arrays with a
 * JSONException, so only subclasses that override it accept a top-level array.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.api.types.ApiDataType;
import cn.oa.android.api.types.Group;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class AbstractParser<T extends ApiDataType> implements Parser<T> {

	public static ApiDataType parse() {
		return null;
	}

	@Override
	public Group parseArray(JSONArray array) throws JSONException {
		throw new JSONException("Unexpected JSONArray parse type encountered.");
	}

}
