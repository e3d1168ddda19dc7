/*
 * Mutable holder for one activity record, marked as a server data type through ApiDataType and
 * declared Parcelable. Each private field has a plain getter and setter that store and return
 * values without checks, so null and empty strings pass straight through. Most values, including
 * times, expenses, quota and comment count, are held as strings, so callers must parse any that
 * they compare or compute with. Integer fields that are never set read as 0.
 */
package cn.oa.android.api.types;

import android.os.Parcel;
import android.os.Parcelable;

/** 活动 实体类 */
public class ActiveInfo implements Parcelable, ApiDataType {
	/**
	 * count is separate from activeid and defaults to 0; nothing in this class derives it from
	 * other fields.
	 */
	private int count;
	private int activeid;
	private int userid;
	private String username;
	private String createtime;
	private String title;
	/**
	 * An int rather than a boolean; nothing here restricts it to particular values.
	 */
	private int has_join;
	private String nowtime;

	private String activitytype;
	private String starttime;
	private String endtime;
	private String expenses;
	private String activityarea;
	private String contacter;
	private String phonenum;
	private String activitydetail;
	private String activityintro;
	/**
	 * is_limit is a string, not a boolean, and quota below is a string too, so a limit check must
	 * compare text or parse quota first.
	 */
	private String is_limit;
	private String quota;
	private String activestate;
	/**
	 * attachments and the user-list fields below are each one string, not a collection; splitting
	 * them into items is up to callers.
	 */
	private String attachments;
	private String readusers;
	private String rejectusers;
	private String joinusers;
	private String untoken;
	private String priorusers;
	// 评论相关
	private String commentcount;
	private String firstcomment;
	private String viewuser;

	/**
	 * Returns 0, the Parcelable value saying the contents hold no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getActiveid() {
		return activeid;
	}

	public void setActiveid(int activeid) {
		this.activeid = activeid;
	}

	public int getUserid() {
		return userid;
	}

	/**
	 * Named setuserid with a lowercase u, unlike getUserid; callers must use this exact spelling.
	 */
	public void setuserid(int userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getHas_join() {
		return has_join;
	}

	public void setHas_join(int has_join) {
		this.has_join = has_join;
	}

	public String getActivitytype() {
		return activitytype;
	}

	public void setActivitytype(String activitytype) {
		this.activitytype = activitytype;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getExpenses() {
		return expenses;
	}

	public void setExpenses(String expenses) {
		this.expenses = expenses;
	}

	public String getActivityarea() {
		return activityarea;
	}

	public void setActivityarea(String activityarea) {
		this.activityarea = activityarea;
	}

	public String getContacter() {
		return contacter;
	}

	public void setContacter(String contacter) {
		this.contacter = contacter;
	}

	public String getPhonenum() {
		return phonenum;
	}

	public void setPhonenum(String phonenum) {
		this.phonenum = phonenum;
	}

	public String getActivitydetail() {
		return activitydetail;
	}

	public void setActivitydetail(String activitydetail) {
		this.activitydetail = activitydetail;
	}

	public String getActivityintro() {
		return activityintro;
	}

	public void setActivityintro(String activityintro) {
		this.activityintro = activityintro;
	}

	public String getIs_limit() {
		return is_limit;
	}

	public void setIs_limit(String is_limit) {
		this.is_limit = is_limit;
	}

	public String getQuota() {
		return quota;
	}

	public void setQuota(String quota) {
		this.quota = quota;
	}

	public String getActivestate() {
		return activestate;
	}

	public void setActivestate(String activestate) {
		this.activestate = activestate;
	}

	public String getAttachments() {
		return attachments;
	}

	public void setAttachments(String attachments) {
		this.attachments = attachments;
	}

	public String getReadusers() {
		return readusers;
	}

	public void setReadusers(String readusers) {
		this.readusers = readusers;
	}

	public String getRejectusers() {
		return rejectusers;
	}

	public void setRejectusers(String rejectusers) {
		this.rejectusers = rejectusers;
	}

	public String getJoinusers() {
		return joinusers;
	}

	public void setJoinusers(String joinusers) {
		this.joinusers = joinusers;
	}

	public String getUntoken() {
		return untoken;
	}

	public void setUntoken(String untoken) {
		this.untoken = untoken;
	}

	public String getPriorusers() {
		return priorusers;
	}

	public void setPriorusers(String priorusers) {
		this.priorusers = priorusers;
	}

	/**
	 * The count comes back as a string and must be parsed before any arithmetic.
	 */
	public String getCommentcount() {
		return commentcount;
	}

	public void setCommentcount(String commentcount) {
		this.commentcount = commentcount;
	}

	public String getFirstcomment() {
		return firstcomment;
	}

	public void setFirstcomment(String firstcomment) {
		this.firstcomment = firstcomment;
	}

	/**
	 * nowtime is kept apart from createtime, starttime and endtime; this class never compares any
	 * of these times itself.
	 */
	public String getNowtime() {
		return nowtime;
	}

	public void setNowtime(String nowtime) {
		this.nowtime = nowtime;
	}

	public String getViewuser() {
		return viewuser;
	}

	public void setViewuser(String viewuser) {
		this.viewuser = viewuser;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

}
