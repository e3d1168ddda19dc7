package cn.oa.android.api.parsers.json;

import cn.oa.android.api.types.ApiDataType;
import cn.oa.android.api.types.AttachmentInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class AttachmentParser extends AbstractParser {

    @Override
    public final ApiDataType parseObject(JSONObject paramJSONObject) throws JSONException {
        AttachmentInfo ai = new AttachmentInfo();

        if (paramJSONObject.has("attachmentid")) {
            ai.setAttachmentid(paramJSONObject.getInt("attachmentid"));
        }

        if (paramJSONObject.has("userno")) {
            ai.setUserno(paramJSONObject.getInt("userno"));
        }

        if (paramJSONObject.has("enterpriseno")) {
            ai.setEnterpriseno(paramJSONObject.getInt("enterpriseno"));
        }

        if (paramJSONObject.has("filename")) {
            ai.setFilename(paramJSONObject.getString("filename"));
        }

        if (paramJSONObject.has("filepath")) {
            ai.setFileurl(paramJSONObject.getString("filepath"));
        }

        if (paramJSONObject.has("filetype")) {
            ai.setFiletype(paramJSONObject.getString("filetype"));
        }

        if (paramJSONObject.has("filesize")) {
            ai.setFilesize(paramJSONObject.getInt("filesize"));
        }

        if (paramJSONObject.has("createtime")) {
            ai.setCreatetime(paramJSONObject.getString("createtime"));
        }

        if (paramJSONObject.has("status")) {
            ai.setStatus(paramJSONObject.getInt("status"));
        }

        if (paramJSONObject.has("remark")) {
            ai.setRemark(paramJSONObject.getString("remark"));
        }

        if (paramJSONObject.has("tdname")) {
            ai.setTdName(paramJSONObject.getString("tdname"));
        }

        return ai;
    }

}
