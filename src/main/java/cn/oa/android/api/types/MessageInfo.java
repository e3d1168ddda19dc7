/*
 * Carries one message row for a list: ids, title, sender name, content, avatar text, counts, type,
 * time texts and an open flag.
 */
package cn.oa.android.api.types;

public class MessageInfo implements ApiDataType {
	/**
	 * is_read is a public int with no getter or setter, so callers read and write the field
	 * directly.
	 */
	public int is_read;
	private int id;
	private int msgid;
	private String title;
	private String name;
	private String content;
	private String userlogo;
	/**
	 * itemCount is an int that stays 0 until set.
	 */
	private int itemCount;
	private String type;
	/**
	 * Both time values are kept as the server's text; nothing here parses or compares them.
	 */
	private String createtime;
	private String nowtime;
	/**
	 * canOpen is a string, not a boolean, so callers compare it as text.
	 */
	private String canOpen;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getMsgid() {
		return msgid;
	}

	public void setMsgid(int msgid) {
		this.msgid = msgid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setUserlogo(String userlogo) {
		this.userlogo = userlogo;
	}

	public int getItemCount() {
		return itemCount;
	}

	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getNowtime() {
		return nowtime;
	}

	public void setNowtime(String nowtime) {
		this.nowtime = nowtime;
	}

	public String getCanOpen() {
		return canOpen;
	}

	public void setCanOpen(String canOpen) {
		this.canOpen = canOpen;
	}
}
