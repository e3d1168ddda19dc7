/*
 * Describes one process that a case can be started with: its id, name, first-step user, mode,
 * form, object type, generated application data and case id. It can be passed between Android
 * components as a Parcel. writeToParcel and CREATOR must handle the same fields in the same order.
 * isDisable is not written, so a copy rebuilt from a Parcel has it false.
 */
package cn.oa.android.api.types;

import android.os.Parcel;
import android.os.Parcelable;

public class CaseprocessInfo implements Parcelable,ApiDataType{
	private int processid;
	private String processname;
	private String first_step_user;
	private String remark;
	private int mode;//0 一人处理制  1事务类自动处理制 2自由步骤 4流传阅 5自动跳步审批
	private int formId;
	private String formName;

	private boolean isDisable;//是否可选
	private int caseId;
	public int getCaseId() {
		return caseId;
	}
	public void setCaseId(int caseId) {
		this.caseId = caseId;
	}
	//流程第一步为选人表单时，生成的表单html串
	private String applicationData;
	
	public String getApplicationData() {
		return applicationData;
	}
	public void setApplicationData(String applicationData) {
		this.applicationData = applicationData;
	}
	public int getFormId() {
		return formId;
	}
	public int getObjType() {
		return objType;
	}
	public void setObjType(int objType) {
		this.objType = objType;
	}
	public void setFormId(int formId) {
		this.formId = formId;
	}
	public String getFormName() {
		return formName;
	}
	public void setFormName(String formName) {
		this.formName = formName;
	}
	private int objType;
	public CaseprocessInfo(){}
	/**
	 * Android finds this public static field by name to rebuild instances; createFromParcel reads
	 * ints and strings in exactly the order writeToParcel wrote them, processid first and caseId
	 * last, and any mismatch would shift every later value.
	 */
	public static final Parcelable.Creator<CaseprocessInfo> CREATOR = new Creator<CaseprocessInfo>() {

		// Returns an array of nulls of the requested length, which Android uses when a Parcel
		// holds an array of these.
		public CaseprocessInfo[] newArray(int size) {
			return new CaseprocessInfo[size];
		}

		public CaseprocessInfo createFromParcel(Parcel source) {
			CaseprocessInfo i = new CaseprocessInfo();
			i.setProcessid(source.readInt());
			i.setProcessname(source.readString());
			i.setFirst_step_user(source.readString());
			i.setMode(source.readInt());
			i.setRemark(source.readString());
			i.setFormId(source.readInt());
			i.setFormName(source.readString());
			i.setObjType(source.readInt());
			i.setApplicationData(source.readString());
			i.setCaseId(source.readInt());
			return i;
		}
	};
	
	
	
	/**
	 * This order is the wire format: mode comes between first_step_user and remark, matching the
	 * reads in CREATOR rather than the order the fields are declared.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(processid);
		dest.writeString(processname);
		dest.writeString(first_step_user);
		dest.writeInt(mode);
		dest.writeString(remark);
		dest.writeInt(formId);
		dest.writeString(formName);
		dest.writeInt(objType);
		dest.writeString(applicationData);
		dest.writeInt(caseId);
	}
	public int getProcessid() {
		return processid;
	}
	
	public void setProcessid(int processid) {
		this.processid = processid;
	}
	
	public String getProcessname() {
		return processname;
	}
	
	public void setProcessname(String processname) {
		this.processname = processname;
	}
	
	public String getFirst_step_user() {
		return first_step_user;
	}
	
	public void setFirst_step_user(String first_step_user) {
		this.first_step_user = first_step_user;
	}
	
	
	public String getRemark() {
		return remark;
	}
	
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	public int getMode() {
		return mode;
	}
	
	public void setMode(int mode) {
		this.mode = mode;
	}
	
	/**
	 * 0 means the parcel carries no special objects such as file descriptors.
	 */
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Shows only the id, name, first-step user and remark.
	 */
	public String toString(){
		return "processid:"+processid+" processname:"+processname+" first_step_user:"+first_step_user+" remark:"+remark;
	}
	public boolean isDisable() {
		return isDisable;
	}
	public void setDisable(boolean isDisable) {
		this.isDisable = isDisable;
	}
	
}
