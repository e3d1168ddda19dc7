/*
 * Maps one calendar entry from JSON into CalendarInfo, copying each key only when present so that
 * absent keys leave the defaults.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.api.types.ApiDataType;
import cn.oa.android.api.types.CalendarInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class CalendarParser extends AbstractParser {

    @Override
    public final ApiDataType parseObject(JSONObject json) throws JSONException {
        CalendarInfo ci = new CalendarInfo();

        if (json.has("beforetype")) {
            // beforetype, calendarid and itemcount are read with getInt, which throws
            // JSONException on non-numeric values.
            ci.setBeforetype(json.getInt("beforetype"));
        }

        if (json.has("calendarid")) {
            ci.setCalendarId(json.getInt("calendarid"));
        }

        if (json.has("content")) {
            ci.setContent(json.getString("content"));
        }

        if (json.has("endhour")) {
            // Hours, minutes and start date are kept as the strings sent, with no range or format
            // checks.
            ci.setEndhour(json.getString("endhour"));
        }

        if (json.has("endminute")) {
            ci.setEndminute(json.getString("endminute"));
        }

        if (json.has("startdate")) {
            ci.setStartdate(json.getString("startdate"));
        }

        if (json.has("starthour")) {
            ci.setStarthour(json.getString("starthour"));
        }

        if (json.has("startminute")) {
            ci.setStartminute(json.getString("startminute"));
        }

        if (json.has("title")) {
            ci.setTitle(json.getString("title"));
        }

        if (json.has("itemcount")) {
            ci.setItemcount(json.getInt("itemcount"));
        }

        return ci;
    }

}
