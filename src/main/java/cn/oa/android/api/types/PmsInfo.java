/*
 * Holds one message record as plain fields: its sender, the recipient and copy lists, read
 * tracking, optional vote data, comment settings and a silent-push label string. Every getter and
 * setter reads or writes one field directly, with no checks, conversion or copying, so whatever a
 * caller sets is returned unchanged. The class declares Parcelable and ApiDataType, and toString
 * gives a one-line dump for logging. Several yes/no and count values are ints or strings, not
 * booleans or numbers, so callers compare or parse them themselves.
 */
package cn.oa.android.api.types;

import android.os.Parcel;
import android.os.Parcelable;

public class PmsInfo implements  Parcelable,ApiDataType {
	
	/**
	 * Accessor pair for the labels field; the method names are singular but the field is labels,
	 * so search for that name when tracing where the silent-push label is used.
	 */
	public String getLabel() {
		return labels;
	}
	public void setLabel(String label) {
		this.labels = label;
	}
	public int getIsmoresend() {
		return ismoresend;
	}
	/**
	 * The argument goes into ismoresend, whatever the parameter name; per that field's note, 1
	 * means the message is also sent to address-book members.
	 */
	public void setIsmoresend(int isreply) {
		this.ismoresend = isreply;
	}
	public String getMsgtousername() {
		return msgtousername;
	}
	public void setMsgtousername(String msgtousername) {
		this.msgtousername = msgtousername;
	}
	public String getCctousersname() {
		return cctousersname;
	}
	public void setCctousersname(String cctousersname) {
		this.cctousersname = cctousersname;
	}
	public String getUnReaders() {
		return unReaders;
	}
	public void setUnReaders(String unReaders) {
		this.unReaders = unReaders;
	}
	public String getCcReaders() {
		return ccReaders;
	}
	public void setCcReaders(String ccReaders) {
		this.ccReaders = ccReaders;
	}
	public String getCcUnReaders() {
		return ccUnReaders;
	}
	public void setCcUnReaders(String ccUnReaders) {
		this.ccUnReaders = ccUnReaders;
	}
	public String getHasReaders() {
		return hasReaders;
	}
	public void setHasReaders(String hasReaders) {
		this.hasReaders = hasReaders;
	}
	public String getDetail() {
		return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
	
	public String getVoteid() {
		return voteid;
	}
	public void setVoteid(String voteid) {
		this.voteid = voteid;
	}
	/**
	 * is_open is an int flag, not a boolean, and stays 0 until a setter runs.
	 */
	public int getIs_open() {
		return is_open;
	}
	public void setIs_open(int is_open) {
		this.is_open = is_open;
	}
	public String getDeadtime() {
		return deadtime;
	}
	public void setDeadtime(String deadtime) {
		this.deadtime = deadtime;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public int getVotetype() {
		return votetype;
	}
	/**
	 * Any int is stored as given; nothing here limits votetype to the 0, 1, 2 stage codes in the
	 * field note.
	 */
	public void setVotetype(int votetype) {
		this.votetype = votetype;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public int getVotestatus() {
		return votestatus;
	}
	public void setVotestatus(int votestatus) {
		this.votestatus = votestatus;
	}
	public String getSumittime() {
		return sumittime;
	}
	public void setSumittime(String sumittime) {
		this.sumittime = sumittime;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public int getPmsid() {
		return pmsid;
	}
	public void setPmsid(int pmsid) {
		this.pmsid = pmsid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public int getUserno() {
		return userno;
	}
	public void setUserno(int userno) {
		this.userno = userno;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getReadusers() {
		return readusers;
	}
	public void setReadusers(String readusers) {
		this.readusers = readusers;
	}
	public String getAttachments() {
		return attachments;
	}
	public void setAttachments(String attachments) {
		this.attachments = attachments;
	}
	public int getIs_read() {
		return is_read;
	}
	public void setIs_read(int is_read) {
		this.is_read = is_read;
	}
	
	
	public int getReply() {
		return reply;
	}
	public void setReply(int reply) {
		this.reply = reply;
	}
	
	
	public String getFirstcomment() {
		return firstcomment;
	}
	public void setFirstcomment(String firstcomment) {
		this.firstcomment = firstcomment;
	}
	/**
	 * The count is kept as text, "0" on a new object, so arithmetic needs a parse such as
	 * Integer.parseInt first.
	 */
	public String getCommentcount() {
		return commentcount;
	}
	public void setCommentcount(String commentcount) {
		this.commentcount = commentcount;
	}
	public String getNowtime() {
		return nowtime;
	}
	public void setNowtime(String nowtime) {
		this.nowtime = nowtime;
	}

	public String getCctousers() {
		return cctousers;
	}
	public void setCctousers(String cctousers) {
		this.cctousers = cctousers;
	}
	/**
	 * Joins every field except labels and ismoresend into one string; null fields print as the
	 * text null, so the call cannot fail on unset values.
	 */
	@Override
	public String toString() {
		return "PmsInfo [pmsid=" + pmsid + ", title=" + title + ", content="
				+ content + ", createtime=" + createtime + ", deadtime="
				+ deadtime + ", userno=" + userno + ", username=" + username
				+ ", readusers=" + readusers + ", attachments=" + attachments
				+ ", is_read=" + is_read + ", reply=" + reply + ", count="
				+ count + ", type=" + type + ", votetype=" + votetype
				+ ", data=" + data + ", votestatus=" + votestatus
				+ ", sumittime=" + sumittime + ", is_open=" + is_open
				+ ", voteid=" + voteid + ", firstcomment=" + firstcomment
				+ ", commentcount=" + commentcount + ", nowtime=" + nowtime
				+ ", detail=" + detail + ", hasReaders=" + hasReaders
				+ ", cctousers=" + cctousers + ", unReaders=" + unReaders + ", ccReaders="
				+ ccReaders + ", ccUnReaders=" + ccUnReaders
				+ ", msgtousername=" + msgtousername + ", cctousersname="
				+ cctousersname + "]";
	}
	/**
	 * Fields come after the accessors; all are private and reachable only through the getters and
	 * setters above.
	 */
	private int pmsid;
	private String title;
	private String content;//消息内容
	private String createtime;//创建时间
	//消息模板 消息为空的情况下出现
	private String detail;
	private String voteid;
	private String deadtime;
	private int userno;//sender
	private String username;//发送人姓名
	private String readusers;//阅读者 空表示wu
	private String attachments;//附件
	private int is_read;//阅读情况
	private int reply;//是否被回复过 0否 1是
	private int count;//问题专用 5人已参与
	private String cctousers;
	private String cctousersname;
	private String msgtousername;
	/**
	 * The four reader fields hold user numbers joined by commas in one string, for example 12,34,
	 * so finding one user means splitting the text.
	 */
	private String hasReaders;//有阅读人 userno1,userno2
	private String unReaders;//未阅读人 userno1,userno2
	private String ccReaders;//有抄送第人 userno1,userno2
	private String ccUnReaders;//未抄送第人 userno1,userno2
	private String type;//投票内容 单选 多选
	private int votetype;//投票状态 0未开始1已开始2已结束
	private String data;//投票内容 
	private int is_open;//投票公开的
	private int votestatus;//是否参与过投票 0没有参与 1没有
	private String sumittime;//参与投票时间
	private int ismoresend;//1 同时发送给通讯录成员
	private String labels;//设置的静默推送标签
	//评论
	private String firstcomment="false";//true需获取评论数,false 不需要
	private String commentcount="0";
	private String nowtime="";
	/**
	 * A return of 0 tells the Parcelable framework that the parceled form holds no special objects
	 * such as file descriptors.
	 */
	public int describeContents() {
		return 0;
	}
	public void writeToParcel(Parcel dest, int flags) {
		
	}
}
