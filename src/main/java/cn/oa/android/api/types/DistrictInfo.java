/*
 * Describes one district by its id, name, numeric value, parent id and enterprise number, and can
 * hold its child districts as a nested list of the same type.
 */
package cn.oa.android.api.types;

import java.util.List;

/**
 * 地区实体
 */
public class DistrictInfo {
	private int districtid;
	private String districtname;
	private int districtvalue;
	private int parentid;
	private int enterpriseno;
	/**
	 * Because the list holds the same type, each entry can carry its own children to any depth; it
	 * is null until set and returned by reference.
	 */
	private List<DistrictInfo> districtinfos;
	/**
	 * Set on its own and never computed from districtinfos, so the flag matches the list only if
	 * whoever fills the object sets both.
	 */
	private boolean hasdistrictinfo;
	
	public int getDistrictid() {
		return districtid;
	}
	public void setDistrictid(int districtid) {
		this.districtid = districtid;
	}
	public String getDistrictname() {
		return districtname;
	}
	public void setDistrictname(String districtname) {
		this.districtname = districtname;
	}
	public int getDistrictvalue() {
		return districtvalue;
	}
	public void setDistrictvalue(int districtvalue) {
		this.districtvalue = districtvalue;
	}
	public int getParentid() {
		return parentid;
	}
	public void setParentid(int parentid) {
		this.parentid = parentid;
	}
	public int getEnterpriseno() {
		return enterpriseno;
	}
	public void setEnterpriseno(int enterpriseno) {
		this.enterpriseno = enterpriseno;
	}
	public List<DistrictInfo> getDistrictinfos() {
		return districtinfos;
	}
	public void setDistrictinfos(List<DistrictInfo> districtinfos) {
		this.districtinfos = districtinfos;
	}
	public boolean isHasdistrictinfo() {
		return hasdistrictinfo;
	}
	public void setHasdistrictinfo(boolean hasdistrictinfo) {
		this.hasdistrictinfo = hasdistrictinfo;
	}
	

}
