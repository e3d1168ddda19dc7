/*
 * Holds a message category's code, display name and count, each through a plain getter and setter.
 */
package cn.oa.android.api.types;

public class MessageType {
	private String code;
	private String name;
	private int count;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
