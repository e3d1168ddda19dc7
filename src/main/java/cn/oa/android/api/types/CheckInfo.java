/*
 * Holds one attendance check-in record as Gson maps it from JSON, plus view state such as a view
 * type, a picture list and show flags. Fields tagged with SerializedName take their values from
 * the named JSON keys. The untagged fields are matched by their own field names, and the transient
 * type field is never read or written by Gson.
 */
package cn.oa.android.api.types;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 考勤实体
 */
public class CheckInfo {
	
	/**
	 * Filled from the checkin_datetime key and kept as a string; it is not parsed as a date here.
	 */
	@SerializedName(value = "checkin_datetime")
	private String date ;//签到时间
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	/**
	 * The JSON key type lands here, not in the field named type below; if the key is missing, the
	 * int stays 0.
	 */
	@SerializedName(value = "type")
	private int checkType ;//		数据类型
	public int getCheckType() {
		return checkType;
	}
	public void setCheckType(int checkType) {
		this.checkType = checkType;
	}
	@SerializedName(value = "address")
	private String address ;//    地址
	@SerializedName(value = "attachments")
	private String attchments ;//附件
	@SerializedName(value = "gps_state")
	private int locationState ;//       定位异常状态
	@SerializedName(value = "gps_err_distance")
	private int locationError ;//  定位异常差值(m)
	/**
	 * Both coordinates are doubles that stay 0.0 when the JSON omits them, which cannot be told
	 * apart here from a real reading of zero.
	 */
	@SerializedName(value = "gps_lat")
	private double latitude ;//  纬度
	@SerializedName(value = "gps_lng")
	private double longitude ;//经度
	@SerializedName(value = "date_err_minutes")
	private int dateErrorminutes ;//     时间异常差值(分钟)
	@SerializedName(value = "state")
	private int status ;//数据状态
	@SerializedName(value = "reason")
	private String reason ;
	@SerializedName(value = "userno")
	private int userno ;
	@SerializedName(value = "remark")
	private String remark;
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public int getUserno() {
		return userno;
	}
	public void setUserno(int userno) {
		this.userno = userno;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}

	private String dutyName ;
	public String getDutyName() {
		return dutyName;
	}
	public void setDutyName(String dutyName) {
		this.dutyName = dutyName;
	}
	
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getAttchments() {
		return attchments;
	}
	public void setAttchments(String attchments) {
		this.attchments = attchments;
	}
	public int getLocationState() {
		return locationState;
	}
	public void setLocationState(int locationState) {
		this.locationState = locationState;
	}
	public int getLocationError() {
		return locationError;
	}
	public void setLocationError(int locationError) {
		this.locationError = locationError;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public int getDateErrorminutes() {
		return dateErrorminutes;
	}
	public void setDateErrorminutes(int dateErrorminutes) {
		this.dateErrorminutes = dateErrorminutes;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	
	private int viewType;
	/**
	 * transient makes Gson skip this field, so it is set only through setType; it also keeps it
	 * from clashing with checkType, whose JSON name is also type, which Gson would otherwise
	 * reject as a duplicate name.
	 */
	private transient int type;
	/**
	 * Stored by reference and null until set; getPicList returns this same list.
	 */
	private ArrayList<String> picList;
	private boolean isShowPic ;
	private boolean isShowContnt;
	private boolean canShowContent;
	private boolean isAddImage ;
	public boolean isAddImage() {
		return isAddImage;
	}
	public void setAddImage(boolean isAddImage) {
		this.isAddImage = isAddImage;
	}
	public boolean isCanShowContent() {
		return canShowContent;
	}
	public void setCanShowContent(boolean canShowContent) {
		this.canShowContent = canShowContent;
	}
	public boolean isShowContnt() {
		return isShowContnt;
	}
	public void setShowContnt(boolean isShowContnt) {
		this.isShowContnt = isShowContnt;
	}
	public boolean isShowPic() {
		return isShowPic;
	}
	public void setShowPic(boolean isShowPic) {
		this.isShowPic = isShowPic;
	}
	public ArrayList<String> getPicList() {
		return picList;
	}
	public void setPicList(ArrayList<String> picList) {
		this.picList = picList;
	}
	public int getViewType() {
		return viewType;
	}
	public void setViewType(int viewType) {
		this.viewType = viewType;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	

}
