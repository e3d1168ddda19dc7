/*
 * Base checked exception for API failures, holding a message plus either a detail string or an
 * integer error code. Whichever of the two the chosen constructor does not set stays null or 0.
 */
package cn.oa.android.api.error;

/**
 * Base api exception.
 */
public class ApiException extends Exception {

	private int	  errorCode;
	private String detail;

	public ApiException(String detailMessage) {
		super(detailMessage);
	}

	public ApiException(String msg, String detail) {
		super(msg);
		this.detail = detail;
	}

	public ApiException(String msg, int errorCode) {
		super(msg);
		this.errorCode = errorCode;
	}

	public final String getDetail() {
		return detail;
	}

	public final int getErrorCode() {
		return errorCode;
	}
}
