/*
 * A plain mutable record for one list entry, holding date, address, host and join-user fields,
 * task fields (task name, accepter, progress) and general ones such as title, content, status and
 * read flags. Some fields are public and read or written directly; the rest are private and
 * reached only through getter and setter pairs, which store and return values unchanged with no
 * checks. Nothing is computed, so every value is exactly what the filling code set, and unset
 * fields keep Java defaults.
 */
package cn.oa.android.api.types;

import java.util.ArrayList;

public class ListInfo implements ApiDataType {
    private int id;
    public String startdate,starttime,meetingaddress,endtime,hostname,joinusers,joinuserids,username;
    /**
     * The only field given a non-default start value: an entry counts as viewable until a caller
     * sets this to false.
     */
    public boolean canviewinfo=true;
    public String activestate ;
    public String  finishdate,remark;
    public String taskname,accepter;
    /**
     * Not created here, so it stays null until assigned; check for null before iterating.
     */
    public ArrayList<Archives$Contact> mContacts;
    public int projectid,percentcomplete;
    private String content;
    private boolean isTask;
    private String title;
    private int status;
    private String time;
    private int visitUserNo ;
    private int un_ReadNo ;
    private String mLabels;
    private String mAttachments;
    private int priority;
    public String createtime;
    private int typeId;
    private String taskId;
    private boolean is_Read;
    
    /** 回复类型 (计划，日报,周报，月报) */
    public int  replay,creator,userno ;
    public int modelid;
    /**
     * Separate from the private boolean is_Read: setting one never changes the other.
     */
    public int reply_count,is_read;
    public int readstatus,ismoresend;
    /** 是否参加会议 **/
    public int has_join;
    
    public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public String getmLabels() {
		return mLabels;
	}

	public void setmLabels(String mLabels) {
		this.mLabels = mLabels;
	}

	public String getmAttachments() {
		return mAttachments;
	}

	public void setmAttachments(String mAttachments) {
		this.mAttachments = mAttachments;
	}

	public int getVisitUserNo() {
		return visitUserNo;
	}

	public void setVisitUserNo(int visitUserNo) {
		this.visitUserNo = visitUserNo;
	}

	public int getUn_ReadNo() {
		return un_ReadNo;
	}

	public void setUn_ReadNo(int un_ReadNo) {
		this.un_ReadNo = un_ReadNo;
	}
    
    
    
    
    
    public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}
	
	

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public boolean getIs_Read() {
		return is_Read;
	}

	public void setIs_Read(boolean is_Read) {
		this.is_Read = is_Read;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean getIsTask() {
		return isTask;
	}

	public void setIsTask(boolean isTask) {
		this.isTask = isTask;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
	

	
	 
}
