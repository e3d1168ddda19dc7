/*
 * Holds one plan entry: author, type and status numbers, title and content, start, end, creation
 * and current time texts, recipient and reader lists, attachments, item text and comment data.
 * Callers fill and read it through getters and setters, with no checks on any value. It declares
 * itself Parcelable, and its describeContents and writeToParcel are below.
 */
package cn.oa.android.api.types;

import android.os.Parcel;
import android.os.Parcelable;

public class PlanInfo implements Parcelable, ApiDataType {
	/**
	 * iD has a setter, setID, but no getter.
	 */
	private int iD;
	private int userNo;
	private String userName;
	private int type;
	private int status;
	private int readStatus;
	private String title;
	private String content;
	/**
	 * All time values are kept as strings from the server and are never parsed or compared here.
	 */
	private String startTime;
	private String endTime;
	private String createTime;
	private String nowTime;
	/**
	 * The recipient, copy and reader fields are single strings; any splitting into separate users
	 * is left to the caller.
	 */
	private String tousers;
	private String ccUsers;
	private String readUsers;
	private String unReaders;
	private String ccReaders;
	private String ccUnReaders;
	private String attachments;
	private String item;
	/**
	 * count is an int while commentCount is a string, so the two numbers need different handling
	 * when shown or compared.
	 */
	private int count;
	/**
	 * firstComment can be set but has no getter.
	 */
	private String firstComment;
	private String commentCount;

	public void setID(int iD) {
		this.iD = iD;
	}

	public int getUserNo() {
		return userNo;
	}

	public void setUserNo(int userNo) {
		this.userNo = userNo;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setReadStatus(int readStatus) {
		this.readStatus = readStatus;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getNowTime() {
		return nowTime;
	}

	public void setNowTime(String nowTime) {
		this.nowTime = nowTime;
	}

	public String getTousers() {
		return tousers;
	}

	public void setTousers(String tousers) {
		this.tousers = tousers;
	}

	public String getCcUsers() {
		return ccUsers;
	}

	public void setCcUsers(String ccUsers) {
		this.ccUsers = ccUsers;
	}

	public String getReadUsers() {
		return readUsers;
	}

	public void setReadUsers(String readUsers) {
		this.readUsers = readUsers;
	}

	public String getUnReaders() {
		return unReaders;
	}

	public void setUnReaders(String unReaders) {
		this.unReaders = unReaders;
	}

	public String getCcReaders() {
		return ccReaders;
	}

	public void setCcReaders(String ccReaders) {
		this.ccReaders = ccReaders;
	}

	public String getCcUnReaders() {
		return ccUnReaders;
	}

	public void setCcUnReaders(String ccUnReaders) {
		this.ccUnReaders = ccUnReaders;
	}

	public String getAttachments() {
		return attachments;
	}

	public void setAttachments(String attachments) {
		this.attachments = attachments;
	}

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setFirstComment(String firstComment) {
		this.firstComment = firstComment;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	@Override
	public int describeContents() {
		// 0 means no file descriptors are part of the parceled data.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
