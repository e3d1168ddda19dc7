/*
 * Public-field record for one log entry: who acted, when and from which IP, plus a read flag;
 * title starts as an empty string, the other strings as null.
 */
package cn.oa.android.api.types;

import android.os.Parcel;
import android.os.Parcelable;

public class  LogInfo implements Parcelable ,ApiDataType {



	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

	public int count;
	public String title="";

	public int id,type,userNo;

	/** 用户名称 **/
	public String username;

	/** 操作时间,IP地址,当前时间 **/
	public String actiontime,ip,nowtime;

	/** 是否已读，operate 0未读，operate 1已读 **/
	public int operate;
}
