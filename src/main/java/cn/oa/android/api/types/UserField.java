/*
 * Plain holder of a user's profile fields. Each field is public and also has a getter and setter,
 * so direct access and the accessors read and write the same value.
 */
package cn.oa.android.api.types;

public class UserField {
	public String IndustryName;
	public String getIndustryName() {
		return IndustryName;
	}

	public void setIndustryName(String industryName) {
		IndustryName = industryName;
	}

	public String Address1;
	public String getAddress1() {
		return Address1;
	}

	public void setAddress1(String address1) {
		Address1 = address1;
	}

	public String Address;
	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String Introduction;
	public String getIntroduction() {
		return Introduction;
	}

	public void setIntroduction(String introduction) {
		Introduction = introduction;
	}

	public String Born;

	public String getBorn() {
		return Born;
	}

	public void setBorn(String born) {
		Born = born;
	}

	/**
	 * Unlike the other fields this is an int, so an unset number reads 0 rather than null.
	 */
	public int UserNo;

	public int getUserNo() {
		return UserNo;
	}

	public void setUserNo(int userNo) {
		UserNo = userNo;
	}
}
