/*
 * Holds one task record behind getters and setters: dates as strings, people as names and id
 * strings, and progress and status as ints. It can be passed between Android components as a
 * Parcelable. writeToParcel emits a fixed sequence of strings and ints. TaskInfoCreator, reached
 * through CREATOR, reads the same sequence back into a fresh instance through the setters, so the
 * two lists must always be edited together and kept in identical order. subtask, commentcount and
 * firstcomment are not in that sequence, so a rebuilt copy carries their initial values instead.
 * toString prints every field, including those three.
 */
package cn.oa.android.api.types;

import android.os.Parcel;
import android.os.Parcelable;

public class TaskInfo implements Parcelable, ApiDataType {
	/**
	 * Android finds this public static field by name when rebuilding a TaskInfo from a Parcel. It
	 * delegates to TaskInfoCreator, whose reads mirror writeToParcel step for step.
	 */
	public static final Parcelable.Creator<TaskInfo> CREATOR = new TaskInfoCreator();
	private String name;
	private int id;
	private int projectId;
	private int parentid;// 父节点的id
	private String startdate;// 开始时间
	private String finishdate;// 计划完成时间
	private int percentcomplete;// 完成百分比
	private int status;// 任务状态
	// 1,准备,2,执行,3,完成
	private String joinusers = ""; // 参与人的名字
	private String accepter;// 验收人的名字
	private String notes;
	private String avatars;// 人员头像
	private String joinuserids;
	private int creatorid;
	private int count;// 任务下面的子任务数目
	private int prority;// 值越大越重要 0最不重要 10最重要
	private int accepteruserid;
	private String acceptancetime;// 验收时间
	private String acceptancename;
	private String attachments;
	private String createtime;
	/**
	 * Same empty-string start as joinusers. It is parceled, so the sender's value replaces it on
	 * the receiving side.
	 */
	private String nowtime = "";// 当前时间
	private String subtask;
	private int handeler; // 审核人
	private int modelid; // 系统任务的标志,是否为系统任务以及类型 1是绩效任务
	private String shareState; // 分享状态 0-不分享 1-分享
	private String shareNo;
	private String shareName;
	private String category; // 分类
	/**
	 * Kept as a string with "0" as its start value. Neither this nor firstcomment is written to
	 * the parcel, so an unparceled copy always shows "0" and "" here, whatever the sender held.
	 */
	private String commentcount = "0";
	private String firstcomment = "";

	public int getHandeler() {
		return handeler;
	}

	public void setHandeler(int handeler) {
		this.handeler = handeler;
	}

	public String getSubtask() {
		return subtask;
	}

	public void setSubtask(String subtask) {
		this.subtask = subtask;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getAttachments() {
		return attachments;
	}

	public void setAttachments(String attachments) {
		this.attachments = attachments;
	}

	public int getAccepteruserid() {
		return accepteruserid;
	}

	public void setAccepteruserid(int accepteruserid) {
		this.accepteruserid = accepteruserid;
	}

	public String getAcceptancetime() {
		return acceptancetime;
	}

	public void setAcceptancetime(String acceptancetime) {
		this.acceptancetime = acceptancetime;
	}

	public String getAcceptancename() {
		return acceptancename;
	}

	public void setAcceptancename(String acceptancename) {
		this.acceptancename = acceptancename;
	}

	public int getPrority() {
		return prority;
	}

	public void setPrority(int prority) {
		this.prority = prority;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getCreatorid() {
		return creatorid;
	}

	public void setCreatorid(int creatorid) {
		this.creatorid = creatorid;
	}

	public String getJoinuserids() {
		return joinuserids;
	}

	public void setJoinuserids(String joinuserids) {
		this.joinuserids = joinuserids;
	}

	public String getAvatars() {
		return avatars;
	}

	public void setAvatars(String avatars) {
		this.avatars = avatars;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getParentid() {
		return parentid;
	}

	public void setParentid(int parentid) {
		this.parentid = parentid;
	}

	public int getProjectId() {
		return projectId;
	}

	public void setProjectId(int projectId) {
		this.projectId = projectId;
	}

	public String getStartdate() {
		return startdate;
	}

	public void setStartdate(String startdate) {
		this.startdate = startdate;
	}

	public String getFinishdate() {
		return finishdate;
	}

	public void setFinishdate(String finishdate) {
		this.finishdate = finishdate;
	}

	public int getPercentcomplete() {
		return percentcomplete;
	}

	public void setPercentcomplete(int percentcomplete) {
		this.percentcomplete = percentcomplete;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getJoinusers() {
		return joinusers;
	}

	public void setJoinusers(String joinusers) {
		this.joinusers = joinusers;
	}

	public String getAccepter() {
		return accepter;
	}

	public void setAccepter(String accepter) {
		this.accepter = accepter;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getNowtime() {
		return nowtime;
	}

	public void setNowtime(String nowtime) {
		this.nowtime = nowtime;
	}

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

	public int getModelid() {
		return modelid;
	}

	public void setModelid(int modelid) {
		this.modelid = modelid;
	}

	@Override
	public int describeContents() {
		// Returns 0 because only strings and ints are written, with no file descriptors.
		return 0;
	}

	public String getShareState() {
		return shareState;
	}

	public void setShareState(String shareState) {
		this.shareState = shareState;
	}

	public String getShareNo() {
		return shareNo;
	}

	public void setShareNo(String shareNo) {
		this.shareNo = shareNo;
	}

	public String getShareName() {
		return shareName;
	}

	public void setShareName(String shareName) {
		this.shareName = shareName;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	/**
	 * A value's position is its only identity in the parcel, because reading relies on type and
	 * order alone. Inserting, removing or swapping a line here without the same change in
	 * TaskInfoCreator shifts every later value into the wrong field.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(name);
		out.writeInt(id);
		out.writeInt(projectId);
		out.writeInt(parentid);
		out.writeString(startdate);
		out.writeString(finishdate);
		out.writeInt(percentcomplete);
		out.writeInt(status);
		out.writeString(joinusers);
		out.writeString(accepter);
		out.writeString(notes);
		out.writeString(avatars);
		out.writeString(joinuserids);
		out.writeInt(creatorid);
		out.writeInt(count);
		out.writeInt(prority);
		out.writeInt(accepteruserid);
		out.writeString(acceptancetime);
		out.writeString(acceptancename);
		out.writeString(attachments);
		out.writeString(createtime);
		out.writeString(nowtime);
		// handeler is written after nowtime rather than at its declaration spot. The creator reads
		// it at this same point, and only the stream order matters.
		out.writeInt(handeler);
		out.writeString(shareState);
		out.writeString(shareNo);
		out.writeString(shareName);
		// modelid likewise sits between shareName and category in the stream.
		out.writeInt(modelid);
		out.writeString(category);
	}

	/**
	 * Lists all fields, including subtask, commentcount and firstcomment, which the parcel drops.
	 */
	@Override
	public String toString() {
		return "TaskInfo [name=" + name + ", id=" + id + ", projectId="
				+ projectId + ", parentid=" + parentid + ", startdate="
				+ startdate + ", finishdate=" + finishdate
				+ ", percentcomplete=" + percentcomplete + ", status=" + status
				+ ", joinusers=" + joinusers + ", accepter=" + accepter
				+ ", notes=" + notes + ", avatars=" + avatars
				+ ", joinuserids=" + joinuserids + ", creatorid=" + creatorid
				+ ", count=" + count + ", prority=" + prority
				+ ", accepteruserid=" + accepteruserid + ", acceptancetime="
				+ acceptancetime + ", acceptancename=" + acceptancename
				+ ", attachments=" + attachments + ", createtime=" + createtime
				+ ", nowtime=" + nowtime + ", subtask=" + subtask
				+ ", handeler=" + handeler + ", modelid=" + modelid
				+ ", shareState=" + shareState + ", shareNo=" + shareNo
				+ ", shareName=" + shareName + ", category=" + category
				+ ", commentcount=" + commentcount + ", firstcomment="
				+ firstcomment + "]";
	}
}
