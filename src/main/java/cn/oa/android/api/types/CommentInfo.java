/*
 * Mutable bean for one reply: author number and name, reply id, child reply count, content, data,
 * creation date, attachments as one string, a type and two booleans, showRetry and uploading.
 */
package cn.oa.android.api.types;

public class CommentInfo implements ApiDataType {
	private int userno;
	private String username;
	/**
	 * An int that is 0 until set; nothing here counts child replies.
	 */
	private int childReplyCount;
	private int replyid;
	private String data;
	private String content;
	private String createdate;
	/**
	 * A single string; splitting it into separate attachments is left to the caller.
	 */
	private String attachments;
	private int type;
	/**
	 * Both booleans start false and change only through their setters.
	 */
	private boolean showRetry;
	private boolean uploading;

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

	public int getChildReplyCount() {
		return childReplyCount;
	}

	public void setChildReplyCount(int childReplyCount) {
		this.childReplyCount = childReplyCount;
	}

	public int getReplyid() {
		return replyid;
	}

	public void setReplyid(int replyid) {
		this.replyid = replyid;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreatedate() {
		return createdate;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

	public String getAttachments() {
		return attachments;
	}

	public void setAttachments(String attachments) {
		this.attachments = attachments;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isShowRetry() {
		return showRetry;
	}

	public void setShowRetry(boolean showRetry) {
		this.showRetry = showRetry;
	}

	public boolean isUploading() {
		return uploading;
	}

	public void setUploading(boolean uploading) {
		this.uploading = uploading;
	}
}
