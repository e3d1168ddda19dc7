/*
 * Mutable bean for one mail message: id, title, content, date, sender, to, cc and bcc lists as
 * strings, an attachment address, a list of attachment names, and flags for new and
 * has-attachment. Like EmailAddressInfo, it does not implement ApiDataType.
 */
package cn.oa.android.api.types;

import java.util.List;

public class EmailInfo {
	private String emailId;
	private String title;
	private String content;
	private String date;
	private String sentfrom;
	private String sentto;
	private String sentcc;
	/**
	 * Has a setter but no getter in this class.
	 */
	private String sentbcc;
	private String attaddress;
	/**
	 * The setter stores the caller's list and the getter returns that same list, so a change made
	 * through either reference shows in both.
	 */
	private List<String> attachnames;
	private boolean isnew;
	private boolean iscontainatt;

	public String getEmailId() {
		return emailId;
	}

	public void setEmailId(String emailId) {
		this.emailId = emailId;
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

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getSentfrom() {
		return sentfrom;
	}

	public void setSentfrom(String sentfrom) {
		this.sentfrom = sentfrom;
	}

	public String getSentto() {
		return sentto;
	}

	public void setSentto(String sentto) {
		this.sentto = sentto;
	}

	public String getSentcc() {
		return sentcc;
	}

	public void setSentcc(String sentcc) {
		this.sentcc = sentcc;
	}

	public void setSentbcc(String sentbcc) {
		this.sentbcc = sentbcc;
	}

	public String getAttaddress() {
		return attaddress;
	}

	public void setAttaddress(String attaddress) {
		this.attaddress = attaddress;
	}

	public List<String> getAttachnames() {
		return attachnames;
	}

	public void setAttachnames(List<String> attachnames) {
		this.attachnames = attachnames;
	}

	/**
	 * Accessor names come from prefixing the field isnew, which gives isIsnew; the same happens
	 * for iscontainatt.
	 */
	public boolean isIsnew() {
		return isnew;
	}

	public void setIsnew(boolean isnew) {
		this.isnew = isnew;
	}

	public boolean isIscontainatt() {
		return iscontainatt;
	}

	public void setIscontainatt(boolean iscontainatt) {
		this.iscontainatt = iscontainatt;
	}
}
