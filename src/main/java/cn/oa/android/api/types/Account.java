/*
 * Plain holder for the login details saved on the phone, with public fields that callers set and
 * read directly; toString reports every field except the password.
 */
package cn.oa.android.api.types;

/**
 * 存放手机上账号、密码、企业号、自动登录-信息。 password无加密。
 */
public class Account {
	
	/**用户登陆账号*/
	public String account;
	/**密码无加密*/
	public String password;
	/**已保存的企业号*/
	public int enterpriseNo;
	/**上次记住密码*/
	public boolean rememberPwd;
	/**是否自动登陆*/
	public boolean autoLogin;
	/**上次记住的企业号*/
	public boolean rememberEnp;
	
	/**过期时间*/
	public long expiredtime;

	@Override
	public String toString() {
		return "account:" + account + " enterpriseNo:" + enterpriseNo
				+ " rememberPwd:" + rememberPwd + " autoLogin:" + autoLogin
				+ " rememberEnp:" + rememberEnp + " expiredtime:" + expiredtime;
	}

}
