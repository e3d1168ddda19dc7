/*
 * Holds one pushed message's ids, sender, time, text and type behind getters and setters, and
 * declares itself Parcelable.
 */
package cn.oa.android.api.types;

import android.os.Parcel;
import android.os.Parcelable;

public class pushMessageInfo implements Parcelable, ApiDataType {
	private int id;
	private int messageid;
	private int enterpriseno;
	private String fromuserno;
	private String fromuser;
	/**
	 * createtime is held as a string; nothing here parses or checks its format.
	 */
	private String createtime;
	private String smallnote;
	private String note;
	private String type;
	public int getIsPms() {
		return isPms;
	}
	public void setIsPms(int isPms) {
		this.isPms = isPms;
	}
	//系统消息的标志
	private int isPms;
	/**
	 * Builds one line of label:value pairs. isPms is not included, and enterpriseno appears under
	 * the label enpno.
	 */
	public String toString()
	{
		return "id:"+id+" messageid:"+messageid+" fromuserno:"+fromuserno+" fromuser:"+
				fromuser+" note:"+note+" smallnote:"+smallnote+" type:"+type+" enpno:"+
				enterpriseno+" time:"+createtime;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public int getMessageid() {
		return messageid;
	}
	public void setMessageid(int messageid) {
		this.messageid = messageid;
	}
	public int getEnterpriseno() {
		return enterpriseno;
	}
	public void setEnterpriseno(int enterpriseno) {
		this.enterpriseno = enterpriseno;
	}

	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public String getSmallnote() {
		return smallnote;
	}
	public void setSmallnote(String smallnote) {
		this.smallnote = smallnote;
	}
	public String getFromuser() {
		return fromuser;
	}
	public void setFromuser(String fromuser) {
		this.fromuser = fromuser;
	}
	public String getFromuserno() {
		return fromuserno;
	}
	public void setFromuserno(String fromuserno) {
		this.fromuserno = fromuserno;
	}
	/**
	 * Returns 0 because none of the fields is a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel out, int flags) {
	}
}
