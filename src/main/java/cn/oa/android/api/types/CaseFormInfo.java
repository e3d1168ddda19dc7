/*
 * Mutable holder for one form definition: its id, name, type label and type id, form data string
 * and remark, plus two int flags for frequent use and fixed-table layout. Setters store values
 * without checks.
 */
package cn.oa.android.api.types;

import android.os.Parcel;
import android.os.Parcelable;

public class CaseFormInfo implements Parcelable , ApiDataType{
	
	private int formid;
	private String formName;
	private String formtype;
	private int formtypeid;
	private String formdata;
	private String remark;
	
	/**
	 * Setters accept any int, so values other than 0 and 1 pass through unchecked.
	 */
	private int isOften;//是否常用 0是非常用，1常用
	private int isTable;//是否是固定表格 0是非固定表格，1固定表格
	
	public int getFormtypeid() {
		return formtypeid;
	}

	public void setFormtypeid(int formtypeid) {
		this.formtypeid = formtypeid;
	}
	
	/**
	 * Returns 0, meaning no file descriptors are among the parcelled contents.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	public int getFormid() {
		return formid;
	}

	public void setFormid(int formid) {
		this.formid = formid;
	}

	public String getFormName() {
		return formName;
	}

	public void setFormName(String formName) {
		this.formName = formName;
	}

	public String getFormtype() {
		return formtype;
	}

	public void setFormtype(String formtype) {
		this.formtype = formtype;
	}

	public String getFormdata() {
		return formdata;
	}

	public void setFormdata(String formdata) {
		this.formdata = formdata;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getIsOften() {
		return isOften;
	}

	public void setIsOften(int isOften) {
		this.isOften = isOften;
	}

	public int getIsTable() {
		return isTable;
	}

	public void setIsTable(int isTable) {
		this.isTable = isTable;
	}

	/**
	 * Prints formName under the label formname and leaves out isOften.
	 */
	@Override
	public String toString() {
		return "CaseFormInfo [formid=" + formid + ", formname=" + formName + ", formtype="
				+ formtype + ", formtypeid=" + formtypeid + ", formdata=" + formdata + ", remark="
				+ remark + ", isTable=" + isTable + "]";
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}

}
