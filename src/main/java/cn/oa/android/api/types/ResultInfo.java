/*
 * Holds the outcome of an API call: error and success flags, a message, untyped data, an update
 * flag, a return code, a version and a reply id.
 */
package cn.oa.android.api.types;

import android.text.TextUtils;

public class ResultInfo implements ApiDataType {
	private boolean error;
	private boolean success;
	private String message;
	/**
	 * data is an untyped Object, so callers must cast it to what the given call returns.
	 */
	private Object data;
	/**
	 * isForceUpdate is an int flag that stays 0 until set.
	 */
	private int isForceUpdate;
	private int returncode;
	private String version;
	private int replyid;

	public boolean isError() {
		return error;
	}

	public void setError(boolean error) {
		this.error = error;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public int getIsForceUpdate() {
		return isForceUpdate;
	}

	public void setIsForceUpdate(int isForceUpdate) {
		this.isForceUpdate = isForceUpdate;
	}

	public int getReturncode() {
		return returncode;
	}

	public void setReturncode(int returncode) {
		this.returncode = returncode;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getReplyid() {
		return replyid;
	}

	public void setReplyid(int replyid) {
		this.replyid = replyid;
	}

	/**
	 * Uses TextUtils.isEmpty, so a null or zero-length message returns false, while any other
	 * text, even a single space, returns true; it does not look at the error or success flags.
	 */
	public boolean hasErrorMsg() {
		return !TextUtils.isEmpty(message);
	}
}
