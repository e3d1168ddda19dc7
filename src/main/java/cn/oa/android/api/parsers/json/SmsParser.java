/*
 * Copies one SMS record into an SmsInfo, calling each setter only when its key exists. smsid is
 * the one value read as an int, so non-numeric text there throws JSONException. issend,
 * contentlength and the other values stay as text.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.api.types.ApiDataType;
import cn.oa.android.api.types.SmsInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsParser extends AbstractParser {



    @Override
    public final ApiDataType parseObject(JSONObject json) throws JSONException {
        SmsInfo info = new SmsInfo();

        if (json.has("content"))
            info.setSmsMessegeInfo((json.getString("content")));
        if (json.has("smsid"))
            info.setId(json.getInt("smsid"));
        // createtime fills the message time, while sendtime goes to its own field, so both are
        // kept apart.
        if (json.has("createtime"))
            info.setmMessegeTime((json.getString("createtime")));
        if (json.has("issend"))
            info.setStatus((json.getString("issend")));
        if (json.has("usersdata"))
            info.setUserdata((json.getString("usersdata")));
        if (json.has("sendtime"))
            info.setSendTime((json.getString("sendtime")));
        if (json.has("receivePersonInfo"))
        	info.setReceivePersonInfo((json.getString("receivePersonInfo")));
        if (json.has("contentlength"))
        	info.setContentlength((json.getString("contentlength")));

        

        return info;
    }
}
