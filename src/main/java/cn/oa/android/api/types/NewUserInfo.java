/*
 * Holds just the integer return code of a response.
 */
package cn.oa.android.api.types;

public class NewUserInfo {
	private int returncode;

	public int getReturncode() {
		return returncode;
	}

	public void setReturncode(int returncode) {
		this.returncode = returncode;
	}
}
