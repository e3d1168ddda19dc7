/*
 * Holds one news item: category, publisher, title, content, dates, read and receipt user lists,
 * attachments, comment settings and a pin flag. Some fields are public and also have getters and
 * setters, so direct access and the accessors touch the same value; the rest are private. A few
 * fields start with set values: nowtime "", firstcomment "false", commentcount "0" and istop 0.
 * toString reports only the three comment and view flags.
 */
package cn.oa.android.api.types;

import android.os.Parcel;
import android.os.Parcelable;

public class NewsInfo implements Parcelable, ApiDataType {
    /** 信息分类id **/
    public String newscategoryid,newscategoryname,unreadusers;

    /** 总条目 **/
    private int count;

    /** 回执人，附件 **/
    private String receiptusers, attachments;

    /** 信息是否已读 **/
    private boolean is_read;

    /** 信息内容**/
    private String content;

    /** 已读人员 **/
    private String readusers;

    /** 发布人 **/
    private String username;

    /** 信息id **/
    private int newsid;

    /** 信息标题 **/
    private String title;

    /** 发布日期 **/
    private String publishdate;

    /** 发布人ID **/
    private int userno;

    /** 当前时间 **/
    private String nowtime = "";

    /** 首页显示一条评论 **/
    private String firstcomment = "false";

    /** 评论总数 **/
    private String commentcount = "0";

    /** 是否置顶 0-否  1-是 **/
    private int istop = 0;

    /** 是否可评论 **/
    private boolean cancomment;

    /** 优先接收人id **/
    private String prior_users;

    /**
     * Reads the public newscategoryid field, which callers may also change directly without this
     * setter.
     */
    public String getNewscategoryid() {
		return newscategoryid;
	}

	public void setNewscategoryid(String newscategoryid) {
		this.newscategoryid = newscategoryid;
	}

	public String getNewscategoryname() {
		return newscategoryname;
	}

	public void setNewscategoryname(String newscategoryname) {
		this.newscategoryname = newscategoryname;
	}

	public String getUnreadusers() {
        return unreadusers;
    }

    public void setUnreadusers(String unreadusers) {
        this.unreadusers = unreadusers;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Receipt users and attachments are raw strings; no splitting or parsing happens here.
     */
    public String getReceiptusers() {
        return receiptusers;
    }

    public void setReceiptusers(String receiptusers) {
        this.receiptusers = receiptusers;
    }

    public boolean getIs_read() {
        return is_read;
    }

    public void setIs_read(boolean is_read) {
        this.is_read = is_read;
    }

    public String getAttachments() {
        return attachments;
    }

    public void setAttachments(String attachments) {
        this.attachments = attachments;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReadusers() {
        return readusers;
    }

    public void setReadusers(String readusers) {
        this.readusers = readusers;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getNewsid() {
        return newsid;
    }

    public void setNewsid(int newsid) {
        this.newsid = newsid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPublishdate() {
        return publishdate;
    }

    public void setPublishdate(String publishdate) {
        this.publishdate = publishdate;
    }

    public int getUserno() {
        return userno;
    }

    public void setUserno(int userno) {
        this.userno = userno;
    }

    public String getNowtime() {
        return nowtime;
    }

    public void setNowtime(String nowtime) {
        this.nowtime = nowtime;
    }

    /**
     * Returns a String, not a boolean: the default is the text "false", so tests must use equals
     * or Boolean.parseBoolean.
     */
    public String getFirstcomment() {
        return firstcomment;
    }

    public void setFirstcomment(String firstcomment) {
        this.firstcomment = firstcomment;
    }

    /**
     * Comment count as text, "0" by default; turning it into a number means parsing, and a
     * non-numeric string set here would make Integer.parseInt throw NumberFormatException.
     */
    public String getCommentcount() {
        return commentcount;
    }

    public void setCommentcount(String commentcount) {
        this.commentcount = commentcount;
    }

    /**
     * Returns the stored int as is; the field note allows 0 and 1, but other values are not
     * rejected.
     */
    public int getIstop() {
        return istop;
    }

    public void setIstop(int istop) {
        this.istop = istop;
    }

    /**
     * cancomment is independent of the public showComment; the class never sets one from the
     * other.
     */
    public boolean getCancomment() {
        return cancomment;
    }

    public void setCancomment(boolean cancomment) {
        this.cancomment = cancomment;
    }

    public String getPrior_users() {
        return prior_users;
    }

    public void setPrior_users(String prior_users) {
        this.prior_users = prior_users;
    }

    /**
     * Returns 0: no file descriptors in the flattened form.
     */
    @Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

	/**是否可查看*/
    public boolean canview;
    /** 是否评论开放*/
    public boolean showComment;

    /**
     * Public int with no accessor, and not shown by toString.
     */
    public int isShowUsers;
    /**
     * Concatenates the labels with no separators; with all three flags false the result is
     * 是否允许评论:false是否公开评论:falsecanview:false.
     */
    public String toString(){
    	return "是否允许评论:"+cancomment+"是否公开评论:"+showComment+"canview:" + canview;
    }

}
