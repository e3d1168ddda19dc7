/*
 * Carries one message record between the API layer and its callers as a plain bean, with one
 * getter and one setter per field and no checks or conversion.
 */
package cn.oa.android.api.types;

public class JoinMessageInfo implements ApiDataType {
	private String msgid;
	/**
	 * enterpriseno and status are ints that stay 0 until set, while msgid and applayuserno are
	 * kept as strings, so code matching on them must compare text with equals rather than numbers.
	 */
	private int enterpriseno;
	private String name;
	private String applayuserno;
	private String title;
	private String content;
	private String createtime;
	private String msg;
	private int status;

	public String getMsgid() {
		return msgid;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

	public int getEnterpriseno() {
		return enterpriseno;
	}

	public void setEnterpriseno(int enterpriseno) {
		this.enterpriseno = enterpriseno;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getApplayuserno() {
		return applayuserno;
	}

	public void setApplayuserno(String applayuserno) {
		this.applayuserno = applayuserno;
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

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
