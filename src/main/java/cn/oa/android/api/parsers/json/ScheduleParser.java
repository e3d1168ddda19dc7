/*
 * Turns one schedule JSON object into a ScheduleInfo. Summary counters and detail fields are
 * copied only when their key exists, so an absent key leaves the new object as it was constructed.
 * Each element of the optional "item" array becomes a string map holding whichever of its known
 * keys it carries. That map is then handed to the info together with the element's idtype.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.api.types.ApiDataType;
import cn.oa.android.api.types.ScheduleInfo;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleParser extends AbstractParser {


    @Override
    public final ApiDataType parseObject(JSONObject json) throws JSONException {
        ScheduleInfo info=new ScheduleInfo();


        if (json.has("time"))
            info.setTime(json.getString("time"));
        // checkcount and workcount are read with getInt, so non-numeric text there throws
        // JSONException and ends the whole parse.
        if (json.has("checkcount"))
            info.setCheckcount(json.getInt("checkcount"));
        if (json.has("workcount"))
            info.setWorkcount(json.getInt("workcount"));


        if (json.has("item")) {
            JSONObject d;
            JSONArray items = json.getJSONArray("item");


            for (int i = 0; i < items.length(); i++) {

                d = items.getJSONObject(i);
                // Each element gets its own map, so items share no entries. A missing key is
                // simply not put, so readers of the map must expect absent keys rather than empty
                // strings.
                HashMap<String, String> temp = new HashMap<String, String>();
                if (d.has("todayid"))
                    temp.put("todayid", d.getString("todayid"));
                if (d.has("idtype"))
                    temp.put("idtype", d.getString("idtype"));
                if (d.has("id"))
                    temp.put("id", d.getString("id"));
                if (d.has("startdate"))
                    temp.put("startdate", d.getString("startdate"));
                if (d.has("finishdate"))
                    temp.put("finishdate", d.getString("finishdate"));
                if (d.has("begin"))
                    temp.put("begin", d.getString("begin"));
                if (d.has("end"))
                    temp.put("end", d.getString("end"));
                if (d.has("title"))
                    temp.put("title", d.getString("title"));
                if (d.has("address"))
                    temp.put("address", d.getString("address"));

                if (d.has("remark"))
                    temp.put("remark", d.getString("remark"));

                if (d.has("createtime"))
                    temp.put("createtime", d.getString("createtime"));


                // Unlike the guarded reads above, idtype is required here. An element without it
                // makes getString throw JSONException, which aborts the whole schedule and not
                // just that item.
                info.addItem(d.getString("idtype"), temp);
            }
        }
        // These detail fields come from the top-level object, not from items, so a payload
        // carrying both fills both parts of the same ScheduleInfo.
        if (json.has("title"))
            info.setTitle(json.getString("title"));
        if (json.has("starttime"))
            info.setStarttime(json.getString("starttime"));
        if (json.has("endtime"))
            info.setEndtime(json.getString("endtime"));
        if (json.has("address"))
            info.setAddress(json.getString("address"));
        if (json.has("remark"))
            info.setRemark(json.getString("remark"));
        if (json.has("joinusers"))
            info.setJoinusers(json.getString("joinusers"));
        if (json.has("attachmentids"))
            info.setAttachmentids(json.getString("attachmentids"));
        if (json.has("readuser"))
            info.setReaduser(json.getString("readuser"));
        if (json.has("unreaduser"))
            info.setUnreaduser(json.getString("unreaduser"));


        return info;
    }

}
