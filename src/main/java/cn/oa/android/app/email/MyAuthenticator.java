/*
 * Supplies a fixed user name and password to JavaMail whenever a session asks for authentication;
 * the no-argument constructor leaves both null.
 */
package cn.oa.android.app.email;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

/**
 * 邮箱身份校验
 */
public class MyAuthenticator extends Authenticator {
    String username=null;
    String password=null;


    public MyAuthenticator(){

    }
    public MyAuthenticator(String username, String password){
        this.username = username;
        this.password = password;
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication(){
        return new PasswordAuthentication(username, password);
    }
}
