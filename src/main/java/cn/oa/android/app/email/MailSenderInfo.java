/*
 * Holds the settings for sending one message: sender identity and credentials, recipient lists,
 * subject, body, attachment names, and the SMTP host and port. toProperties turns the server part
 * into session properties; the remaining fields are plain accessors.
 */
package cn.oa.android.app.email;

import java.util.List;
import java.util.Properties;

/**
 * 发送邮件需要使用的基本信息
 */
public class MailSenderInfo {

    private String subject;
    private String content;
    private String fromAddress;

    // 发件人姓名
    private String nickname;

    /**
     * The list setters store the caller's list reference as given, so later changes to that list
     * show through these getters.
     */
    private List<String> toAddresses;

    // 发件人邮箱的  SMTP 服务器地址, 必须准确, 不同邮件服务器地址不同, 一般(只是一般, 绝非绝对)格式为: smtp.xxx.com
    private String smtpHost;

    // 发件人邮箱的 SMTP 服务器端口, 必须准确, 不同邮件服务器端口也不同
    private String smtpPort;

    // 是否需要身份验证
    private boolean auth = true;

    private List<String> ccAddresses;

    private List<String> bccAddresses;

    private String password;
    /**
     * userName and password are kept separately from fromAddress; nothing here derives one from
     * the other.
     */
    private String userName;

    private List<String> attachFileNames;


    /**
     * 获得邮件会话属性
     */
    public final Properties toProperties() {
        // Precondition: smtpHost and smtpPort must be set, since Properties rejects null values
        // and the gmail check calls indexOf on smtpHost.
        Properties p = new Properties();
        p.put("mail.smtp.host", this.smtpHost);
        p.put("mail.smtp.port", this.smtpPort);
        p.put("mail.smtp.auth", auth ? "true" : "false");
        // Stored as an Integer object, unlike the other entries, which are Strings.
        p.put("mail.smtp.timeout", 20000);
        // 'smtp.gmail.com' gives index 5, so its properties add STARTTLS and a socket factory port
        // equal to smtpPort.
        if (this.smtpHost.indexOf("gmail.com") > 0){
            p.put("mail.smtp.socketFactory.fallback", "false");
            p.put("mail.smtp.socketFactory.port", this.smtpPort);
            p.put("mail.smtp.starttls.enable", "true");
        }
        return p;
    }

    public final void setSmtpHost(String smtpHost) {
        this.smtpHost = smtpHost;
    }

    public final void setSmtpPort(String smtpPort) {
        this.smtpPort = smtpPort;
    }

    /**
     * auth starts true, so toProperties writes 'true' unless the field changes.
     */
    public final boolean isAuth() {
        return auth;
    }

    public final void enableAuth() {
        auth = true;
    }

    public final String getUserName() {
        return this.userName;
    }

    public final void setUserName(String userName) {
        this.userName = userName;
    }

    public final String getContent() {
        return this.content;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final List<String> getToAddresses() {
        return toAddresses;
    }

    public final void setToAddresses(List<String> toAddresses) {
        this.toAddresses = toAddresses;
    }

    public final String getSubject() {
        return this.subject;
    }

    public final void setSubject(String subject) {
        this.subject = subject;
    }

    public final String getFromAddress() {
        return fromAddress;
    }

    public final void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public final String getNickname() {
        return nickname;
    }

    public final void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public final String getPassword() {
        return password;
    }

    public final void setPassword(String password) {
        this.password = password;
    }

    public final List<String> getCcAddresses() {
        return ccAddresses;
    }

    public final void setCcAddresses(List<String> ccAddresses) {
        this.ccAddresses = ccAddresses;
    }

    public final List<String> getBccAddresses() {
        return bccAddresses;
    }

    public final void setBccAddresses(List<String> bccAddresses) {
        this.bccAddresses = bccAddresses;
    }

    public final List<String> getAttachFileNames() {
        return attachFileNames;
    }

    public final void setAttachFileNames(List<String> attachFileNames) {
        this.attachFileNames = attachFileNames;
    }
}
