/*
 * Maps one attachment record from JSON into AttachmentInfo, copying each key only when present so
 * that absent keys leave the defaults. Numeric keys use getInt, which throws JSONException when a
 * value cannot be read as a number.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.api.types.ApiDataType;
import cn.oa.android.api.types.AttachmentInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class AttachmentParser extends AbstractParser {

    @Override
    public final ApiDataType parseObject(JSONObject json) throws JSONException {
        AttachmentInfo ai = new AttachmentInfo();

        if (json.has("attachmentid")) {
            ai.setAttachmentid(json.getInt("attachmentid"));
        }

        if (json.has("userno")) {
            ai.setUserno(json.getInt("userno"));
        }

        if (json.has("enterpriseno")) {
            ai.setEnterpriseno(json.getInt("enterpriseno"));
        }

        if (json.has("filename")) {
            ai.setFilename(json.getString("filename"));
        }

        if (json.has("filepath")) {
            // The JSON key filepath is stored as the file URL, unchanged.
            ai.setFileurl(json.getString("filepath"));
        }

        if (json.has("filetype")) {
            ai.setFiletype(json.getString("filetype"));
        }

        if (json.has("filesize")) {
            // File size is read as an int, so values beyond Integer.MAX_VALUE do not fit.
            ai.setFilesize(json.getInt("filesize"));
        }

        if (json.has("createtime")) {
            ai.setCreatetime(json.getString("createtime"));
        }

        if (json.has("status")) {
            ai.setStatus(json.getInt("status"));
        }

        if (json.has("remark")) {
            ai.setRemark(json.getString("remark"));
        }

        if (json.has("tdname")) {
            // The key tdname is stored through setTdName.
            ai.setTdName(json.getString("tdname"));
        }

        return ai;
    }

}
