/*
 * Maps one shift or attendance record onto a DutyInfo through its setters, copying each field only
 * when its key exists. issign, off_issign, way, unitid and arrangeid are read with getInt.
 * Everything else stays a string, including date, starttime and endtime, so no date parsing
 * happens here.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.api.types.ApiDataType;
import cn.oa.android.api.types.DutyInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 排班解析
 */
public class DutyParser extends AbstractParser {

    @Override
    public final ApiDataType parseObject(JSONObject json) throws JSONException {
        DutyInfo dutyRecord = new DutyInfo();

        if (json.has("date")) {
            dutyRecord.setDate(json.getString("date"));
        }
        // issign and off_issign are stored exactly as given; this parser gives their values no
        // meaning.
        if (json.has("issign")) {
            dutyRecord.setIssign(json.getInt("issign"));
        }
        if (json.has("off_issign")) {
            dutyRecord.setOff_issign(json.getInt("off_issign"));
        }
        if (json.has("typename")) {
            dutyRecord.setTypename(json.getString("typename"));
        }
        if (json.has("holiday")) {
            dutyRecord.setHoliday(json.getString("holiday"));
        }
        if (json.has("way")) {
            dutyRecord.setWay(json.getInt("way"));
        }
        if (json.has("unitid")) {
            dutyRecord.setUnitid(json.getInt("unitid"));
        }
        if (json.has("item")) {
            dutyRecord.setItem(json.getString("item"));
        }
        if (json.has("unitname")) {
            dutyRecord.setUnitname(json.getString("unitname"));
        }
        
        // starttime and endtime are passed through as raw strings with no format check.
        if (json.has("starttime")) {
            dutyRecord.setStarttime(json.getString("starttime"));
        }
        if (json.has("endtime")) {
            dutyRecord.setEndtime(json.getString("endtime"));
        }
       
        if (json.has("arrangeid")) {
            dutyRecord.setArrangeid(json.getInt("arrangeid"));
        }
       
        return dutyRecord;
    }

}
