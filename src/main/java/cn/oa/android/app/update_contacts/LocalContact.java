/*
 * Holds one contact's fields as a serializable value object that ContactsHandler fills through the
 * setters while parsing and that is read back through the getters. Every setter stores the given
 * reference unchanged, so a list passed in stays shared with whoever passed it.
 */
package cn.oa.android.app.update_contacts;

import java.io.Serializable;
import java.util.List;

public class LocalContact implements Serializable {
	/** 联系人id */
	private int id;
	/** 姓名 */
	private String name;
	/** 照片 */
	private String photo;
	/**
	 * Stored exactly as the birthday text was read, with no date parsing.
	 */
	private String birthday;
	private String company;
	
	/** 所在组 */
	private List<Integer> groupIds;
	/** 电话 */
	private List<String[]> phones;
	/** 邮箱 */
	private List<String[]> emails;
	/** 地址 */
	private List<String[]> addresses;
	/** 单位 */
	private List<String[]> organizations;
	/** 即时通讯 */
	private List<String[]> instantMessages;
	/** 网址 */
	private List<String[]> urls;
	
	/** 备注 */
	private String notes;
	/** 昵称 */
	private String nickname;
	/** 额外数据 */
	private String extra;
	/**排序名*/
	private String sortName;
	
	public final void setSortName(String str){
		this.sortName = str;
	}
	
	
	/**得到联系人id*/
	public final int getId() {
		return id;
	}
	/** 设置联系人id */
	public final void setId(int i) {
		this.id = i;
	}
	/**得到联系人名字*/
	public final String getName() {
		return name;
	}
	/** 设置联系人名字 */
	public final void setName(String string) {
		this.name = string;
	}
	/**得到联系人头像*/
	public final String getPhoto() {
		return photo;
	}
	/** 设置联系人头像 */
	public final void setPhoto(String str) {
		// Receives the raw img text that the parser concatenated, not decoded image data.
		this.photo = str;
	}
	
	/**设置联系人单位*/
	public final void setCompany(String str) {
		this.company = str;
	}
	
	/**得到联系人所在群组*/
	public final List<Integer> getGroupIds() {
		return groupIds;
	}
	/** 设置联系人所在群组 */
	public final void setGroupIds(List<Integer> list){
		// Holds the ids from oneGroup id attributes; it stays null when the contact had no inGroup
		// element.
		groupIds = list;
	}
	/**得到联系人电话号码*/
	public final List<String[]> getPhones() {
		return phones;
	}
	/** 设置联系人电话号码 */
	public final void setPhones(List<String[]> list){
		// Each entry is {label, value}.
		phones = list;
	}
	/**得到联系人邮箱*/
	public final List<String[]> getEmails() {
		return emails;
	}
	/** 设置联系人邮箱 */
	public final void setEmails(List<String[]> list){
		// Each entry is {label, value}, with both parts already URL-decoded by the parser.
		emails = list;
	}
	/**得到联系人地址*/
	public final List<String[]> getAddresses() {
		return addresses;
	}
	/** 设置联系人地址 */
	public final void setAddresses(List<String[]> list){
		// Each entry is {label, street, city, state, zip}.
		addresses = list;
	}
	/**得到联系人所在公司*/
	public final List<String[]> getOrganizations() {
		return organizations;
	}
	/** 设置联系人所在公司 */
	public final void setOrganizations(List<String[]> list){
		// Each entry is {label, companyname, present}.
		organizations = list;
	}
	/**得到联系人Im帐号*/
	public final List<String[]> getInstantMessages() {
		return instantMessages;
	}
	/** 设置联系人Im帐号 */
	public final void setInstantMessages(List<String[]> list){
		// Each entry is {type, value}.
		instantMessages = list;
	}
	/**得到联系人备注信息*/
	public final String getNotes() {
		return notes;
	}
	/** 设置联系人备注信息 */
	public final void setNotes(String string){
		// The parser calls this once per text chunk, passing the earlier notes followed by the new
		// chunk.
		this.notes = string;
	}
	/**得到联系人昵称*/
	public final String getNickname() {
		return nickname;
	}
	/** 设置联系人昵称 */
	public final void setNickname(String string){
		this.nickname = string;
	}
	/**得到联系人网址*/
	public final List<String[]> getUrls() {
		return urls;
	}
	/** 设置联系人网址 */
	public final void setUrls(List<String[]> list){
		this.urls = list;
	}
	/**得到联系人生日*/
	public final String getBirthday() {
		return birthday;
	}
	/** 设置联系人生日 */
	public final void setBirthday(String string){
		this.birthday = string;
	}
	public final String getExtra(){
		return extra;
	}
}
