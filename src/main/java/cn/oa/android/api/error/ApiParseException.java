package cn.oa.android.api.error;

/**
 * Indicates an error during parsing the response.
 */
public class ApiParseException extends ApiException {

	protected ApiParseException() {
		super(null);
	}
}
