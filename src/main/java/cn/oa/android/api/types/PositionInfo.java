/*
 * Holds one job position: its id and name, its parent id, its department id and name, a display
 * order and a remark.
 */
package cn.oa.android.api.types;

public class PositionInfo implements ApiDataType {
	private int positionid;
	private String positionname;
	/**
	 * parentid stays 0 until set; what value marks a top-level position is not decided here.
	 */
	private int parentid;
	private int departmentid;
	private String departmentname;
	/**
	 * displayorder is stored as given; no sorting happens in this class.
	 */
	private int displayorder;
	private String remark;

	public int getPositionid() {
		return positionid;
	}

	public void setPositionid(int positionid) {
		this.positionid = positionid;
	}

	public String getPositionname() {
		return positionname;
	}

	public void setPositionname(String positionname) {
		this.positionname = positionname;
	}

	public int getParentid() {
		return parentid;
	}

	public void setParentid(int parentid) {
		this.parentid = parentid;
	}

	public int getDepartmentid() {
		return departmentid;
	}

	public void setDepartmentid(int departmentid) {
		this.departmentid = departmentid;
	}

	/**
	 * departmentname can be set but has no getter.
	 */
	public void setDepartmentname(String departmentname) {
		this.departmentname = departmentname;
	}

	public int getDisplayorder() {
		return displayorder;
	}

	public void setDisplayorder(int displayorder) {
		this.displayorder = displayorder;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
