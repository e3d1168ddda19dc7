/*
 * Keeps a department's data in public fields that callers read and write directly; it declares
 * Parcelable and ApiDataType, and describeContents returns 0, meaning no special parcel objects.
 */
package cn.oa.android.api.types;

import android.os.Parcel;
import android.os.Parcelable;

public class DepartmentInfo implements Parcelable,ApiDataType{
	public String manager;
	public int departmentid;
	public String name;
	public String createtime;
	public String creator;
	public int parentid;
	public String enterpriseno;
	public int userCount;
	public int status;
	public String remark;
	public int isroot;
	public int displayorder;
	public DepartmentInfo(){
		
	}
	public int describeContents() {
		return 0;
	}
	public void writeToParcel(Parcel dest, int flags) {
	}

}
