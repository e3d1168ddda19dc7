package cn.oa.android.app.email;

import cn.oa.android.api.types.EmailAddressInfo;
import cn.oa.android.api.types.EmailInfo;

import com.sun.mail.pop3.POP3Message;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.mail.BodyPart;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.NoSuchProviderException;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;

public class ReceiveEmail2
{
  private Part contentPart;
  private Message currentMessage;
  private Part currentPart;
  private StringBuffer text = new StringBuffer();
  
  /**
   * Parses the same "yy-MM-dd HH:mm:ss" text that getSentDateText produces, so cutoffs and sent
   * dates compare at one-second resolution. Unparseable input, such as the text for a missing sent
   * date, yields 0.
   */
  private static long parseTime(String paramString)
  {
    SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
    long l;
    try
    {
      l = localSimpleDateFormat.parse(paramString).getTime();
    }
    catch (ParseException localParseException)
    {
      localParseException.printStackTrace();
      l = 0L;
    }
    return l;
  }
  
  private static void closeAll(Folder paramFolder, Store paramStore)
  {
    try
    {
      if ((paramFolder != null) && (paramFolder.isOpen())) {
        paramFolder.close(false);
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    try
    {
      if (paramStore != null) {
        paramStore.close();
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
  
  /**
   * Stores every inbox message sent after the cutoff time, logging in with the full address, and
   * returns how many were saved. Any failure ends the run and returns the count so far; earlier
   * saves stay in place.
   */
  public final int receiveNewMails(EmailAddressInfo paramEmailAddressInfo, String paramString, EmailDBOperation paramEmailDBOperation, int paramInt)
  {
    int i = 0;
    // If the cutoff cannot be parsed it becomes 0, so every message whose sent date parses to a
    // time after the epoch is taken.
    long l1 = parseTime(paramString);
    Store localStore = null;
    Folder localFolder = null;
    try
    {
      Session localSession = Session.getInstance(EmailData.getProperties(paramEmailAddressInfo.getType(), paramEmailAddressInfo), null);
      String str = paramEmailAddressInfo.getAdress();
      localStore = localSession.getStore(paramEmailAddressInfo.getType());
      localStore.connect(str, paramEmailAddressInfo.getPassword());
      localFolder = localStore.getFolder("INBOX");
      localFolder.open(1);
      // message numbers start at 1; walk from the newest message downwards
      for (int j = localFolder.getMessageCount(); j > 0; j--)
      {
        this.currentMessage = localFolder.getMessage(j);
        // The scan stops at the first message that is not newer than the cutoff, so lower-numbered
        // messages are never examined. A message without a sent date parses to 0 and also ends the
        // scan.
        if (parseTime(getSentDateText()) <= l1) {
          return i;
        }
        EmailInfo localEmailInfo = new EmailInfo();
        localEmailInfo.setTitle(getSubject());
        localEmailInfo.setDate(getSentDateText());
        localEmailInfo.setIsnew(isNew());
        localEmailInfo.setSentfrom(getFromText());
        localEmailInfo.setSentto(getRecipients("to"));
        localEmailInfo.setSentcc(getRecipients("cc"));
        localEmailInfo.setEmailId(getMessageId());
        // oversized messages are stored without their content
        if (this.currentMessage.getSize() > 3670016.0D)
        {
          // Messages above this size in bytes get no body and no attachment names. They are
          // flagged as having attachments and stored with a fixed notice instead.
          localEmailInfo.setIscontainatt(true);
          localEmailInfo.setContent("本邮件过大，手机端仅可收取不超过3M的邮件，请到电脑网页上收取邮件。");
        }
        else
        {
          localEmailInfo.setContent(getContent());
          // hasAttachment walks down from currentPart and overwrites it, so it must be reset to
          // the message right before the call.
          this.currentPart = this.currentMessage;
          localEmailInfo.setIscontainatt(hasAttachment());
          localEmailInfo.setAttachnames(getAttachmentNames());
        }
        paramEmailDBOperation.insertReceived(paramInt, localEmailInfo, paramEmailAddressInfo.getAdress());
        // A pop3 message is invalidated with true right after this, which drops its cached content
        // and headers.
        i++;
        if (this.currentMessage instanceof POP3Message)
          ((POP3Message)this.currentMessage).invalidate(true);
        this.currentMessage = null;
        // getContent allocates a fresh buffer before its next use.
        this.text = null;
        this.currentPart = null;
      }
      return i;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    finally
    {
      closeAll(localFolder, localStore);
    }
    return i;
  }
  
  /**
   * Works like receiveNewMails, but the login user is the text before the first '@' of the
   * address. An address without '@' makes substring throw, and the method returns 0.
   */
  public final int receiveNewMailsByLocalPart(EmailAddressInfo paramEmailAddressInfo, String paramString, EmailDBOperation paramEmailDBOperation, int paramInt)
  {
    int i = 0;
    long l1 = parseTime(paramString);
    Store localStore = null;
    Folder localFolder = null;
    try
    {
      Session localSession = Session.getInstance(EmailData.getProperties(paramEmailAddressInfo.getType(), paramEmailAddressInfo), null);
      String str = paramEmailAddressInfo.getAdress().substring(0, paramEmailAddressInfo.getAdress().indexOf("@"));
      localStore = localSession.getStore(paramEmailAddressInfo.getType());
      localStore.connect(str, paramEmailAddressInfo.getPassword());
      localFolder = localStore.getFolder("INBOX");
      localFolder.open(1);
      for (int j = localFolder.getMessageCount(); j > 0; j--)
      {
        this.currentMessage = localFolder.getMessage(j);
        if (parseTime(getSentDateText()) <= l1) {
          return i;
        }
        EmailInfo localEmailInfo = new EmailInfo();
        localEmailInfo.setTitle(getSubject());
        localEmailInfo.setDate(getSentDateText());
        localEmailInfo.setIsnew(isNew());
        localEmailInfo.setSentfrom(getFromText());
        localEmailInfo.setSentto(getRecipients("to"));
        localEmailInfo.setSentcc(getRecipients("cc"));
        localEmailInfo.setEmailId(getMessageId());
        if (this.currentMessage.getSize() > 3670016.0D)
        {
          localEmailInfo.setIscontainatt(true);
          localEmailInfo.setContent("本邮件过大，手机端仅可收取不超过3M的邮件，请到电脑网页上收取邮件。");
        }
        else
        {
          localEmailInfo.setContent(getContent());
          this.currentPart = this.currentMessage;
          localEmailInfo.setIscontainatt(hasAttachment());
          localEmailInfo.setAttachnames(getAttachmentNames());
        }
        paramEmailDBOperation.insertReceived(paramInt, localEmailInfo, paramEmailAddressInfo.getAdress());
        i++;
        if (this.currentMessage instanceof POP3Message)
          ((POP3Message)this.currentMessage).invalidate(true);
        this.currentMessage = null;
        this.text = null;
        this.currentPart = null;
      }
      return i;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    finally
    {
      closeAll(localFolder, localStore);
    }
    return i;
  }
  
  /**
   * Connects to host paramString and removes from paramList every entry that matches one of the
   * newest paramList.size() inbox messages. The list is modified in place and returned. A
   * MessagingException returns it unchanged.
   */
  public final List<Map<String, String>> removeReceivedMails(String paramString, EmailAddressInfo paramEmailAddressInfo, List<Map<String, String>> paramList)
  {
    Store localStore = null;
    Folder localFolder = null;
    try
    {
      Session localSession = Session.getInstance(EmailData.getProperties(paramEmailAddressInfo.getType(), paramEmailAddressInfo), null);
      String str1 = paramEmailAddressInfo.getAdress().substring(0, paramEmailAddressInfo.getAdress().indexOf("@"));
      localStore = localSession.getStore(paramEmailAddressInfo.getType());
      localStore.connect(paramString, str1, paramEmailAddressInfo.getPassword());
      localFolder = localStore.getFolder("INBOX");
      localFolder.open(1);
      List<Map<String, String>> localArrayList = new ArrayList<Map<String, String>>();
      Message[] arrayOfMessage = localFolder.getMessages();
      // Example: with 50 messages on the server and 3 entries, i = 47, so array indexes 49, 48 and
      // 47 are compared. With more entries than messages, all messages are used.
      int i = arrayOfMessage.length - paramList.size();
      if (i < 0) {
        i = 0;
      }
      // collect title and sender of the newest messages on the server
      for (int j = arrayOfMessage.length - 1; j >= i; j--)
      {
        this.currentMessage = arrayOfMessage[j];
        Map<String, String> localHashMap = new HashMap<String, String>();
        localHashMap.put("title", getSubject());
        localHashMap.put("from", getFromText());
        localArrayList.add(localHashMap);
      }
      int k = 0;
      while (k < paramList.size())
      {
        Map<String, String> localMap = paramList.get(k);
        String str2 = localMap.get("title");
        String str3 = localMap.get("from");
        // Entries are expected as "name<addr>", and this keeps what lies between the first '<' and
        // the last character, giving "addr". Without a '<' it keeps everything except the last
        // character.
        String str4 = str3.substring(str3.indexOf("<") + 1, str3.length() - 1);
        boolean bool = false;
        for (int m = 0; m < localArrayList.size(); m++)
        {
          Map<String, String> localMap2 = localArrayList.get(m);
          // Matching is by substring: the entry's title only needs to occur inside a server
          // subject, and its address inside the server sender text.
          if ((localMap2.get("title").indexOf(str2) >= 0) && (localMap2.get("from").indexOf(str4) >= 0))
          {
            bool = true;
            break;
          }
        }
        // k advances only when nothing was removed, because a removal shifts the next entry into
        // slot k.
        if (bool) {
          paramList.remove(k);
        } else {
          k++;
        }
      }
      return paramList;
    }
    catch (MessagingException localMessagingException)
    {
      localMessagingException.printStackTrace();
    }
    finally
    {
      closeAll(localFolder, localStore);
    }
    return paramList;
  }
  
  /**
   * Stores up to paramInt1 messages sent before the cutoff and returns how many were saved. It
   * scans from the newest message and skips newer ones. A message without a sent date parses to 0
   * and so counts as older.
   */
  public final int receiveOlderMails(EmailAddressInfo paramEmailAddressInfo, String paramString, int paramInt1, EmailDBOperation paramEmailDBOperation, int paramInt2)
  {
    long l = parseTime(paramString);
    int i = 0;
    Folder localFolder = null;
    Store localStore1 = null;
    int k;
    try
    {
      Session localSession = Session.getInstance(EmailData.getProperties(paramEmailAddressInfo.getType(), paramEmailAddressInfo), null);
      String str1 = paramEmailAddressInfo.getAdress();
      localStore1 = localSession.getStore(paramEmailAddressInfo.getType());
      localStore1.connect(str1, paramEmailAddressInfo.getPassword());
      localFolder = localStore1.getFolder("INBOX");
      localFolder.open(1);
      if (localFolder.getMessageCount() == 0) {
        closeAll(localFolder, localStore1);
        return 0;
      }
      k = localFolder.getMessageCount();
      if (k < 0) {
        k = 0;
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      closeAll(localFolder, localStore1);
      return i;
    }
    // take up to paramInt1 messages sent before the given time
    while ((i < paramInt1) && (k > 0))
    {
      try
      {
        this.currentMessage = localFolder.getMessage(k);
        // Messages at or after the cutoff are not saved, but they are still invalidated below.
        if (parseTime(getSentDateText()) >= l)
        {
          k--;
        }
        else
        {
          EmailInfo localEmailInfo = new EmailInfo();
          localEmailInfo.setTitle(getSubject());
          localEmailInfo.setDate(getSentDateText());
          localEmailInfo.setIsnew(isNew());
          localEmailInfo.setSentfrom(getFromText());
          localEmailInfo.setSentto(getRecipients("to"));
          localEmailInfo.setSentcc(getRecipients("cc"));
          localEmailInfo.setEmailId(getMessageId());
          if (this.currentMessage.getSize() > 3670016.0D)
          {
            localEmailInfo.setIscontainatt(true);
            localEmailInfo.setContent("本邮件过大，手机端仅可收取不超过3M的邮件，请到电脑网页上收取邮件。");
          }
          else
          {
            localEmailInfo.setContent(getContent());
            this.currentPart = this.currentMessage;
            localEmailInfo.setIscontainatt(hasAttachment());
            localEmailInfo.setAttachnames(getAttachmentNames());
          }
          paramEmailDBOperation.insertReceived(paramInt2, localEmailInfo, paramEmailAddressInfo.getAdress());
          i++;
          k--;
        }
        if (this.currentMessage instanceof POP3Message)
          ((POP3Message)this.currentMessage).invalidate(true);
        this.currentMessage = null;
        this.text = null;
        this.currentPart = null;
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
        closeAll(localFolder, localStore1);
        return i;
      }
    }
    closeAll(localFolder, localStore1);
    return i;
  }
  
  /**
   * Returns the first message, counting down from the newest, whose id matches, or null. This one
   * connects to the configured POP server host. The folder and store are not closed, so the
   * returned message stays attached to an open folder.
   */
  public final Message findMessageById(EmailAddressInfo paramEmailAddressInfo, String paramString)
  {
    Message localObject = null;
    try
    {
      Session localSession = Session.getInstance(EmailData.getProperties(paramEmailAddressInfo.getType(), paramEmailAddressInfo), null);
      String str1 = paramEmailAddressInfo.getAdress();
      Store localStore = localSession.getStore(paramEmailAddressInfo.getType());
      localStore.connect(paramEmailAddressInfo.getPopserver(), str1, paramEmailAddressInfo.getPassword());
      Folder localFolder = localStore.getFolder("INBOX");
      localFolder.open(1);
      for (int i = localFolder.getMessageCount(); i > 0; i--)
      {
        this.currentMessage = localFolder.getMessage(i);
        if (getMessageId().equals(paramString)) {
          return this.currentMessage;
        }
      }
      return localObject;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return localObject;
  }
  
  /**
   * Marks the matching message as seen; no deletion flag is set. It returns true whenever
   * connecting and closing succeed, whether or not an id matched.
   */
  public final boolean deleteMessageById(EmailAddressInfo paramEmailAddressInfo, String paramString)
  {
    try
    {
      Session localSession = Session.getInstance(EmailData.getProperties(paramEmailAddressInfo.getType(), paramEmailAddressInfo), null);
      String str = paramEmailAddressInfo.getAdress().substring(0, paramEmailAddressInfo.getAdress().indexOf("@"));
      Store localStore = localSession.getStore(paramEmailAddressInfo.getType());
      localStore.connect(str, paramEmailAddressInfo.getPassword());
      Folder localFolder = localStore.getFolder("INBOX");
      // Opened READ_WRITE (2) because setting a flag needs write access; the read paths open
      // READ_ONLY (1).
      localFolder.open(2);
      for (int i = localFolder.getMessageCount(); i > 0; i--)
      {
        this.currentMessage = localFolder.getMessage(i);
        if (getMessageId().equals(paramString))
        {
          this.currentMessage.setFlag(Flags.Flag.SEEN, true);
          break;
        }
      }
      // Closing with true expunges any messages flagged as deleted before the store is closed.
      localFolder.close(true);
      localStore.close();
      return true;
    }
    catch (NoSuchProviderException localNoSuchProviderException)
    {
      localNoSuchProviderException.printStackTrace();
    }
    catch (MessagingException localMessagingException)
    {
      localMessagingException.printStackTrace();
    }
    return false;
  }
  
  /**
   * A null subject throws inside the try and yields "". Every result is also printed to standard
   * output.
   */
  private String getSubject()
  {
    String str = "";
    boolean bool = false;
    try
    {
      byte[] arrayOfByte = this.currentMessage.getSubject().getBytes("iso-8859-1");
      for (int k = 0; k < arrayOfByte.length; k++)
      {
        // A char at or above 0x80 encodes to a negative byte in ISO-8859-1. This marks a subject
        // that arrived as raw 8-bit text rather than as an RFC 2047 encoded word.
        if (arrayOfByte[k] < 0)
        {
          bool = true;
          break;
        }
      }
      // raw 8-bit subject: reinterpret its bytes in the message charset
      if (bool)
      {
        // The charset is taken from the message's own Content-Type: GB2312 if it mentions gb2312,
        // UTF-8 otherwise. The personal name in getFromText follows the same rule.
        if (this.currentMessage.getContentType().toLowerCase().indexOf("gb2312") >= 0) {
          str = new String(this.currentMessage.getSubject().getBytes("iso-8859-1"), "GB2312");
        } else {
          str = new String(this.currentMessage.getSubject().getBytes("iso-8859-1"), "utf-8");
        }
      }
      else
      {
        str = MimeUtility.decodeText(this.currentMessage.getSubject());
      }
      if (str == null) {
        str = "";
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    System.out.println(str + "=====");
    return str;
  }
  
  private String getSentDateText()
  {
    String str = "";
    try
    {
      Date localDate = this.currentMessage.getSentDate();
      // Uses the same pattern as parseTime, so the text round-trips; a missing date gives "".
      str = localDate == null ? "" : new SimpleDateFormat("yy-MM-dd HH:mm:ss").format(localDate);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return str;
  }
  
  private boolean isNew()
    throws MessagingException
  {
    return !this.currentMessage.getFlags().contains(Flags.Flag.SEEN);
  }
  
  /**
   * Reads and overwrites currentPart, and leaves it null after a multipart. A part counts as an
   * attachment if its disposition is attachment or inline, or if its content type contains
   * "application" or "name". An OutOfMemoryError is caught, and the result is false unless a match
   * was already found.
   */
  private boolean hasAttachment()
  {
    boolean bool = false;
    try
    {
      if (this.currentPart.isMimeType("multipart/*"))
      {
        Multipart localMultipart = (Multipart)this.currentPart.getContent();
        for (int k = 0; k < localMultipart.getCount(); k++)
        {
          this.currentPart = localMultipart.getBodyPart(k);
          String str = this.currentPart.getDisposition();
          if ((str != null) && ((str.equals("attachment")) || (str.equals("inline"))))
          {
            bool = true;
            break;
          }
          if (this.currentPart.isMimeType("multipart/*"))
          {
            if (hasAttachment())
            {
              bool = true;
              break;
            }
            continue;
          }
          String localObject = this.currentPart.getContentType();
          if (localObject.toLowerCase().indexOf("application") != -1)
          {
            bool = true;
            break;
          }
          if (localObject.toLowerCase().indexOf("name") != -1)
          {
            bool = true;
            break;
          }
        }
        this.currentPart = null;
        return bool;
      }
      if (this.currentPart.isMimeType("message/rfc822"))
      {
        this.currentPart = ((Part)this.currentPart.getContent());
        bool = hasAttachment();
      }
      else
      {
        bool = false;
      }
    }
    catch (OutOfMemoryError localOutOfMemoryError)
    {
      localOutOfMemoryError.printStackTrace();
      System.gc();
    }
    catch (MessagingException localMessagingException)
    {
      localMessagingException.printStackTrace();
    }
    catch (IOException localIOException)
    {
      localIOException.printStackTrace();
    }
    return bool;
  }
  
  /**
   * Returns "personal<address>". Without a display name, the local part stands in, so an address
   * "a@b" with no name gives "a<a@b>".
   */
  private String getFromText()
  {
    try
    {
      InternetAddress[] arrayOfInternetAddress = (InternetAddress[])this.currentMessage.getFrom();
      String str1 = arrayOfInternetAddress[0].getAddress();
      if (str1 == null) {
        str1 = "";
      }
      String str2 = arrayOfInternetAddress[0].getPersonal();
      boolean bool = false;
      if (str2 != null)
      {
        byte[] arrayOfByte = str2.getBytes("iso-8859-1");
        for (int i2 = 0; i2 < arrayOfByte.length; i2++)
        {
          if (arrayOfByte[i2] < 0)
          {
            bool = true;
            break;
          }
        }
      }
      if (bool)
      {
        if (this.currentMessage.getContentType().toLowerCase().indexOf("gb2312") >= 0) {
          str2 = new String(str2.getBytes("iso-8859-1"), "GB2312");
        } else {
          str2 = new String(str2.getBytes("iso-8859-1"), "utf-8");
        }
      }
      else if (str2 != null)
      {
        str2 = MimeUtility.decodeText(str2);
      }
      // without a display name, fall back to the local part of the address
      if (str2 == null)
      {
        if (str1.indexOf("@") >= 0) {
          str2 = str1.substring(0, str1.indexOf("@"));
        } else {
          str2 = "";
        }
      }
      if ((str2 != null) || (str1 != null)) {
        return str2 + "<" + str1 + ">";
      }
    }
    catch (MessagingException localMessagingException)
    {
      localMessagingException.printStackTrace();
      return "";
    }
    catch (UnsupportedEncodingException localUnsupportedEncodingException)
    {
      localUnsupportedEncodingException.printStackTrace();
    }
    return "";
  }
  
  /**
   * Only "to", "cc" and "bcc" are accepted, in any letter case; anything else throws. The result
   * joins "name<address>" items with commas, and is "" when the header is absent.
   */
  private String getRecipients(String paramString)
    throws Exception
  {
    String str1 = "";
    String str2 = paramString.toUpperCase();
    if ((!str2.equals("TO")) && (!str2.equals("CC")) && (!str2.equals("BCC"))) {
      throw new Exception("错误的电子邮件类型!");
    }
    InternetAddress[] arrayOfInternetAddress;
    if (str2.equals("TO")) {
      arrayOfInternetAddress = (InternetAddress[])this.currentMessage.getRecipients(Message.RecipientType.TO);
    } else if (str2.equals("CC")) {
      arrayOfInternetAddress = (InternetAddress[])this.currentMessage.getRecipients(Message.RecipientType.CC);
    } else {
      arrayOfInternetAddress = (InternetAddress[])this.currentMessage.getRecipients(Message.RecipientType.BCC);
    }
    if (arrayOfInternetAddress != null)
    {
      for (int i = 0; i < arrayOfInternetAddress.length; i++)
      {
        String str3 = arrayOfInternetAddress[i].getAddress();
        if (str3 == null) {
          str3 = "";
        } else {
          str3 = MimeUtility.decodeText(str3);
        }
        String str4 = arrayOfInternetAddress[i].getPersonal();
        String str5 = str4 == null ? (str3.indexOf("@") >= 0 ? str3.substring(0, str3.indexOf("@")) : "")
            : MimeUtility.decodeText(str4);
        str1 = str1 + "," + str5 + "<" + str3 + ">";
      }
      // drop the leading separator
      if (str1.length() > 1) {
        str1 = str1.substring(1);
      }
      return str1;
    }
    return str1;
  }
  
  /**
   * Appends text/plain bodies, while a text/html body replaces whatever was collected. With
   * several bodies, the last HTML one wins, followed by any plain parts after it. Parts whose
   * content type contains "name" are treated as files and skipped. The recursion overwrites
   * contentPart.
   */
  private void extractText()
  {
    try
    {
      boolean bool;
      if (this.contentPart.getContentType().indexOf("name") != -1) {
        bool = true;
      } else {
        bool = false;
      }
      if ((this.contentPart.isMimeType("text/plain")) && (!bool))
      {
        this.text.append((String)this.contentPart.getContent());
      }
      else if ((this.contentPart.isMimeType("text/html")) && (!bool))
      {
        // an HTML body replaces any plain text collected so far
        this.text = new StringBuffer();
        this.text.append((String)this.contentPart.getContent());
      }
      else if (this.contentPart.isMimeType("multipart/*"))
      {
        Multipart localMultipart = (Multipart)this.contentPart.getContent();
        int i1 = localMultipart.getCount();
        for (int i2 = 0; i2 < i1; i2++)
        {
          this.contentPart = localMultipart.getBodyPart(i2);
          extractText();
        }
      }
      else if (this.contentPart.isMimeType("message/rfc822"))
      {
        this.contentPart = ((Part)this.contentPart.getContent());
        extractText();
      }
    }
    catch (MessagingException localMessagingException)
    {
      localMessagingException.printStackTrace();
    }
    catch (IOException localIOException)
    {
      localIOException.printStackTrace();
    }
  }
  
  /**
   * An OutOfMemoryError while reading is caught, and the text collected up to that point is
   * returned.
   */
  private String getContent()
  {
    this.text = new StringBuffer();
    try
    {
      this.contentPart = this.currentMessage;
      extractText();
    }
    catch (OutOfMemoryError localOutOfMemoryError)
    {
      localOutOfMemoryError.printStackTrace();
      System.gc();
    }
    return this.text.toString();
  }
  
  /**
   * Without a Message-ID header, the id is the subject followed by the first sender address. A
   * null subject is concatenated as the text "null".
   */
  private String getMessageId()
    throws MessagingException
  {
    String str = ((MimeMessage)this.currentMessage).getMessageID();
    if (str == null)
    {
      String str2 = ((InternetAddress[])this.currentMessage.getFrom())[0].getAddress();
      str = this.currentMessage.getSubject() + str2;
    }
    return str;
  }
  
  /**
   * Lists names from top-level body parts only; nested multiparts add nothing. Any exception
   * returns the names gathered so far.
   */
  private List<String> getAttachmentNames()
  {
    List<String> localArrayList = new ArrayList<String>();
    try
    {
      if (this.currentMessage.isMimeType("multipart/*"))
      {
        Multipart localMultipart = (Multipart)this.currentMessage.getContent();
        for (int i = 0; i < localMultipart.getCount(); i++)
        {
          BodyPart localBodyPart = localMultipart.getBodyPart(i);
          String str = localBodyPart.getDisposition();
          if ((str != null) && ((str.equals("attachment")) || (str.equals("inline"))))
          {
            if (localBodyPart.getFileName() != null) {
              localArrayList.add(MimeUtility.decodeText(localBodyPart.getFileName()));
            }
          }
          else if (localBodyPart.isMimeType("multipart/*"))
          {
            new ArrayList<String>();
          }
          else
          {
            String localObject = localBodyPart.getFileName();
            if (localObject != null) {
              localArrayList.add(MimeUtility.decodeText(localObject));
            }
          }
        }
        return localArrayList;
      }
      if (this.currentMessage.isMimeType("message/rfc822"))
      {
        this.currentMessage.getContent();
        new ArrayList<String>();
      }
    }
    catch (UnsupportedEncodingException localUnsupportedEncodingException)
    {
      localUnsupportedEncodingException.printStackTrace();
    }
    catch (MessagingException localMessagingException)
    {
      localMessagingException.printStackTrace();
    }
    catch (IOException localIOException)
    {
      localIOException.printStackTrace();
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return localArrayList;
  }
  
  /**
   * Compares the decoded file names of paramPart's parts, including nested ones, exactly against
   * paramString, and returns null when none matches.
   */
  public final BodyPart findAttachment(Part paramPart, String paramString)
  {
    try
    {
      if (paramPart.isMimeType("multipart/*"))
      {
        Multipart localMultipart = (Multipart)paramPart.getContent();
        for (int i = 0; i < localMultipart.getCount(); i++)
        {
          BodyPart localBodyPart = localMultipart.getBodyPart(i);
          String str = localBodyPart.getDisposition();
          if ((str != null) && ((str.equals("attachment")) || (str.equals("inline"))))
          {
            if ((localBodyPart.getFileName() != null) && (MimeUtility.decodeText(localBodyPart.getFileName()).equals(paramString))) {
              return localBodyPart;
            }
          }
          else if (localBodyPart.isMimeType("multipart/*"))
          {
            BodyPart localBodyPart2 = findAttachment(localBodyPart, paramString);
            if (localBodyPart2 != null) {
              return localBodyPart2;
            }
          }
          else
          {
            String localObject = localBodyPart.getFileName();
            if ((localObject != null) && (MimeUtility.decodeText(localObject).equals(paramString))) {
              return localBodyPart;
            }
          }
        }
        return null;
      }
      if (paramPart.isMimeType("message/rfc822")) {
        return findAttachment((Part)paramPart.getContent(), paramString);
      }
    }
    catch (UnsupportedEncodingException localUnsupportedEncodingException)
    {
      localUnsupportedEncodingException.printStackTrace();
    }
    catch (MessagingException localMessagingException)
    {
      localMessagingException.printStackTrace();
    }
    catch (IOException localIOException)
    {
      localIOException.printStackTrace();
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return null;
  }
}
