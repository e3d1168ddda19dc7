/*
 * Pairs an OAuth token with its secret through plain accessors; both are null until set, and
 * ApiDataType lets it be passed where that type is expected.
 */
package cn.oa.android.api.types;

public class Credentials implements ApiDataType {
	private String mOauthToken;
	private String mOauthTokenSecret;
	
	public String getOauthToken() {
		return mOauthToken;
	}
	public void setOauthToken(String mOauthToken) {
		this.mOauthToken = mOauthToken;
	}
	public String getOauthTokenSecret() {
		return mOauthTokenSecret;
	}
	public void setOauthTokenSecret(String mOauthTokenSecret) {
		this.mOauthTokenSecret = mOauthTokenSecret;
	}
	
}
