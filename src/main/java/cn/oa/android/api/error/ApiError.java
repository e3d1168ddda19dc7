/*
 * Checked exception for a general API error; only the message is set.
 */
package cn.oa.android.api.error;

public class ApiError extends ApiException {

	public ApiError(String detailMessage) {
		super(detailMessage);
	}

}
