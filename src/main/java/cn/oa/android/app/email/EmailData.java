/*
 * Provides lookup tables and connection checks for mail accounts. Given an address, it finds the
 * POP3, IMAP or SMTP host from the domain after "@". Given a host, it finds the port, falling back
 * to 110, 25 or 143 when the host is not listed. getProperties turns an EmailAddressInfo into
 * JavaMail session properties for one protocol, and checkreceive and checksend use those
 * properties to test-connect with the stored credentials. Every map is rebuilt on each call, and
 * the static account fields are not touched in this file.
 */
package cn.oa.android.app.email;

import cn.oa.android.api.types.EmailAddressInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.mail.AuthenticationFailedException;
import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;

public class EmailData {
	/**
	 * Shared static holders for account data; nothing in this class reads or writes them.
	 */
	public static EmailAddressInfo firstAddress = null;
	public static EmailAddressInfo secondAddress = null;
	public static String defaultAddress = null;

	public static String[] supportedDomains = { "189.cn", "163.com", "126.com",
			"qq.com", "sina.com", "sohu.com", "gmail.com", "139.com" };

	/**
	 * 邮箱域名到其发送邮箱服务器地址的映射
	 */
	public static Map<String, String> getSMTPserver() {
		// A new map is built on each call, so a caller can change its copy without affecting other
		// callers.
		Map<String, String> map = new HashMap<String, String>();
		map.put("189.cn", "smtp.189.cn");
		map.put("163.com", "smtp.163.com");
		map.put("126.com", "smtp.126.com");
		map.put("qq.com", "smtp.qq.com");
		map.put("sina.com", "smtp.sina.com");
		map.put("sohu.com", "smtp.sohu.com");
		map.put("gmail.com", "smtp.gmail.com");
		map.put("company.example", "smtp.company.example");
		return map;
	}

	/**
	 * 邮箱域名到其收件邮箱服务器地址的映射
	 */
	public static Map<String, String> getPOPserver() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("189.cn", "pop.189.cn");
		map.put("163.com", "pop.163.com");
		map.put("126.com", "pop.126.com");
		map.put("qq.com", "pop.qq.com");
		map.put("sina.com", "pop.sina.com");
		map.put("sohu.com", "pop3.sohu.com");
		map.put("gmail.com", "pop.gmail.com");
		map.put("company.example", "pop.company.example");
		return map;

	}

	public static Map<String, String> getIMAPserver() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("189.cn", "imap.189.cn");
		map.put("163.com", "imap.163.com");
		map.put("126.com", "imap.126.com");
		map.put("qq.com", "imap.qq.com");
		map.put("sina.com", "imap.sina.com");
		map.put("sohu.com", "imap.sohu.com");
		map.put("gmail.com", "imap.gmail.com");
		map.put("company.example", "imap.company.example");
		return map;

	}

	/**
	 * 对部分使用非默认POP端口的邮箱服务器，提供其端口
	 */
	public static Map<String, String> getPOP3port() {
		// Lists only hosts whose POP3 port differs from the default; getPOP3port(String) supplies
		// 110 for all others.
		Map<String, String> map = new HashMap<String, String>();
		// 收件地址
		map.put("pop.gmail.com", "995");
		return map;
	}

	/**
	 * 对部分使用非默认SMTP端口的邮箱服务器，提供其端口
	 */
	public static Map<String, String> getSMTPport() {
		Map<String, String> map = new HashMap<String, String>();
		// 发件地址
		map.put("smtp.gmail.com", "587");
		return map;
	}

	public static Map<String, String> getIMAPport() {
		Map<String, String> map = new HashMap<String, String>();
		// 收件地址
		map.put("imap.gmail.com", "993");
		return map;
	}

	public static String getPOP3port(String popserver) {
		Map<String, String> map = getPOP3port();
		// For example, "pop.gmail.com" gives "995", while "pop.163.com" is not listed and gives
		// "110".
		String port = "110";
		if (map.containsKey(popserver)) {
			port = map.get(popserver);
		}
		return port;
	}

	public static String getSMTPport(String smtpserver) {
		Map<String, String> map = getSMTPport();
		// For example, "smtp.gmail.com" gives "587"; any unlisted host gives "25".
		String port = "25";
		if (map.containsKey(smtpserver)) {
			port = map.get(smtpserver);
		}
		return port;
	}

	public static String getIMAPport(String imapserver) {
		Map<String, String> map = getIMAPport();
		// For example, "imap.gmail.com" gives "993"; any unlisted host gives "143".
		String port = "143";
		if (map.containsKey(imapserver)) {
			port = map.get(imapserver);
		}
		return port;
	}

	public static String getSMTPserver(String address) {
		String saddress = "";
		Map<String, String> server = EmailData.getSMTPserver();
		int start = address.indexOf("@");
		if (start >= 0) {
			String domain = address.substring(start + 1);
			if (server.containsKey(domain)) {
				saddress = server.get(domain);
			}
		}
		return saddress;
	}

	public static String getPOPserver(String address) {
		String paddress = "";
		Map<String, String> server = EmailData.getPOPserver();
		int start = address.indexOf("@");
		if (start >= 0) {
			String domain = address.substring(start + 1);
			if (server.containsKey(domain)) {
				paddress = server.get(domain);
			}
		}
		return paddress;
	}

	public static String getIMAPserver(String address) {
		// Uses the same domain rule; an unknown domain yields "".
		String imapaddress = "";
		Map<String, String> server = EmailData.getIMAPserver();
		int start = address.indexOf("@");
		if (start >= 0) {
			String domain = address.substring(start + 1);
			if (server.containsKey(domain)) {
				imapaddress = server.get(domain);
			}
		}
		return imapaddress;
	}

	// 构造连接服务器需要的附加信息
	public static Properties getProperties(String sType, EmailAddressInfo ead) {
		// sType must be exactly "pop3", "imap" or "smtp"; any other value returns empty
		// Properties. The timeout is 20000 milliseconds.
		Properties properties = new Properties();
		if (sType.equals("pop3")) {
			properties.put("mail.pop3.host", ead.getPopserver());
			properties.put("mail.pop3.port", ead.getPopport());
			properties.put("mail.pop3.auth", "true");
			properties.put("mail.pop3.timeout", 20000);

			// gmail 需要
			if (ead.getPopserver().indexOf("gmail.com") > 0) {
				properties.put("mail.pop3.socketFactory.class",
						"javax.net.ssl.SSLSocketFactory");
				properties.put("mail.pop3.socketFactory.fallback", "false");
				properties.put("mail.pop3.socketFactory.port", ead.getPopport());
			}

		} else if (sType.equals("imap")) {
			// IMAP takes its host and port from the popserver and popport fields; the account
			// holds no separate IMAP fields.
			properties.put("mail.imap.host", ead.getPopserver());
			properties.put("mail.imap.port", ead.getPopport());
			properties.put("mail.imap.auth", "true");
			properties.put("mail.imap.timeout", 20000);

			// gmail 需要
			if (ead.getPopserver().indexOf("gmail.com") > 0) {
				properties.put("mail.imap.socketFactory.class",
						"javax.net.ssl.SSLSocketFactory");
				properties.put("mail.imap.socketFactory.fallback", "false");
				properties.put("mail.imap.socketFactory.port", ead.getPopport());
			}
		} else if (sType.equals("smtp")) {
			properties.put("mail.smtp.host", ead.getSmtpserver());
			properties.put("mail.smtp.port", ead.getSmtpport());
			properties.put("mail.smtp.auth", "true");
			properties.put("mail.smtp.timeout", 20000);

			// gmail 需要
			if (ead.getSmtpserver().indexOf("gmail.com") > 0) {
				properties.put("mail.smtp.socketFactory.fallback", "false");
				properties.put("mail.smtp.socketFactory.port",
						ead.getSmtpport());
				properties.put("mail.smtp.starttls.enable", "true");
			}

		}
		return properties;
	}

	// 取邮箱：0 失败，1 成功，2 认证失败
	public static int checkreceive(EmailAddressInfo ead) {
		// The account type is used both to choose the properties and as the store protocol, so it
		// must be "pop3" or "imap". Any other value makes getStore fail, and the result stays 0.
		int receivecheck = 0;
		try {
			Session session = Session.getInstance(
					EmailData.getProperties(ead.getType(), ead), null);
			String address = ead.getAdress();
			Store store = session.getStore(ead.getType());
			// An address without "@" makes substring(0, -1) throw. The generic catch handles that,
			// and the result is 0.
			System.out.println("address"
					+ address.substring(0, address.indexOf("@")));
			// Logs in with the full address as the user name. The result becomes 1 only if connect
			// returns, and it is still 1 if close then fails.
			store.connect(address, ead.getPassword());
			receivecheck = 1;
			store.close();
		} catch (AuthenticationFailedException e) {
			e.printStackTrace();
			receivecheck = 2;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return receivecheck;
	}

	// 发送邮箱
	// 检测用户输入邮箱地址：1 成功，0 失败
	public static int checksend(EmailAddressInfo ead) {
		try {
			// 发件人身份验证
			String address = ead.getAdress();
			// The session receives an authenticator, and connect also passes the same credentials
			// explicitly.
			MyAuthenticator authentication = new MyAuthenticator(address,
					ead.getPassword());
			Session session = Session.getInstance(
					EmailData.getProperties("smtp", ead), authentication);
			Transport transport = session.getTransport("smtp");
			transport.connect(address, ead.getPassword());
			transport.close();
			// Returns 1 only after connect and close both succeed. Any MessagingException,
			// including authentication failure, gives 0, so failure kinds are not told apart.
			// Runtime exceptions are not caught.
			return 1;
		} catch (NoSuchProviderException exp) {
			exp.printStackTrace();
		} catch (MessagingException exp) {
			exp.printStackTrace();
		}
		return 0;
	}

}
