/*
 * Holds one visit record: identifiers, status, theme, times, description, customer and receiver
 * data, draft flags, comment and location data, and form data. Almost all fields are private and
 * reached through getter/setter pairs that store and return values unchanged; myWaiterTitle and
 * updatePermission are public and have no accessors. Several ID-like values are strings while
 * others are ints, so callers must use the matching type. It is Serializable with a fixed
 * serialVersionUID, and toString prints every field.
 */
package cn.oa.android.api.types;

import java.io.Serializable;

public class MyVisit implements ApiDataType,Serializable{
	/**
	 * Kept at 1 so serialized instances still load after changes that keep the field layout
	 * compatible; changing it makes older serialized data fail to load.
	 */
	private static final long serialVersionUID = 1L;
	//拜访Id
	private int visitid;
	
	//拜访状态   0待发布(草稿)    1进行中(已发布)       2已完成
	private int status;
	
	//拜访主题
	private String themename;
	
	//创建时间
	private String createTime;
	
	//拜访编号
	private int visitno;
	
	//用户名(创建者)
	private int userno;
	
	//拜访类型
	private int typeid;
	
	//当前时间
	private String nowTime;
	
	//情况描述
	private String description;
	
	//客户Id
	private String customerid;
	
	//客户
	private int visitUserNo;
	
	//总条数
	private int data_count;
	
	//开始时间详细信息
	private String startTimeInfo;
	
	//结束时间详细信息
	private String endTimeInfo;
	
	//jason接受人id字段
	private String waiterid;
	
	//jason草稿字段   保存 1    发送  2
	private String isDraft;
	
	//jason接受附件json串
	private String atts;
	
	//jason     评论内容
	private String comment;
	
	//jason    评论总条数
	private int comment_count;
	
	//城市
	private String cityName;
	
	//允许评论用户名
	private String isRemarkerIds;
	
	//禁止评论用户名
	private String unRemarkerIds;
	
	//form表单数据
	private String formdata;
	
	//是否保存模板标题
	private String customDraft;
	
	//是否有显示接收人菜单
	public String myWaiterTitle;
	
	/**
	 * Public int with no getter or setter; it starts at 0 and is read and written directly.
	 */
	public int updatePermission;
	
	//接收人
	private String waiterName;
	
	//评论访访问者id
	private String remarkerid;

	//评论访访问者name
	private String remarkerName;
	
	//评论时间
	private String locationTime;
	
	//评论地址信息
	private String locationInfo;
	
	//评论点坐标
	private String location_point;
	
	//拜访类型Id
	private String visitTypeid;
	
	//拜访详细信息
	private String visitTypeInfo;
	
	//被拜访人Id
	private String respection_name_info;
	
	
	/**
	 * unRemarkerIds and isRemarkerIds are kept as raw strings; the class does not split them or
	 * check that a user appears in only one of them.
	 */
	public String getUnRemarkerIds() {
		return unRemarkerIds;
	}

	public void setUnRemarkerIds(String unRemarkerIds) {
		this.unRemarkerIds = unRemarkerIds;
	}

	public String getIsRemarkerIds() {
		return isRemarkerIds;
	}

	public void setIsRemarkerIds(String isRemarkerIds) {
		this.isRemarkerIds = isRemarkerIds;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getAtts() {
		return atts;
	}

	public void setAtts(String atts) {
		this.atts = atts;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * An int count held apart from the comment string; calling setComment does not change it.
	 */
	public int getComment_count() {
		return comment_count;
	}

	public void setComment_count(int comment_count) {
		this.comment_count = comment_count;
	}

	/**
	 * Returns the draft flag as a string; per the field note "1" means save and "2" means send, so
	 * compare with equals, not against ints.
	 */
	public String getIsDraft() {
		return isDraft;
	}

	public void setIsDraft(String isDraft) {
		this.isDraft = isDraft;
	}

	/**
	 * Customer ID as a string, while visitUserNo is an int; they are set separately and never
	 * cross-checked.
	 */
	public String getCustomerid() {
		return customerid;
	}

	public void setCustomerid(String customerid) {
		this.customerid = customerid;
	}

	public String getStartTimeInfo() {
		return startTimeInfo;
	}

	public void setStartTimeInfo(String startTimeInfo) {
		this.startTimeInfo = startTimeInfo;
	}

	public String getEndTimeInfo() {
		return endTimeInfo;
	}

	public void setEndTimeInfo(String endTimeInfo) {
		this.endTimeInfo = endTimeInfo;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getWaiterid() {
		return waiterid;
	}

	public void setWaiterid(String waiterid) {
		this.waiterid = waiterid;
	}

	/**
	 * waiterName and waiterid are set independently; nothing keeps the names in step with the IDs.
	 */
	public String getWaiterName() {
		return waiterName;
	}

	public void setWaiterName(String waiterName) {
		this.waiterName = waiterName;
	}

	public String getRemarkerid() {
		return remarkerid;
	}

	public void setRemarkerid(String remarkerid) {
		this.remarkerid = remarkerid;
	}

	public String getRemarkerName() {
		return remarkerName;
	}

	public void setRemarkerName(String remarkerName) {
		this.remarkerName = remarkerName;
	}

	public String getLocationTime() {
		return locationTime;
	}

	public void setLocationTime(String locationTime) {
		this.locationTime = locationTime;
	}

	public String getLocationInfo() {
		return locationInfo;
	}

	public void setLocationInfo(String locationInfo) {
		this.locationInfo = locationInfo;
	}

	/**
	 * The point is kept as one string; no coordinates are parsed or checked here.
	 */
	public String getLocation_point() {
		return location_point;
	}

	public void setLocation_point(String location_point) {
		this.location_point = location_point;
	}

	public String getVisitTypeid() {
		return visitTypeid;
	}

	public void setVisitTypeid(String visitTypeid) {
		this.visitTypeid = visitTypeid;
	}

	public String getVisitTypeInfo() {
		return visitTypeInfo;
	}

	public void setVisitTypeInfo(String visitTypeInfo) {
		this.visitTypeInfo = visitTypeInfo;
	}

	public String getRespection_name_info() {
		return respection_name_info;
	}

	public void setRespection_name_info(String respection_name_info) {
		this.respection_name_info = respection_name_info;
	}

	public int getData_count() {
		return data_count;
	}

	public void setData_count(int data_count) {
		this.data_count = data_count;
	}

	public int getVisitUserNo() {
		return visitUserNo;
	}

	public void setVisitUserNo(int visitUserNo) {
		this.visitUserNo = visitUserNo;
	}

	public String getNowTime() {
		return nowTime;
	}

	public void setNowTime(String nowTime) {
		this.nowTime = nowTime;
	}

	/**
	 * Returns 0 until set, since the int field has no other start value, so 0 cannot be told apart
	 * from an unset ID.
	 */
	public int getVisitid() {
		return visitid;
	}

	public void setVisitid(int visitid) {
		this.visitid = visitid;
	}

	/**
	 * Returns the raw int; values outside the 0, 1, 2 listed on the field are stored and returned
	 * without checks.
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getThemename() {
		return themename;
	}

	public void setThemename(String themename) {
		this.themename = themename;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getVisitno() {
		return visitno;
	}

	public void setVisitno(int visitno) {
		this.visitno = visitno;
	}

	public int getUserno() {
		return userno;
	}

	public void setUserno(int userno) {
		this.userno = userno;
	}

	public int getTypeid() {
		return typeid;
	}

	public void setTypeid(int typeid) {
		this.typeid = typeid;
	}
	
	/**
	 * Form data is one opaque string, returned exactly as stored.
	 */
	public String getFormdata() {
		return formdata;
	}

	public void setFormdata(String formdata) {
		this.formdata = formdata;
	}

	/**
	 * customDraft is a string flag like isDraft, so null, empty and any other text are all
	 * possible values.
	 */
	public String getCustomDraft() {
		return customDraft;
	}

	public void setCustomDraft(String customDraft) {
		this.customDraft = customDraft;
	}

	/**
	 * Joins every field, the public ones included, into one bracketed line; long fields such as
	 * description, formdata and atts are printed in full, and null fields appear as the word null.
	 */
	@Override
	public String toString() {
		return "MyVisit [visitid=" + visitid + ", status=" + status
				+ ", themename=" + themename + ", createTime=" + createTime
				+ ", visitno=" + visitno + ", userno=" + userno + ", typeid="
				+ typeid + ", nowTime=" + nowTime + ", visitUserNo="
				+ visitUserNo + ", data_count=" + data_count + ", customerid=" + customerid
				+ ", startTimeInfo=" + startTimeInfo + ", endTimeInfo="
				+ endTimeInfo + ", description=" + description + ", waiterid="
				+ waiterid + ", isDraft=" + isDraft + ", atts=" + atts
				+ ", comment=" + comment + ", comment_count=" + comment_count
				+ ", cityName=" + cityName + ", isRemarkerIds=" + isRemarkerIds
				+ ", unRemarkerIds=" + unRemarkerIds + ", formdata="
				+ formdata + ", customDraft=" + customDraft
				+ ", myWaiterTitle=" + myWaiterTitle + ", updatePermission="
				+ updatePermission + ", waiterName=" + waiterName
				+ ", remarkerid=" + remarkerid + ", remarkerName="
				+ remarkerName + ", locationTime=" + locationTime
				+ ", locationInfo=" + locationInfo + ", location_point="
				+ location_point + ", visitTypeid=" + visitTypeid
				+ ", visitTypeInfo=" + visitTypeInfo + ", respection_name_info="
				+ respection_name_info + "]";
	}
	
	
	
}
