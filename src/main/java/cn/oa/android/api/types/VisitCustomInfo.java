/*
 * Describes one custom visit form field: its id, module type, required flag, name, default value
 * and column name.
 */
package cn.oa.android.api.types;

public class VisitCustomInfo implements ApiDataType {
	private int cusdomId;
	private String moduleType;
	/**
	 * isMust is an int flag kept exactly as set; this class does not check its value.
	 */
	private int isMust;
	private String name;
	private String defaultvalue;
	private String tdname;

	/**
	 * cusdomId keeps its spelling as it stands and has a setter but no getter.
	 */
	public void setCusdomId(int cusdomId) {
		this.cusdomId = cusdomId;
	}

	public String getModuleType() {
		return moduleType;
	}

	public void setModuleType(String moduleType) {
		this.moduleType = moduleType;
	}

	public int getIsMust() {
		return isMust;
	}

	public void setIsMust(int isMust) {
		this.isMust = isMust;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDefaultvalue() {
		return defaultvalue;
	}

	public void setDefaultvalue(String defaultvalue) {
		this.defaultvalue = defaultvalue;
	}

	public String getTdname() {
		return tdname;
	}

	public void setTdname(String tdname) {
		this.tdname = tdname;
	}
}
