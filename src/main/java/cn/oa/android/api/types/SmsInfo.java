/*
 * Holds one text-message record: its id, text, recipients and their count, a status, a content
 * length, bound user ids and two time strings. Accessors read or write single fields without
 * checks. It is Serializable with a fixed version id, so Java serialization can keep saved objects
 * loadable while the fields stay compatible.
 */
package cn.oa.android.api.types;

import java.io.Serializable;

/***
 * 
 * 短信内容
 * 
 * 
 */
public class SmsInfo implements ApiDataType, Serializable {

	/**
	 * Change this value whenever a field change would make older serialized instances
	 * incompatible.
	 */
	private static final long serialVersionUID = 1L;

	// 短信ID

	private int id;

	// 短信内容

	private String smsMessegeInfo;

	/**
	 * Stored apart from receivePersonInfo; nothing here keeps the count in step with that
	 * recipient string.
	 */
	private int receivePersonCount;

	// 短信收件人

	private String receivePersonInfo;

	// 截取内容

	private String status;

	// 短信内容长度，供前台显示使用；

	private String contentlength;

	// 绑定的人员ID

	private String userdata;

	// 发送时间

	private String sendTime;

	// 短信发送时间

	private String mMessegeTime;

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public String getContentlength() {
		return contentlength;
	}

	public void setContentlength(String contentlength) {
		this.contentlength = contentlength;
	}

	public String getUserdata() {
		return userdata;
	}

	public void setUserdata(String userdata) {
		this.userdata = userdata;
	}

	public String getSmsMessegeInfo() {
		return smsMessegeInfo;
	}

	public void setSmsMessegeInfo(String smsMessegeInfo) {
		this.smsMessegeInfo = smsMessegeInfo;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getmMessegeTime() {
		return mMessegeTime;
	}

	public void setmMessegeTime(String mMessegeTime) {
		this.mMessegeTime = mMessegeTime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getReceivePersonCount() {
		return receivePersonCount;
	}

	public void setReceivePersonCount(int receivePersonCount) {
		this.receivePersonCount = receivePersonCount;
	}

	public String getReceivePersonInfo() {
		return receivePersonInfo;
	}

	public void setReceivePersonInfo(String receivePersonInfo) {
		this.receivePersonInfo = receivePersonInfo;
	}

	/**
	 * Static, so it returns the class constant and is not part of any instance's state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
