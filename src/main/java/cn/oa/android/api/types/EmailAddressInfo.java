/*
 * Mutable settings for one mail account: id, address, nickname, password, type, and POP and SMTP
 * servers with their ports. It does not implement ApiDataType, so the Parser<? extends
 * ApiDataType> path in AbstractHttpApi cannot return it.
 */
package cn.oa.android.api.types;

public class EmailAddressInfo {
	private int id;
	/**
	 * The field and its accessors use the spelling adress; renaming one means renaming all three.
	 */
	private String adress;
	private String nickname;
	private String password;
	private String type;
	private String popserver;
	/**
	 * Ports are strings; Integer.parseInt on them throws NumberFormatException for empty or
	 * non-numeric text.
	 */
	private String popport;
	private String smtpserver;
	private String smtpport;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAdress() {
		return adress;
	}

	public void setAdress(String adress) {
		this.adress = adress;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPopserver() {
		return popserver;
	}

	public void setPopserver(String popserver) {
		this.popserver = popserver;
	}

	public String getPopport() {
		return popport;
	}

	public void setPopport(String popport) {
		this.popport = popport;
	}

	public String getSmtpserver() {
		return smtpserver;
	}

	public void setSmtpserver(String smtpserver) {
		this.smtpserver = smtpserver;
	}

	public String getSmtpport() {
		return smtpport;
	}

	public void setSmtpport(String smtpport) {
		this.smtpport = smtpport;
	}
}
