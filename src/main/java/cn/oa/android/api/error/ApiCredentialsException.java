/*
 * Checked exception for API credential failures; only the message is set.
 */
package cn.oa.android.api.error;

public class ApiCredentialsException extends ApiException {

	public ApiCredentialsException(String detailMessage) {
		super(detailMessage);
	}

}
