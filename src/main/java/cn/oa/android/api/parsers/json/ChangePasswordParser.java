/*
 * Copies the return code, verification code and verification time from a password-change reply
 * into a ChangePasswordInfo. parseObject delegates to the public static parse, which can also be
 * called without a parser instance.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.api.types.ApiDataType;
import cn.oa.android.api.types.ChangePasswordInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更改密码解析
 */
public class ChangePasswordParser extends AbstractParser {

    @Override
    public final ApiDataType parseObject(JSONObject json) throws JSONException {
        return parse(json) ;
    }

    public static ChangePasswordInfo parse(JSONObject json) throws JSONException {
    	ChangePasswordInfo  changePasswordInfo = new ChangePasswordInfo();
    	// Each key is optional, and a missing one leaves that public field at its default value.
    	if (json.has("returncode")) {
    		changePasswordInfo.returnCode = json.getInt("returncode");
    	}
    	if (json.has("verificationcode")) {
        	changePasswordInfo.verifyCode = json.getString("verificationcode");
        }
        if (json.has("verifytime")) {
            changePasswordInfo.timestamp = json.getString("verifytime");
        }
    	return changePasswordInfo;
    }
}
