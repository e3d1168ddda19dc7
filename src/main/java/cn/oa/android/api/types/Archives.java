/*
 * Mutable, serializable record for one customer archive. It holds scalar details, a principal
 * contact, lists of other contacts, salesmen, attachments, custom field groups and visit records,
 * and three public permission flags. Every getter hands back the stored object itself, so changing
 * a returned list or contact changes this archive. Setters store values as given, without checks
 * or copies, and a list that is never set stays null.
 */
package cn.oa.android.api.types;

import java.io.Serializable;
import java.util.List;

public class Archives implements ApiDataType,Serializable {
	/**
	 * Java serialization compares this value when reading a stream back; changing it makes objects
	 * saved under the old value fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	
	private int id;//档案id
	private int status;//级别
	private String shortName;//简称
	private String fullName;//全称
	private String category;//客户分类
	/**
	 * A single contact rather than a list; serializing the archive serializes it too, which
	 * Archives$Contact supports because it implements Serializable.
	 */
	private Archives$Contact principal;//负责人
	private String companySpell;//公司拼音
	private String level;//客户等级
	private String stage;//公司阶段
	private String vocation;//客户行业
	private String area;//所属区域
	private String cooperationTime;//合作时间
	private String phone;//电话
	private String fax;//传真
	private String address;//地址
	private String oaNumber;//网址
	private String source;//客户来源
	private String remark;//备注
	private String zipcode;//邮编
	/**
	 * Held as one string; nothing here parses or checks its format.
	 */
	private String point;//坐标点

	/**
	 * The list fields keep whatever list objects callers pass in; for Java serialization to
	 * succeed, both the concrete list type and its elements must be serializable, which holds for
	 * Archives$Contact and Archives$Attachment elements.
	 */
	private List<Archives$Contact> contacts;//其他联系人
	private List<Archives$Contact> salesman;//业务员
	private List<Archives$Attachment> attachments;//附件
	private List<CustomFeild> partOnes;//其他字段1:不属于负责人的其他项
	private List<CustomFeild> partTwos;//其他字段2
	private List<CustomFeild> partThrees;//其他字段3
	private List<VisitItem> visitItems;//活动记录
	
	/**
	 * The three permission flags are public and default to true, so a freshly built archive allows
	 * update, recover and transfer until a caller clears them.
	 */
	public boolean canupdate = true;//是否有更新功能的权限
	
	public boolean canrecover = true;//是否要恢复操作的权限
	
	public boolean transfercharge=true;//是否要有转让操作的权限

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getCompanySpell() {
		return companySpell;
	}

	public void setCompanySpell(String companySpell) {
		this.companySpell = companySpell;
	}

	public Archives$Contact getPrincipal() {
		return principal;
	}

	public void setPrincipal(Archives$Contact principal) {
		this.principal = principal;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getStage() {
		return stage;
	}

	public void setStage(String stage) {
		this.stage = stage;
	}

	public String getVocation() {
		return vocation;
	}

	public void setVocation(String vocation) {
		this.vocation = vocation;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getCooperationTime() {
		return cooperationTime;
	}

	public void setCooperationTime(String cooperationTime) {
		this.cooperationTime = cooperationTime;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getOaNumber() {
		return oaNumber;
	}

	public void setOaNumber(String oaNumber) {
		this.oaNumber = oaNumber;
	}

	public List<Archives$Contact> getContacts() {
		return contacts;
	}

	public void setContacts(List<Archives$Contact> contacts) {
		this.contacts = contacts;
	}

	public List<Archives$Contact> getSalesman() {
		return salesman;
	}

	public void setSalesman(List<Archives$Contact> salesman) {
		this.salesman = salesman;
	}

	public List<Archives$Attachment> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<Archives$Attachment> attachments) {
		this.attachments = attachments;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public List<CustomFeild> getPartOnes() {
		return partOnes;
	}

	public void setPartOnes(List<CustomFeild> partOnes) {
		this.partOnes = partOnes;
	}

	public List<CustomFeild> getPartTwos() {
		return partTwos;
	}

	public void setPartTwos(List<CustomFeild> partTwos) {
		this.partTwos = partTwos;
	}

	public List<CustomFeild> getPartThrees() {
		return partThrees;
	}

	public void setPartThrees(List<CustomFeild> partThrees) {
		this.partThrees = partThrees;
	}

	public List<VisitItem> getVisitItems() {
		return visitItems;
	}

	public void setVisitItems(List<VisitItem> visitItems) {
		this.visitItems = visitItems;
	}
	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	/**
	 * Covers every field except zipcode, point and the three permission flags; principal and list
	 * elements print through their own toString, and Archives$Contact declares none, so contacts
	 * appear as the default class name and hash.
	 */
	@Override
	public String toString() {
		return "Archives [id=" + id + ", status=" + status + ", shortName=" + shortName + ", fullName=" + fullName
				+ ", category=" + category + ", principal=" + principal + ", companySpell=" + companySpell + ", level="
				+ level + ", stage=" + stage + ", vocation=" + vocation + ", area=" + area + ", cooperationTime="
				+ cooperationTime + ", phone=" + phone + ", fax=" + fax + ", address=" + address + ", oaNumber="
				+ oaNumber + ", contacts=" + contacts + ", salesman=" + salesman + ", attachments=" + attachments
				+ ", remark=" + remark + ", partOnes=" + partOnes + ", partTwos=" + partTwos + ", partThrees="
				+ partThrees + ", visitItems=" + visitItems + "]";
	}
	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

}
