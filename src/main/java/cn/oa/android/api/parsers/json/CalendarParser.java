package cn.oa.android.api.parsers.json;

import cn.oa.android.api.types.ApiDataType;
import cn.oa.android.api.types.CalendarInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class CalendarParser extends AbstractParser {

    @Override
    public final ApiDataType parseObject(JSONObject paramJSONObject) throws JSONException {
        CalendarInfo ci = new CalendarInfo();

        if (paramJSONObject.has("beforetype")) {
            ci.setBeforetype(paramJSONObject.getInt("beforetype"));
        }

        if (paramJSONObject.has("calendarid")) {
            ci.setCalendarId(paramJSONObject.getInt("calendarid"));
        }

        if (paramJSONObject.has("content")) {
            ci.setContent(paramJSONObject.getString("content"));
        }

        if (paramJSONObject.has("endhour")) {
            ci.setEndhour(paramJSONObject.getString("endhour"));
        }

        if (paramJSONObject.has("endminute")) {
            ci.setEndminute(paramJSONObject.getString("endminute"));
        }

        if (paramJSONObject.has("startdate")) {
            ci.setStartdate(paramJSONObject.getString("startdate"));
        }

        if (paramJSONObject.has("starthour")) {
            ci.setStarthour(paramJSONObject.getString("starthour"));
        }

        if (paramJSONObject.has("startminute")) {
            ci.setStartminute(paramJSONObject.getString("startminute"));
        }

        if (paramJSONObject.has("title")) {
            ci.setTitle(paramJSONObject.getString("title"));
        }

        if (paramJSONObject.has("itemcount")) {
            ci.setItemcount(paramJSONObject.getInt("itemcount"));
        }

        return ci;
    }

}
