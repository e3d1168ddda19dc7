/*
 * Fetches mail from an account's INBOX through JavaMail, turns each message into an EmailInfo and
 * hands it to EmailDBOperation.insertReceived; it can also match local entries against server
 * messages, find or delete a message by id, and locate an attachment part by name. Each public
 * method sets currentMessage before calling the private helpers, which all read that field rather
 * than taking a parameter. hasAttachment and extractText walk MIME trees by reassigning the
 * currentPart and contentPart fields, and extractText collects body text into the shared text
 * buffer. Because of this, one instance works on one message at a time, and currentPart must be
 * pointed at the message just before hasAttachment runs.
 */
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
  /**
   * Cursor for extractText: getContent points it at the message, and each recursive step reassigns
   * it to the child part being read, so after a walk it holds the last part visited.
   */
  private Part contentPart;
  /**
   * The message every private helper reads; the fetch loops set it before calling them and clear
   * it after the message is stored.
   */
  private Message currentMessage;
  /**
   * Cursor for hasAttachment. The walk overwrites it and sets it to null after scanning a
   * multipart, so it has to be reset to the message before each call.
   */
  private Part currentPart;
  /**
   * Body text built by extractText. The loops set it to null after each message, which is harmless
   * because getContent allocates a fresh buffer before every walk.
   */
  private StringBuffer text = new StringBuffer();
  
  /**
   * Uses the same two-digit-year pattern that getSentDateText formats with, so formatted text
   * parses back to the same second. Text that does not parse, including the empty text
   * getSentDateText returns when a message has no sent date, yields 0.
   */
  private static long parseTime(String dateText)
  {
    SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
    long time;
    try
    {
      time = format.parse(dateText).getTime();
    }
    catch (ParseException e)
    {
      e.printStackTrace();
      time = 0L;
    }
    return time;
  }
  
  /**
   * The folder is closed with false, so nothing is expunged on these read paths. Each close has
   * its own try, so a failure closing the folder still lets the store close; a null or already
   * closed folder is skipped.
   */
  private static void closeAll(Folder folder, Store store)
  {
    try
    {
      if ((folder != null) && (folder.isOpen())) {
        folder.close(false);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    try
    {
      if (store != null) {
        store.close();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Logs in with the full address as the user name and stores messages newest first until it
   * reaches one sent at or before the cutoff; messages below that one are never examined. It
   * returns the number stored, and on an exception it returns the count so far. Example: with a
   * cutoff T and messages 10, 9 and 8 sent after T, after T and exactly at T, it stores 10 and 9
   * and returns 2 on reaching 8.
   */
  public final int receiveNewMails(EmailAddressInfo account, String cutoff, EmailDBOperation dbOperation, int userNo)
  {
    int count = 0;
    // If the cutoff does not parse it becomes 0, so the walk continues until a message without a
    // sent date (also 0) or the start of the folder.
    long cutoffTime = parseTime(cutoff);
    Store store = null;
    Folder folder = null;
    try
    {
      // The account type is used both to pick the session properties and as the protocol name for
      // getStore.
      Session session = Session.getInstance(EmailData.getProperties(account.getType(), account), null);
      String user = account.getAdress();
      store = session.getStore(account.getType());
      store.connect(user, account.getPassword());
      folder = store.getFolder("INBOX");
      folder.open(Folder.READ_ONLY);
      // message numbers start at 1; walk from the newest message downwards
      for (int j = folder.getMessageCount(); j > 0; j--)
      {
        this.currentMessage = folder.getMessage(j);
        // The sent date is formatted and parsed again, so it is compared at whole-second
        // precision. The early return still runs the finally block, so the connection is closed.
        if (parseTime(getSentDateText()) <= cutoffTime) {
          return count;
        }
        EmailInfo email = new EmailInfo();
        email.setTitle(getSubject());
        email.setDate(getSentDateText());
        email.setIsnew(isNew());
        email.setSentfrom(getFromText());
        email.setSentto(getRecipients("to"));
        email.setSentcc(getRecipients("cc"));
        email.setEmailId(getMessageId());
        // oversized messages are stored without their content
        if (this.currentMessage.getSize() > 3670016.0D)
        {
          email.setIscontainatt(true);
          email.setContent("本邮件过大，手机端仅可收取不超过3M的邮件，请到电脑网页上收取邮件。");
        }
        else
        {
          email.setContent(getContent());
          // hasAttachment reads currentPart, not currentMessage, and leaves it changed.
          // getAttachmentNames reads currentMessage directly and needs no reset.
          this.currentPart = this.currentMessage;
          email.setIscontainatt(hasAttachment());
          email.setAttachnames(getAttachmentNames());
        }
        // The count rises only after the insert returns, so an exception here leaves the count
        // equal to the number of messages actually stored.
        dbOperation.insertReceived(userNo, email, account.getAdress());
        // A pop3 message is invalidated with true right after this, which drops its cached content
        // and headers.
        count++;
        if (this.currentMessage instanceof POP3Message)
          ((POP3Message)this.currentMessage).invalidate(true);
        this.currentMessage = null;
        this.text = null;
        this.currentPart = null;
      }
      return count;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      closeAll(folder, store);
    }
    return count;
  }
  
  /**
   * Identical to receiveNewMails except for the login name, which is the part of the address
   * before "@".
   */
  public final int receiveNewMailsByLocalPart(EmailAddressInfo account, String cutoff, EmailDBOperation dbOperation, int userNo)
  {
    int count = 0;
    long cutoffTime = parseTime(cutoff);
    Store store = null;
    Folder folder = null;
    try
    {
      Session session = Session.getInstance(EmailData.getProperties(account.getType(), account), null);
      // For "name@host" this gives "name". An address without "@" makes indexOf return -1 and
      // substring throw; the catch below turns that into a return of 0.
      String user = account.getAdress().substring(0, account.getAdress().indexOf("@"));
      store = session.getStore(account.getType());
      store.connect(user, account.getPassword());
      folder = store.getFolder("INBOX");
      folder.open(Folder.READ_ONLY);
      for (int j = folder.getMessageCount(); j > 0; j--)
      {
        this.currentMessage = folder.getMessage(j);
        if (parseTime(getSentDateText()) <= cutoffTime) {
          return count;
        }
        EmailInfo email = new EmailInfo();
        email.setTitle(getSubject());
        email.setDate(getSentDateText());
        email.setIsnew(isNew());
        email.setSentfrom(getFromText());
        email.setSentto(getRecipients("to"));
        email.setSentcc(getRecipients("cc"));
        email.setEmailId(getMessageId());
        if (this.currentMessage.getSize() > 3670016.0D)
        {
          email.setIscontainatt(true);
          email.setContent("本邮件过大，手机端仅可收取不超过3M的邮件，请到电脑网页上收取邮件。");
        }
        else
        {
          email.setContent(getContent());
          this.currentPart = this.currentMessage;
          email.setIscontainatt(hasAttachment());
          email.setAttachnames(getAttachmentNames());
        }
        dbOperation.insertReceived(userNo, email, account.getAdress());
        count++;
        if (this.currentMessage instanceof POP3Message)
          ((POP3Message)this.currentMessage).invalidate(true);
        this.currentMessage = null;
        this.text = null;
        this.currentPart = null;
      }
      return count;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      closeAll(folder, store);
    }
    return count;
  }
  
  /**
   * Connects to the given host and removes from entries every entry that matches one of the
   * newest entries.size() inbox messages. The list is modified in place and returned. A
   * MessagingException returns it unchanged.
   */
  public final List<Map<String, String>> removeReceivedMails(String host, EmailAddressInfo account, List<Map<String, String>> entries)
  {
    Store store = null;
    Folder folder = null;
    try
    {
      Session session = Session.getInstance(EmailData.getProperties(account.getType(), account), null);
      // Logs in with the local part as receiveNewMailsByLocalPart does, but connect below also
      // takes the explicit host argument.
      String user = account.getAdress().substring(0, account.getAdress().indexOf("@"));
      store = session.getStore(account.getType());
      store.connect(host, user, account.getPassword());
      folder = store.getFolder("INBOX");
      folder.open(Folder.READ_ONLY);
      List<Map<String, String>> serverMails = new ArrayList<Map<String, String>>();
      // The array holds every message in folder order, so index j is message number j + 1 and the
      // last index is the newest message.
      Message[] messages = folder.getMessages();
      // Example: with 50 messages on the server and 3 entries, first = 47, so array indexes 49, 48 and
      // 47 are compared. With more entries than messages, all messages are used.
      int first = messages.length - entries.size();
      if (first < 0) {
        first = 0;
      }
      // collect title and sender of the newest messages on the server
      for (int j = messages.length - 1; j >= first; j--)
      {
        this.currentMessage = messages[j];
        Map<String, String> summary = new HashMap<String, String>();
        summary.put("title", getSubject());
        summary.put("from", getFromText());
        serverMails.add(summary);
      }
      // Removing at k shifts the next entry into slot k, so k advances only when nothing was
      // removed.
      int k = 0;
      while (k < entries.size())
      {
        Map<String, String> entry = entries.get(k);
        String title = entry.get("title");
        String from = entry.get("from");
        String fromAddress = from.substring(from.indexOf("<") + 1, from.length() - 1);
        boolean matched = false;
        for (int m = 0; m < serverMails.size(); m++)
        {
          Map<String, String> serverMail = serverMails.get(m);
          // Both tests are substring matches. A matched server summary stays in the list, so
          // several entries can be removed because of the same server message.
          if ((serverMail.get("title").indexOf(title) >= 0) && (serverMail.get("from").indexOf(fromAddress) >= 0))
          {
            matched = true;
            break;
          }
        }
        if (matched) {
          entries.remove(k);
        } else {
          k++;
        }
      }
      return entries;
    }
    catch (MessagingException e)
    {
      e.printStackTrace();
    }
    finally
    {
      closeAll(folder, store);
    }
    return entries;
  }
  
  /**
   * Stores up to limit messages sent before the cutoff and returns how many were saved. It
   * scans from the newest message and skips newer ones. A message without a sent date parses to 0
   * and so counts as older.
   */
  public final int receiveOlderMails(EmailAddressInfo account, String cutoff, int limit, EmailDBOperation dbOperation, int userNo)
  {
    long cutoffTime = parseTime(cutoff);
    int count = 0;
    Folder folder = null;
    Store store = null;
    // Declared outside the try so that the loop after the setup block can keep using it as the
    // message-number cursor.
    int k;
    try
    {
      Session session = Session.getInstance(EmailData.getProperties(account.getType(), account), null);
      String user = account.getAdress();
      store = session.getStore(account.getType());
      store.connect(user, account.getPassword());
      folder = store.getFolder("INBOX");
      folder.open(Folder.READ_ONLY);
      // An empty folder closes and returns at once; otherwise the folder is left open for the loop
      // below, which has no finally and closes on each exit itself.
      if (folder.getMessageCount() == 0) {
        closeAll(folder, store);
        return 0;
      }
      k = folder.getMessageCount();
      if (k < 0) {
        k = 0;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      closeAll(folder, store);
      return count;
    }
    // take up to limit messages sent before the given time
    while ((count < limit) && (k > 0))
    {
      try
      {
        this.currentMessage = folder.getMessage(k);
        // A skipped message only moves the cursor; it still goes through the cleanup after the
        // if/else.
        if (parseTime(getSentDateText()) >= cutoffTime)
        {
          k--;
        }
        else
        {
          EmailInfo email = new EmailInfo();
          email.setTitle(getSubject());
          email.setDate(getSentDateText());
          email.setIsnew(isNew());
          email.setSentfrom(getFromText());
          email.setSentto(getRecipients("to"));
          email.setSentcc(getRecipients("cc"));
          email.setEmailId(getMessageId());
          if (this.currentMessage.getSize() > 3670016.0D)
          {
            email.setIscontainatt(true);
            email.setContent("本邮件过大，手机端仅可收取不超过3M的邮件，请到电脑网页上收取邮件。");
          }
          else
          {
            email.setContent(getContent());
            this.currentPart = this.currentMessage;
            email.setIscontainatt(hasAttachment());
            email.setAttachnames(getAttachmentNames());
          }
          dbOperation.insertReceived(userNo, email, account.getAdress());
          count++;
          k--;
        }
        if (this.currentMessage instanceof POP3Message)
          ((POP3Message)this.currentMessage).invalidate(true);
        this.currentMessage = null;
        this.text = null;
        this.currentPart = null;
      }
      catch (Exception e)
      {
        // Any failure during the walk closes the connection and returns the number stored so far;
        // messages not yet reached are left unread.
        e.printStackTrace();
        closeAll(folder, store);
        return count;
      }
    }
    closeAll(folder, store);
    return count;
  }
  
  /**
   * Connects to the account's popserver host and scans newest first, comparing ids built by
   * getMessageId, so a message without a Message-ID header is matched by its subject followed by
   * its sender address. It returns null when nothing matches or on an exception. Neither folder
   * nor store is closed on any path, so a returned message stays attached to an open folder.
   */
  public final Message findMessageById(EmailAddressInfo account, String messageId)
  {
    Message message = null;
    try
    {
      Session session = Session.getInstance(EmailData.getProperties(account.getType(), account), null);
      String user = account.getAdress();
      Store store = session.getStore(account.getType());
      store.connect(account.getPopserver(), user, account.getPassword());
      Folder folder = store.getFolder("INBOX");
      folder.open(Folder.READ_ONLY);
      for (int i = folder.getMessageCount(); i > 0; i--)
      {
        this.currentMessage = folder.getMessage(i);
        // A null messageId never equals a computed id, so it leads to the null result.
        if (getMessageId().equals(messageId)) {
          return this.currentMessage;
        }
      }
      return message;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return message;
  }
  
  /**
   * Flags the matching message as deleted, and closing the folder expunges it. It returns true
   * whenever connecting and closing succeed, whether or not an id matched.
   */
  public final boolean deleteMessageById(EmailAddressInfo account, String messageId)
  {
    try
    {
      Session session = Session.getInstance(EmailData.getProperties(account.getType(), account), null);
      // Logs in with the local part of the address, as removeReceivedMails does.
      String user = account.getAdress().substring(0, account.getAdress().indexOf("@"));
      Store store = session.getStore(account.getType());
      store.connect(user, account.getPassword());
      Folder folder = store.getFolder("INBOX");
      // Opened READ_WRITE because setting a flag needs write access; the read paths open
      // READ_ONLY.
      folder.open(Folder.READ_WRITE);
      for (int i = folder.getMessageCount(); i > 0; i--)
      {
        this.currentMessage = folder.getMessage(i);
        if (getMessageId().equals(messageId))
        {
          // The break means only the newest message with this id is flagged.
          this.currentMessage.setFlag(Flags.Flag.DELETED, true);
          break;
        }
      }
      folder.close(true);
      store.close();
      return true;
    }
    catch (NoSuchProviderException e)
    {
      e.printStackTrace();
    }
    catch (MessagingException e)
    {
      e.printStackTrace();
    }
    return false;
  }
  
  /**
   * Getting the subject's bytes as ISO-8859-1 maps each char up to 0xFF to one byte; a negative
   * byte means a char of 0x80 or above, that is, raw 8-bit text that was never MIME-decoded. Such
   * a subject is reread as GB2312 when the message content type mentions gb2312 and as UTF-8
   * otherwise; encoded-word subjects go through decodeText. A message with no subject throws
   * inside the try, and "" is returned.
   */
  private String getSubject()
  {
    String subject = "";
    boolean raw8bit = false;
    try
    {
      byte[] bytes = this.currentMessage.getSubject().getBytes("iso-8859-1");
      for (int k = 0; k < bytes.length; k++)
      {
        if (bytes[k] < 0)
        {
          raw8bit = true;
          break;
        }
      }
      // raw 8-bit subject: reinterpret its bytes in the message charset
      if (raw8bit)
      {
        if (this.currentMessage.getContentType().toLowerCase().indexOf("gb2312") >= 0) {
          subject = new String(this.currentMessage.getSubject().getBytes("iso-8859-1"), "GB2312");
        } else {
          subject = new String(this.currentMessage.getSubject().getBytes("iso-8859-1"), "utf-8");
        }
      }
      else
      {
        subject = MimeUtility.decodeText(this.currentMessage.getSubject());
      }
      if (subject == null) {
        subject = "";
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    System.out.println(subject + "=====");
    return subject;
  }
  
  /**
   * Returns "" when the message has no sent date or reading it fails. The two-digit year and
   * missing milliseconds match what parseTime expects.
   */
  private String getSentDateText()
  {
    String dateText = "";
    try
    {
      Date sentDate = this.currentMessage.getSentDate();
      dateText = sentDate == null ? "" : new SimpleDateFormat("yy-MM-dd HH:mm:ss").format(sentDate);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return dateText;
  }
  
  /**
   * A message counts as new when its SEEN flag is absent. MessagingException is passed on to the
   * calling loop's handler.
   */
  private boolean isNew()
    throws MessagingException
  {
    return !this.currentMessage.getFlags().contains(Flags.Flag.SEEN);
  }
  
  /**
   * Walks the tree under currentPart and reports true on the first part that has an attachment or
   * inline disposition, has a content type containing "application", or has a content type
   * containing "name". Nested multiparts are searched recursively and an attached message/rfc822
   * is unwrapped; any other top-level type gives false. An OutOfMemoryError is caught, and the
   * result found so far is returned.
   */
  private boolean hasAttachment()
  {
    boolean found = false;
    try
    {
      if (this.currentPart.isMimeType("multipart/*"))
      {
        Multipart multipart = (Multipart)this.currentPart.getContent();
        for (int k = 0; k < multipart.getCount(); k++)
        {
          this.currentPart = multipart.getBodyPart(k);
          String disposition = this.currentPart.getDisposition();
          if ((disposition != null) && ((disposition.equals("attachment")) || (disposition.equals("inline"))))
          {
            found = true;
            break;
          }
          if (this.currentPart.isMimeType("multipart/*"))
          {
            // The recursive call overwrites currentPart and leaves it null, but the next iteration
            // reassigns it from the local multipart, so the outer scan continues correctly.
            if (hasAttachment())
            {
              found = true;
              break;
            }
            continue;
          }
          String contentType = this.currentPart.getContentType();
          // Both checks are case-insensitive substring tests: "application/pdf" passes the first,
          // and "text/plain; name=a.txt" passes the second.
          if (contentType.toLowerCase().indexOf("application") != -1)
          {
            found = true;
            break;
          }
          if (contentType.toLowerCase().indexOf("name") != -1)
          {
            found = true;
            break;
          }
        }
        // Cleared after every multipart scan, which is why the callers reset currentPart before
        // each call.
        this.currentPart = null;
        return found;
      }
      if (this.currentPart.isMimeType("message/rfc822"))
      {
        this.currentPart = ((Part)this.currentPart.getContent());
        found = hasAttachment();
      }
      else
      {
        found = false;
      }
    }
    catch (OutOfMemoryError e)
    {
      e.printStackTrace();
      System.gc();
    }
    catch (MessagingException e)
    {
      e.printStackTrace();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    return found;
  }
  
  /**
   * Builds "personal<address>" from the first From address only. The display name gets the same
   * raw 8-bit check and charset choice as getSubject. Example: "a.b@host" with no display name
   * becomes "a.b<a.b@host>".
   */
  private String getFromText()
  {
    try
    {
      InternetAddress[] from = (InternetAddress[])this.currentMessage.getFrom();
      String address = from[0].getAddress();
      if (address == null) {
        address = "";
      }
      String personal = from[0].getPersonal();
      boolean raw8bit = false;
      if (personal != null)
      {
        byte[] bytes = personal.getBytes("iso-8859-1");
        for (int i2 = 0; i2 < bytes.length; i2++)
        {
          if (bytes[i2] < 0)
          {
            raw8bit = true;
            break;
          }
        }
      }
      if (raw8bit)
      {
        if (this.currentMessage.getContentType().toLowerCase().indexOf("gb2312") >= 0) {
          personal = new String(personal.getBytes("iso-8859-1"), "GB2312");
        } else {
          personal = new String(personal.getBytes("iso-8859-1"), "utf-8");
        }
      }
      else if (personal != null)
      {
        personal = MimeUtility.decodeText(personal);
      }
      // without a display name, fall back to the local part of the address
      if (personal == null)
      {
        if (address.indexOf("@") >= 0) {
          personal = address.substring(0, address.indexOf("@"));
        } else {
          personal = "";
        }
      }
      // An UnsupportedEncodingException falls through to the final return and also yields "".
      if ((personal != null) || (address != null)) {
        return personal + "<" + address + ">";
      }
    }
    catch (MessagingException e)
    {
      e.printStackTrace();
      return "";
    }
    catch (UnsupportedEncodingException e)
    {
      e.printStackTrace();
    }
    return "";
  }
  
  /**
   * The type is matched case-insensitively against to, cc and bcc; anything else throws. The
   * addresses are joined as "name<address>" separated by commas, for example "a<a@x>,b<b@y>", and
   * "" is returned when the header is absent. Unlike getFromText, there is no raw 8-bit check:
   * both name and address go through decodeText, and a missing name falls back to the local part
   * of the address.
   */
  private String getRecipients(String type)
    throws Exception
  {
    String result = "";
    String upperType = type.toUpperCase();
    if ((!upperType.equals("TO")) && (!upperType.equals("CC")) && (!upperType.equals("BCC"))) {
      throw new Exception("错误的电子邮件类型!");
    }
    InternetAddress[] addresses;
    if (upperType.equals("TO")) {
      addresses = (InternetAddress[])this.currentMessage.getRecipients(Message.RecipientType.TO);
    } else if (upperType.equals("CC")) {
      addresses = (InternetAddress[])this.currentMessage.getRecipients(Message.RecipientType.CC);
    } else {
      addresses = (InternetAddress[])this.currentMessage.getRecipients(Message.RecipientType.BCC);
    }
    if (addresses != null)
    {
      for (int i = 0; i < addresses.length; i++)
      {
        String address = addresses[i].getAddress();
        if (address == null) {
          address = "";
        } else {
          address = MimeUtility.decodeText(address);
        }
        String personal = addresses[i].getPersonal();
        String name = personal == null ? (address.indexOf("@") >= 0 ? address.substring(0, address.indexOf("@")) : "")
            : MimeUtility.decodeText(personal);
        result = result + "," + name + "<" + address + ">";
      }
      // drop the leading separator
      if (result.length() > 1) {
        result = result.substring(1);
      }
      return result;
    }
    return result;
  }
  
  /**
   * Depth-first walk from contentPart. Plain-text parts are appended in order, and an HTML part
   * discards what came before it, so for a text/plain then text/html alternative only the HTML is
   * kept. Parts whose content type contains "name" are treated as files and skipped, and other
   * types add nothing. Each level catches its own exceptions, so a part that fails to load only
   * drops itself, and the outer loop carries on.
   */
  private void extractText()
  {
    try
    {
      boolean isFile;
      if (this.contentPart.getContentType().indexOf("name") != -1) {
        isFile = true;
      } else {
        isFile = false;
      }
      if ((this.contentPart.isMimeType("text/plain")) && (!isFile))
      {
        this.text.append((String)this.contentPart.getContent());
      }
      else if ((this.contentPart.isMimeType("text/html")) && (!isFile))
      {
        // an HTML body replaces any plain text collected so far
        this.text = new StringBuffer();
        this.text.append((String)this.contentPart.getContent());
      }
      else if (this.contentPart.isMimeType("multipart/*"))
      {
        Multipart multipart = (Multipart)this.contentPart.getContent();
        int partCount = multipart.getCount();
        for (int i2 = 0; i2 < partCount; i2++)
        {
          // The recursive call reads the field rather than a parameter, so the field is set to
          // each child before the call.
          this.contentPart = multipart.getBodyPart(i2);
          extractText();
        }
      }
      else if (this.contentPart.isMimeType("message/rfc822"))
      {
        this.contentPart = ((Part)this.contentPart.getContent());
        extractText();
      }
    }
    catch (MessagingException e)
    {
      e.printStackTrace();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * On an OutOfMemoryError, whatever text had been collected so far is returned.
   */
  private String getContent()
  {
    this.text = new StringBuffer();
    try
    {
      this.contentPart = this.currentMessage;
      extractText();
    }
    catch (OutOfMemoryError e)
    {
      e.printStackTrace();
      System.gc();
    }
    return this.text.toString();
  }
  
  /**
   * Uses the Message-ID header; when it is missing, the raw subject is concatenated with the first
   * sender address, so subject "Hi" from "a@b" gives "Hia@b".
   */
  private String getMessageId()
    throws MessagingException
  {
    String messageId = ((MimeMessage)this.currentMessage).getMessageID();
    if (messageId == null)
    {
      String fromAddress = ((InternetAddress[])this.currentMessage.getFrom())[0].getAddress();
      messageId = this.currentMessage.getSubject() + fromAddress;
    }
    return messageId;
  }
  
  /**
   * Scans only the top level of a multipart message, adding decoded file names of parts that have
   * a file name. Parts inside a nested multipart add no names, and a non-multipart message yields
   * an empty list. Any exception returns the names gathered so far.
   */
  private List<String> getAttachmentNames()
  {
    List<String> names = new ArrayList<String>();
    try
    {
      if (this.currentMessage.isMimeType("multipart/*"))
      {
        Multipart multipart = (Multipart)this.currentMessage.getContent();
        for (int i = 0; i < multipart.getCount(); i++)
        {
          BodyPart part = multipart.getBodyPart(i);
          String disposition = part.getDisposition();
          if ((disposition != null) && ((disposition.equals("attachment")) || (disposition.equals("inline"))))
          {
            if (part.getFileName() != null) {
              names.add(MimeUtility.decodeText(part.getFileName()));
            }
          }
          else if (part.isMimeType("multipart/*"))
          {
            new ArrayList<String>();
          }
          else
          {
            String fileName = part.getFileName();
            if (fileName != null) {
              names.add(MimeUtility.decodeText(fileName));
            }
          }
        }
        return names;
      }
      if (this.currentMessage.isMimeType("message/rfc822"))
      {
        this.currentMessage.getContent();
        new ArrayList<String>();
      }
    }
    catch (UnsupportedEncodingException e)
    {
      e.printStackTrace();
    }
    catch (MessagingException e)
    {
      e.printStackTrace();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return names;
  }
  
  /**
   * Compares the decoded file names of part's parts, including nested ones, exactly against
   * fileName, and returns null when none matches.
   */
  public final BodyPart findAttachment(Part part, String fileName)
  {
    try
    {
      if (part.isMimeType("multipart/*"))
      {
        Multipart multipart = (Multipart)part.getContent();
        for (int i = 0; i < multipart.getCount(); i++)
        {
          BodyPart bodyPart = multipart.getBodyPart(i);
          String disposition = bodyPart.getDisposition();
          if ((disposition != null) && ((disposition.equals("attachment")) || (disposition.equals("inline"))))
          {
            // A dispositioned part whose name does not match does not stop the scan; the loop
            // moves on to the next part.
            if ((bodyPart.getFileName() != null) && (MimeUtility.decodeText(bodyPart.getFileName()).equals(fileName))) {
              return bodyPart;
            }
          }
          else if (bodyPart.isMimeType("multipart/*"))
          {
            // Nested multiparts are searched depth first, and the first match found inside is
            // returned at once.
            BodyPart nested = findAttachment(bodyPart, fileName);
            if (nested != null) {
              return nested;
            }
          }
          else
          {
            String name = bodyPart.getFileName();
            if ((name != null) && (MimeUtility.decodeText(name).equals(fileName))) {
              return bodyPart;
            }
          }
        }
        return null;
      }
      if (part.isMimeType("message/rfc822")) {
        // An attached message is unwrapped and searched like a top-level part.
        return findAttachment((Part)part.getContent(), fileName);
      }
    }
    catch (UnsupportedEncodingException e)
    {
      e.printStackTrace();
    }
    catch (MessagingException e)
    {
      e.printStackTrace();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return null;
  }
}
