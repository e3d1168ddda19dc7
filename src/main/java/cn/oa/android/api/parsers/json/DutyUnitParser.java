/*
 * Reads an attendance group's unitid and name into a DutyUnitInfo. The id is kept as a string,
 * whereas DutyParser reads unitid as an int.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.api.types.ApiDataType;
import cn.oa.android.api.types.DutyUnitInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考勤组解析
 */
public class DutyUnitParser extends AbstractParser {

	
    @Override
    public final ApiDataType parseObject(JSONObject json) throws JSONException {
    	DutyUnitInfo dui = new DutyUnitInfo();
    	if (json.has("unitid")) {
    		dui.setId(json.getString("unitid"));
        }
    	if (json.has("name")) {
    		dui.setName(json.getString("name"));
        }
        return dui;
    }

}
