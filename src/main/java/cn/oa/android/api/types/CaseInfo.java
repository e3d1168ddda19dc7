/*
 * Carries one workflow case as a mutable bean: its id and title, creator, the form as structure,
 * abstract and detail strings, the process and current step, approval counts and who acts next.
 * Each instance field is read and written through its own getter and setter with no checks or
 * conversions, so values come back exactly as they were set. The static nested BackStep holds one
 * step entry with a name, an id and user names as public strings, and the case keeps a list of
 * them by reference.
 */
package cn.oa.android.api.types;

import java.io.Serializable;
import java.util.List;

public class CaseInfo implements ApiDataType,Serializable{
	/**
	 * Fixes the serialized stream version, so instances written before a compatible field change
	 * can still be read back; changing this number makes older serialized instances unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private int caseid;//文件id
	private int priority;//紧急程度
	/**
	 * Plain int with no range check, so any value passed to setStatus is stored as given.
	 */
	private int status;//0：待办；1：已办;2:办结);3：审批中
	private String casetitle;//文件标题
	private String createtime;//创建时间 yyyy-MM-dd HH:mm:ss 
	private String form_abstract;//表单核心内容
	private String form;//表单结构
	private int processid;//流程Id
	private String creator;//发起者名字
	private int creatorid;
	private String detail;  // 表单详细内容
	private String process;
	private int canopt;
	/**
	 * The explicit 0 matches the int default; both vote counts change only through their setters
	 * and are never derived from other fields here.
	 */
	private int agree_member = 0;//同意人数
	private int reject_member = 0;//反对人数
	private String approvers;//下一步处理人
	private int currstep;//当前步骤序号
	/**
	 * Kept as text rather than a boolean, so readers must match the exact letters and case, and it
	 * is null until set.
	 */
	private String freeStep;//自由步骤，当前是否是自由步骤，Y表示是，N表示不是
	private String curuser;//当前办理人
	private String steptype;//步骤属性
	private String stepTypeDes;//步骤属性描述
	private int count;
	/**
	 * Starts as an empty string rather than null, so getNowtime on a fresh instance returns "" and
	 * callers can concatenate it without a null check.
	 */
	private String nowtime ="";
	private int repeatApproved;//审批意见是否叠加
	private int canUpdate;//审批意见是否可以更新，专供议题管理流程使用
	private String firstcomment;//首条审批意见
	private int commentcount;// 审批意见数
	private int hasInvited;

	//json结构
	private List<BackStep> backSteps;
	/**
	 * Static nested, so it can be built without an enclosing CaseInfo; its fields are public and
	 * have no accessors.
	 */
	public static class BackStep{
		public String name;//步骤名称
		public String id ;//审批类型,batchApprove 会签，或审批直接传的步骤名称
		public String username ;//当前在线用户名，如果审批人为多人，则以分号分隔 (总是传)
	}
	private int formid;
	private int mode;
	
	/**
	 * A numeric time kept separately from the createtime and nowtime strings; nothing here
	 * converts between them.
	 */
	private long newTime;
	
	//被邀请人数
	private int isInvite;
	
	public int getHasInvited() {
		return hasInvited;
	}

	public void setHasInvited(int hasInvited) {
		this.hasInvited = hasInvited;
	}

	public int getIsInvite() {
		return isInvite;
	}

	public void setIsInvite(int isInvite) {
		this.isInvite = isInvite;
	}

	public String getStepTypeDes() {
		return stepTypeDes;
	}

	public void setStepTypeDes(String stepTypeDes) {
		this.stepTypeDes = stepTypeDes;
	}
	
	

	public int getRepeatApproved() {
		return repeatApproved;
	}

	public void setRepeatApproved(int repeatApproved) {
		this.repeatApproved = repeatApproved;
	}

	public int getCanUpdate() {
		return canUpdate;
	}

	public void setCanUpdate(int canUpdate) {
		this.canUpdate = canUpdate;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public long getNewTime() {
		return newTime;
	}

	public void setNewTime(long newTime) {
		this.newTime = newTime;
	}
	
	
	//摘要信息
	private String absInfo;

	public String getAbsInfo() {
		return absInfo;
	}

	public void setAbsInfo(String absInfo) {
		this.absInfo = absInfo;
	}

	public List<BackStep> getBackSteps() {
		return backSteps;
	}

	private String applicantdata;

	public String getApplicantdata() {
		return applicantdata;
	}

	public void setApplicantdata(String applicantdata) {
		this.applicantdata = applicantdata;
	}

	private String applicantPosition;
	private String applicantDepartment;
	
	public String getApplicantPosition() {
		return applicantPosition;
	}

	public void setApplicantPosition(String applicantPosition) {
		this.applicantPosition = applicantPosition;
	}

	public String getApplicantDepartment() {
		return applicantDepartment;
	}

	public void setApplicantDepartment(String applicantDepartment) {
		this.applicantDepartment = applicantDepartment;
	}

	public void setBackSteps(List<BackStep> backSteps) {
		this.backSteps = backSteps;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getSteptype() {
		return steptype;
	}

	public void setSteptype(String steptype) {
		this.steptype = steptype;
	}

	public String getCuruser() {
		return curuser;
	}

	public void setCuruser(String curuser) {
		this.curuser = curuser;
	}

	public String getFreeStep() {
		return freeStep;
	}

	public void setFreeStep(String freeStep) {
		this.freeStep = freeStep;
	}

	public int getCurrstep() {
		return currstep;
	}

	public void setCurrstep(int currstep) {
		this.currstep = currstep;
	}

	public int getAgree_member() {
		return agree_member;
	}

	public void setAgree_member(int agree_member) {
		this.agree_member = agree_member;
	}

	public int getReject_member() {
		return reject_member;
	}

	public void setReject_member(int reject_member) {
		this.reject_member = reject_member;
	}

	public String getApprovers() {
		return approvers;
	}

	public void setApprovers(String approvers) {
		this.approvers = approvers;
	}

	public int getCanopt() {
		return canopt;
	}

	public void setCanopt(int canopt) {
		this.canopt = canopt;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getProcess() {
		return process;
	}

	public void setProcess(String process) {
		this.process = process;
	}

	public int getCreatorid() {
		return creatorid;
	}

	public void setCreatorid(int creatorid) {
		this.creatorid = creatorid;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getForm() {
		return form;
	}

	public void setForm(String form) {
		this.form = form;
	}

	public int getProcessid() {
		return processid;
	}

	public void setProcessid(int processid) {
		this.processid = processid;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public int getCaseid() {
		return caseid;
	}

	public void setCaseid(int caseid) {
		this.caseid = caseid;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getCasetitle() {
		return casetitle;
	}

	public void setCasetitle(String casetitle) {
		this.casetitle = casetitle;
	}

	public String getNowtime() {
		return nowtime;
	}

	public void setNowtime(String nowtime) {
		this.nowtime = nowtime;
	}

	public String getForm_abstract() {
		return form_abstract;
	}

	public void setForm_abstract(String form_abstract) {
		this.form_abstract = form_abstract;
	}

	public String getFirstcomment() {
		return firstcomment;
	}

	public void setFirstcomment(String firstcomment) {
		this.firstcomment = firstcomment;
	}

	public int getCommentcount() {
		return commentcount;
	}

	public void setCommentcount(int commentcount) {
		this.commentcount = commentcount;
	}

	
	
	public int getFormid() {
		return formid;
	}

	public void setFormid(int formid) {
		this.formid = formid;
	}

	/**
	 * Builds a one-line dump of most fields. stepTypeDes, repeatApproved, canUpdate, hasInvited,
	 * isInvite, mode and the applicant position and department are left out, so a new field
	 * appears only if it is added to this expression by hand. backSteps prints through
	 * List.toString, and since BackStep has no toString, each entry shows in the default
	 * class-name-and-hash form.
	 */
	@Override
	public String toString() {
		return "CaseInfo [caseid=" + caseid + ", priority=" + priority
				+ ", status=" + status + ", casetitle=" + casetitle
				+ ", createtime=" + createtime + ", form_abstract="
				+ form_abstract + ", form=" + form + ", processid=" + processid
				+ ", creator=" + creator + ", creatorid=" + creatorid
				+ ", detail=" + detail + ", process=" + process + ", canopt="
				+ canopt + ", agree_member=" + agree_member
				+ ", reject_member=" + reject_member + ", approvers="
				+ approvers + ", currstep=" + currstep + ", freeStep="
				+ freeStep + ", curuser=" + curuser + ", steptype=" + steptype
				+ ", count=" + count + ", nowtime=" + nowtime + ", backSteps="
				+ backSteps + ", formid=" + formid + ", firstcomment="
				+ firstcomment + ", commentcount=" + commentcount
				+ ", applicantdata=" + applicantdata + ", absInfo=" + absInfo
				+ ", newTime=" + newTime + "]";
	}

}
