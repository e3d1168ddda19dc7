/*
 * Holds one meeting's data behind private fields and getter/setter pairs: identifiers, date and
 * time strings, place, host, several participant strings, approval status and counts. Setters
 * store values as given and getters return them unchanged, with no parsing, validation or links
 * between related fields. Only nowtime starts non-null (an empty string); the other strings start
 * null and the ints start at 0.
 */
package cn.oa.android.api.types;

import android.os.Parcel;
import android.os.Parcelable;

public class MeetingInfo implements Parcelable, ApiDataType {
	
	/**
	 * Returns 0, meaning the flattened form holds no special objects such as file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

	/**
	 * Kept as one raw string; no splitting or parsing of the IDs happens in this class.
	 */
	private String remarkattachmentids;
	public String getRemarkattachmentids() {
		return remarkattachmentids;
	}

	public void setRemarkattachmentids(String remarkattachmentids) {
		this.remarkattachmentids = remarkattachmentids;
	}

	private String username;
	
	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/** 加入会议id **/
	private String joinId;
	
	
   /**
    * joinId, sitOutId and untreatedId are independent strings; the class does not keep them
    * disjoint or consistent with each other.
    */
   public String getJoinId() {
		return joinId;
	}

	public void setJoinId(String joinId) {
		this.joinId = joinId;
	}

/** 不来参加会议的人id **/
	private String sitOutId;

	
   public String getSitOutId() {
		return sitOutId;
	}

	public void setSitOutId(String sitOutId) {
		this.sitOutId = sitOutId;
	}

/** 未处理会议的人id **/
	private String untreatedId;

	
   public String getUntreatedId() {
		return untreatedId;
	}

	public void setUntreatedId(String untreatedId) {
		this.untreatedId = untreatedId;
	}

/** 附件列表 **/
	private String attachments;
	
   public String getAttachments() {
		return attachments;
	}

	public void setAttachments(String attachments) {
		this.attachments = attachments;
	}

/** 总条目 **/
private int count;

   public int getCount() {
	return count;
}

public void setCount(int count) {
	this.count = count;
}

/** 参加人名字用“，”分割 **/
private String joinuser;

   /**
    * The existing note names the full-width comma "，" as the separator, so splitting with an ASCII
    * comma would leave names joined; nothing here checks the format.
    */
   public String getJoinuser() {
	return joinuser;
}

public void setJoinuser(String joinuser) {
	this.joinuser = joinuser;
}

/** 参加人ID用“，”分割 **/
private String joinusers;

  /**
   * Holds IDs while joinuser holds names; the two are set separately and their orders are not
   * matched here.
   */
  public String getJoinusers() {
	return joinusers;
}

public void setJoinusers(String joinusers) {
	this.joinusers = joinusers;
}

/** 会议id **/
private int meetingid;

   public int getMeetingid() {
	return meetingid;
}

public void setMeetingid(int meetingid) {
	this.meetingid = meetingid;
}

/** 会议名称  **/
private String meetingname;

  public String getMeetingname() {
	return meetingname;
}

public void setMeetingname(String meetingname) {
	this.meetingname = meetingname;
}

/** 会议日期 **/
private String meetingdate;

  public String getMeetingdate() {
	return meetingdate;
}

public void setMeetingdate(String meetingdate) {
	this.meetingdate = meetingdate;
}

/** 开始时间**/
private String starttime;

   public String getStarttime() {
	return starttime;
}

public void setStarttime(String starttime) {
	this.starttime = starttime;
}

/** 结束时间 **/
private String endtime;

  public String getEndtime() {
	return endtime;
}

public void setEndtime(String endtime) {
	this.endtime = endtime;
}

/** 会议地点 **/
private String meetingaddress;

   public String getMeetingaddress() {
	return meetingaddress;
}

public void setMeetingaddress(String meetingaddress) {
	this.meetingaddress = meetingaddress;
}

/** 会议内容 **/
private String meetingcontent;

  public String getMeetingcontent() {
	return meetingcontent;
}

public void setMeetingcontent(String meetingcontent) {
	this.meetingcontent = meetingcontent;
}

/** 主持人 **/
private String hostname;

  public String getHostname() {
	return hostname;
}

public void setHostname(String hostname) {
	this.hostname = hostname;
}

/** 参加人 **/
private String joiners;

   public String getJoiners() {
	return joiners;
}

public void setJoiners(String joiners) {
	this.joiners = joiners;
}

/** 会议申请状态      2(已被批示不能申请)  3(已申请审批中)  0(可申请) **/
private int status;

   /**
    * Returns whatever int was set; values other than 0, 2 and 3 are not rejected, and 0 is also
    * the value before any set.
    */
   public int getStatus() {
	return status;
}

public void setStatus(int status) {
	this.status = status;
}

/** 申请内容 **/
private String remark;

  public String getRemark() {
	return remark;
}

public void setRemark(String remark) {
	this.remark = remark;
}

/** 当前时间 **/
private String nowtime="";

   /**
    * Returns "" rather than null before any set, unlike the other string getters here.
    */
   public String getNowtime() {
	return nowtime;
}

public void setNowtime(String nowtime) {
	this.nowtime = nowtime;
}
   
   private int userno;
   
   public int getUserno() {
	return userno;
}

public void setUserno(int userno) {
	this.userno = userno;
}


/**
 * A further participant-name field, independent of joinuser and joiners; none of these is derived
 * from another.
 */
private String joinusername;

public String getJoinusername() {
	return joinusername;
}

public void setJoinusername(String joinusername) {
	this.joinusername = joinusername;
}

//评论数
private int commentCount;


 public int getCommentCount() {
	return commentCount;
}

public void setCommentCount(int commentCount) {
	this.commentCount = commentCount;
}

//会议室Id
private String meetingroomid;


/**
 * A string ID, unlike the int meetingid, so compare it with equals rather than ==.
 */
public String getMeetingroomid() {
	return meetingroomid;
}

public void setMeetingroomid(String meetingroomid) {
	this.meetingroomid = meetingroomid;
}


}
