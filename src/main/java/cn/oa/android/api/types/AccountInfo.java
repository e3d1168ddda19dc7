/*
 * Mutable bean for one account record: account, server and user numbers, a type, account and
 * creation dates as strings, a category id, name and icon, an amount and a remark. Fields stay at
 * 0, 0.0 or null until set.
 */
package cn.oa.android.api.types;

public class AccountInfo implements ApiDataType {
	private int accountid;
	private int serverid;
	private int userno;
	private int type;
	/**
	 * Dates stay as the strings they were set with; nothing here parses or checks them.
	 */
	private String accountdate;
	private String createdate;
	/**
	 * Has a setter but no getter in this class, so the value cannot be read back through it; the
	 * same holds for categoryicon.
	 */
	private int accountcategoryid;
	private String category;
	private String categoryicon;
	/**
	 * Held as a double, not a decimal type.
	 */
	private double money;
	private String remark;

	public int getAccountid() {
		return accountid;
	}

	public void setAccountid(int accountid) {
		this.accountid = accountid;
	}

	public int getServerid() {
		return serverid;
	}

	public void setServerid(int serverid) {
		this.serverid = serverid;
	}

	public int getUserno() {
		return userno;
	}

	public void setUserno(int userno) {
		this.userno = userno;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getAccountdate() {
		return accountdate;
	}

	public void setAccountdate(String accountdate) {
		this.accountdate = accountdate;
	}

	public String getCreatedate() {
		return createdate;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

	public void setAccountcategoryid(int accountcategoryid) {
		this.accountcategoryid = accountcategoryid;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setCategoryicon(String categoryicon) {
		this.categoryicon = categoryicon;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
