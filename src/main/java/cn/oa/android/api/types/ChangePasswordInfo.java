/*
 * Public-field holder for the answer to a password change: returnCode, verifyCode and a timestamp
 * string.
 */
package cn.oa.android.api.types;

public class ChangePasswordInfo implements ApiDataType {
	public int returnCode;
	public String verifyCode;
	public String timestamp;
}
