/*
 * Turns a contact-book export reply into a ContactInfo holding the entry count, creation time,
 * file size and download path.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.api.types.ApiDataType;
import cn.oa.android.api.types.ContactInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯录解析
 */
public class ContactParser extends AbstractParser {

    @Override
    public final ApiDataType parseObject(JSONObject json) throws JSONException {
		ContactInfo ci=new ContactInfo();
		if(json.has("amount")){
			// amount and filesize arrive as strings and are parsed, so a non-numeric value throws
			// NumberFormatException.
			ci.setCount(Integer.parseInt(json.getString("amount")));
		}
		if(json.has("createtime")){
			ci.setCreateTime(json.getString("createtime"));
		}
		if(json.has("filesize")){
			ci.setFileSize(Integer.parseInt(json.getString("filesize")));
		}
		if(json.has("downadress")){
			ci.setFilePath(json.getString("downadress"));
		}
       return ci;
    }
}
