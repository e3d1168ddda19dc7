/*
 * Holds one teleconference row: ids, title, creation time, state and status texts, phone, name,
 * count, host, joined users, meeting name and date, and a current time text. Each field is read
 * and set through plain accessors with no checks.
 */
package cn.oa.android.api.types;

public class TelInfo implements ApiDataType {
	private String telid;
	private String title;
	private String createtime;
	/**
	 * state and status are two separate strings; this class does not relate them.
	 */
	private String state;
	private String status;
	private String phone;
	private String name;
	private String uid;
	/**
	 * count is the only int field and stays 0 until set.
	 */
	private int count;
	private String mid;
	private String conferenceid;
	private String hostname;
	/**
	 * joinusers is one string; it is not split into users here.
	 */
	private String joinusers;
	private String meetingname;
	/**
	 * meetingdate and nowtime are kept as text and never parsed here.
	 */
	private String meetingdate;
	private String nowtime;

	public String getTelid() {
		return telid;
	}

	public void setTelid(String telid) {
		this.telid = telid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	/**
	 * conferenceid can be set but has no getter.
	 */
	public void setConferenceid(String conferenceid) {
		this.conferenceid = conferenceid;
	}

	public String getHostname() {
		return hostname;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	public String getJoinusers() {
		return joinusers;
	}

	public void setJoinusers(String joinusers) {
		this.joinusers = joinusers;
	}

	public String getMeetingname() {
		return meetingname;
	}

	public void setMeetingname(String meetingname) {
		this.meetingname = meetingname;
	}

	public String getMeetingdate() {
		return meetingdate;
	}

	public void setMeetingdate(String meetingdate) {
		this.meetingdate = meetingdate;
	}

	public String getNowtime() {
		return nowtime;
	}

	public void setNowtime(String nowtime) {
		this.nowtime = nowtime;
	}
}
