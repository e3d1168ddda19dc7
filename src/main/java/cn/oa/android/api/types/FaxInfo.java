/*
 * Mutable bean for one fax: id, read flag, title, status, creation time, count, receiver, sender,
 * fail, attachments and nowtime. Every field except the id and count is a String.
 */
package cn.oa.android.api.types;

public class FaxInfo implements ApiDataType {
	private int faxid;
	/**
	 * The read flag is a String, not a boolean, so checking it means comparing text.
	 */
	private String isread;
	private String title;
	private String status;
	private String createtime;
	private int count;
	private String receiver;
	private String sender;
	/**
	 * Has a setter but no getter in this class.
	 */
	private String fail;
	private String attachments;
	/**
	 * Kept as the string it was set with, next to createtime; nothing here compares them.
	 */
	private String nowtime;

	public int getFaxid() {
		return faxid;
	}

	public void setFaxid(int faxid) {
		this.faxid = faxid;
	}

	public String getIsread() {
		return isread;
	}

	public void setIsread(String isread) {
		this.isread = isread;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public void setFail(String fail) {
		this.fail = fail;
	}

	public String getAttachments() {
		return attachments;
	}

	public void setAttachments(String attachments) {
		this.attachments = attachments;
	}

	public String getNowtime() {
		return nowtime;
	}

	public void setNowtime(String nowtime) {
		this.nowtime = nowtime;
	}
}
