/*
 * Holds a name and a phone number as strings.
 */
package cn.oa.android.api.types;

public class SmsUserInfo implements ApiDataType {
	private String name;
	private String phonenumber;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhonenumber() {
		return phonenumber;
	}

	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}
}
