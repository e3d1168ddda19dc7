/*
 * Builds Archives from a JSON array through static helpers. parseGroup walks the array and hands
 * each object to parseArchives, which reads the id and company name.
 */
package cn.oa.android.api.parsers.json;

import android.text.Html;

import cn.oa.android.api.types.ApiDataType;
import cn.oa.android.api.types.Archives;
import cn.oa.android.api.types.Group;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VisitArchivesParser extends AbstractParser {
	
	

	@Override
	public final ApiDataType parseObject(JSONObject json) {
		// Always returns null. Archives are built only through the static parseGroup and parseArchives.
		return null;
	}
	public static Group<Archives> parseGroup(JSONArray jsonArray) throws JSONException{
		Group<Archives> g = new Group<Archives>();
		// A null array yields an empty group rather than null.
		if (jsonArray != null) {
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject  json  =jsonArray.getJSONObject(i);
				Archives arc = parseArchives(json);
				g.add(arc);
			}
		}
		return g;
	}
	public static Archives parseArchives(JSONObject json) throws JSONException{
		Archives a = null;
		if(json!=null){
			a = new Archives();
			// archivesid is required and parsed from text. A missing key throws JSONException, and
			// non-numeric text throws NumberFormatException.
			a.setId(Integer.parseInt(json.getString("archivesid")));
			// Html.fromHtml decodes markup and entities in the company name, and toString drops
			// any styling.
			a.setShortName(Html.fromHtml(json.getString("companyname")).toString()); //汉字转码
		}
		return a;
	}
}
