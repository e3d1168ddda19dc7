/*
 * Builds and sends one MIME message from a MailSenderInfo through JavaMail. Its properties and an
 * optional authenticator create the Session, the address lists fill To, Cc and Bcc, the content
 * becomes an HTML part and each non-empty attachment path becomes a file part. Transport.send
 * delivers the message; send failures propagate as MessagingException, and otherwise the method
 * returns true.
 */
package cn.oa.android.app.email;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.regex.Pattern;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.Authenticator;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

/**
 * 邮件发送类
 * 
 */
public class SimpleMailSender
{
  public static boolean sendHtmlMailwithatt(MailSenderInfo mailInfo)
    throws UnsupportedEncodingException, MessagingException
  {
    // Accepts a local part of letters, digits, "_", "-" and "." followed by "@" and either dotted
    // domain labels ending in a 2–4 letter suffix or a numeric bracketed host form; list entries
    // that fail this pattern are skipped.
    java.lang.String[] txt=new java.lang.String[] {  "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$" };
    Pattern cpattern=Pattern.compile(txt[0]);
    Properties properties = mailInfo.toProperties(); 
    Authenticator authenticator;
    if (mailInfo.isAuth() == true)
    {
      authenticator = new MyAuthenticator(mailInfo.getUserName(), mailInfo.getPassword());
    }
    else
    {
      authenticator = null;
    }
    // When isAuth is false the session is built with no authenticator.
    Session session = Session.getInstance(properties, authenticator);
    Message mailMessage = new MimeMessage(session);
    String senderName = mailInfo.getNickname();
    // The two-argument InternetAddress encodes the nickname as the personal name, which is why
    // UnsupportedEncodingException is declared.
    mailMessage.setFrom(new InternetAddress(mailInfo.getFromAddress(), senderName));
    List<String> emailAddressList = mailInfo.getToAddresses();
     Address[] aca = new Address[emailAddressList.size()];
     int tmpInt = emailAddressList.size();
     for(int n = 0; n < tmpInt; n++)
     {
     if(cpattern.matcher(emailAddressList.get(n)).matches()){
       aca[n] = new InternetAddress(emailAddressList.get(n));
      }
     }
   mailMessage.setRecipients(javax.mail.Message.RecipientType.TO, aca);
    List<String> emailAddressListCC = mailInfo.getCcAddresses();
    // Cc and Bcc are set only for non-null, non-empty lists, using the same slot-per-entry filling
    // as To.
    if(emailAddressListCC != null && emailAddressListCC.size() >0)
    {
     Address[] acaCC = new Address[emailAddressListCC.size()];
      int tmpIntCC = emailAddressListCC.size();
     for(int nCC = 0; nCC < tmpIntCC; nCC++)
     {
       if(cpattern.matcher(emailAddressListCC.get(nCC)).matches()){
        acaCC[nCC] = new InternetAddress(emailAddressListCC.get(nCC));
      }
     }
     mailMessage.setRecipients(javax.mail.Message.RecipientType.CC, acaCC);
    }
    List<String> emailAddressListBCC = mailInfo.getBccAddresses();
    if(emailAddressListBCC != null && emailAddressListBCC.size() >0)
    {
      Address[] acaBCC = new Address[emailAddressListBCC.size()];
      int tmpIntBCC = emailAddressListBCC.size();
      for(int nBCC = 0; nBCC < tmpIntBCC; nBCC++)
      {
         if(cpattern.matcher(emailAddressListBCC.get(nBCC)).matches()){
             acaBCC[nBCC] = new InternetAddress(emailAddressListBCC.get(nBCC));
         }
       }

    mailMessage.setRecipients(javax.mail.Message.RecipientType.BCC, acaBCC);
    }
    mailMessage.setSubject(mailInfo.getSubject());
    mailMessage.setSentDate(new Date());
    Multipart mainPart = new MimeMultipart();
    BodyPart html = new MimeBodyPart();
    // Each newline becomes an empty DIV so line breaks survive HTML rendering: "a\nb" becomes
    // "a<DIV></DIV>b".
    html.setContent(mailInfo.getContent().replaceAll("\n", "<DIV></DIV>"), "text/html; charset=utf-8");
    mainPart.addBodyPart(html);
    mailMessage.setContent(mainPart);
    // getAttachFileNames must return a non-null list; empty paths in it are skipped.
    if(mailInfo.getAttachFileNames().size()>0){
      List<String> attaches = mailInfo.getAttachFileNames();
      int len = attaches.size();
      String fname = "";
      for(int i=0;i<len;i++)
      {
          fname = attaches.get(i);
	      if (!fname.equals("") )
	      {
	        BodyPart attfile = new MimeBodyPart();
	        javax.activation.FileDataSource fd = new FileDataSource(fname);
	        attfile.setDataHandler(new DataHandler(fd));
	        // fd.getName gives the file's last path component, and encodeWord makes non-ASCII
	        // names safe for the MIME header.
	        attfile.setFileName(MimeUtility.encodeWord(fd.getName()));
	        mainPart.addBodyPart(attfile);
	      } 
      }
    }    
    Transport.send(mailMessage);
    return true;
  }
}
