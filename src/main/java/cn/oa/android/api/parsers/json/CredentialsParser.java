/*
 * Copies the OAuth token and token secret from an authentication reply into a Credentials object.
 * Either key may be missing, which leaves that value unset.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.api.types.ApiDataType;
import cn.oa.android.api.types.Credentials;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Credentials认证信息解析
 * 
 */
public class CredentialsParser extends AbstractParser {

    @Override
    public final ApiDataType parseObject(JSONObject data) throws JSONException {
        Credentials credentials = new Credentials();
        if (data.has("oauth_token")) {
            credentials.setOauthToken(data.getString("oauth_token"));
        }
        if (data.has("oauth_token_secret")) {
            credentials.setOauthTokenSecret(data
                    .getString("oauth_token_secret"));
        }
        return credentials;
    }
}
