/*
 * Stores mail accounts, received messages and sent messages in the SQLite database "EmailData",
 * using the tables emailaddress, emailreceive2 and emailsend. Every row is scoped by the logged-in
 * user's localid, and message rows are also scoped by the account address. Each method opens its
 * own connection through a new EmailDBHelper and closes it before returning, so calls share no
 * open database and only the context is kept. Inbox rows are soft-deleted through a hasdel flag,
 * which getReceived, the two date lookups and the unread count skip. Attachment name lists are
 * stored as one comma-joined string and split again when a full message is read.
 */
package cn.oa.android.app.email;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import cn.oa.android.api.types.EmailAddressInfo;
import cn.oa.android.api.types.EmailInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmailDBOperation {
    /**
     * Kept only to build a fresh EmailDBHelper for every call.
     */
    private Context context;

    public EmailDBOperation(Context context) {
        this.context = context;
    }

    // 增加邮件地址
    public final void addAddress(int localid, EmailAddressInfo e) {
        // Every account field is written together with localid so that later queries can filter
        // per user. The id column is not set here. Nothing checks for an existing row with the
        // same localid and address; hasAddress performs that lookup.
        ContentValues insertValues = new ContentValues();
        insertValues.put("type", e.getType());
        insertValues.put("localid", localid);
        insertValues.put("address", e.getAdress());
        insertValues.put("password", e.getPassword());
        insertValues.put("popserver", e.getPopserver());
        insertValues.put("popport", e.getPopport());
        insertValues.put("smtpserver", e.getSmtpserver());
        insertValues.put("smtpport", e.getSmtpport());
        insertValues.put("nickname", e.getNickname());
        // Opens a writable connection for this single insert and closes it straight after.
        SQLiteDatabase db = new EmailDBHelper(context,
                "EmailData").getWritableDatabase();
        db.insert("emailaddress", null, insertValues);
        db.close();
    }

    // 更新邮件地址
    public final void updateAddress(int localid, EmailAddressInfo e) {
        // The row is found by localid and by the address inside e, and that same address is also
        // written back. The address therefore cannot be changed with this call, because a new
        // address would match no row.
        ContentValues insertValues = new ContentValues();
        insertValues.put("type", e.getType());
        insertValues.put("localid", localid);
        insertValues.put("address", e.getAdress());
        insertValues.put("password", e.getPassword());
        insertValues.put("popserver", e.getPopserver());
        insertValues.put("popport", e.getPopport());
        insertValues.put("smtpserver", e.getSmtpserver());
        insertValues.put("smtpport", e.getSmtpport());
        insertValues.put("nickname", e.getNickname());
        SQLiteDatabase db = new EmailDBHelper(context,
                "EmailData").getWritableDatabase();
        // If no row matches, nothing is written and no row is added; the affected-row count is
        // discarded.
        db.update("emailaddress", insertValues,
                "localid=? and address=?", new String[] {
                        String.valueOf(localid), e.getAdress() });
        db.close();
    }

    /**
     * Turns a SQLiteException from the helper into a null return. The read methods that use this
     * check for null and return an empty list, an empty EmailInfo, "" or 0 instead of throwing.
     */
    private SQLiteDatabase openReadableDatabase() {
        SQLiteDatabase db;
        try {
            db = new EmailDBHelper(context, "EmailData").getReadableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
            return null;
        }
        return db;
    }

    // 读取当前登录用户已经添加的邮件地址
    public final List<EmailAddressInfo> getAddresses(int localid) {
        List<EmailAddressInfo> list = new ArrayList<EmailAddressInfo>();
        SQLiteDatabase db = openReadableDatabase();
        // When the database could not be opened, the empty list is returned.
        if(db != null){
            // Rows with id 0 are left out. There is no ORDER BY, so the remaining rows for this
            // localid come back in no defined order.
            Cursor cursor = db.rawQuery("select * from "
                            + "emailaddress" + " where id!=0 and localid=?",
                    new String[] { String.valueOf(localid) });
			while (cursor.moveToNext()) {
				EmailAddressInfo eai = new EmailAddressInfo();
				// Columns are looked up by name on every row. The id is copied as well, so callers
				// get the row key back.
				eai.setId(cursor.getInt(cursor.getColumnIndex("id")));
				eai.setType(cursor.getString(cursor.getColumnIndex("type")));
				eai.setAdress(cursor.getString(cursor.getColumnIndex("address")));
				eai.setPassword(cursor.getString(cursor.getColumnIndex("password")));
				eai.setPopserver(cursor.getString(cursor.getColumnIndex("popserver")));
				eai.setPopport(cursor.getString(cursor.getColumnIndex("popport")));
				eai.setSmtpserver(cursor.getString(cursor.getColumnIndex("smtpserver")));
				eai.setSmtpport(cursor.getString(cursor.getColumnIndex("smtpport")));
				eai.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
				list.add(eai);
			};
            cursor.close();
			db.close();
		}
        return list;
    }

    // 删除已经添加的邮件地址
    public final void deleteAddress(int localid, String address) {
        // Removes only the account row. Messages stored under this address in emailreceive2 and
        // emailsend stay until deleteAllReceived or deleteAllSent is called for it.
        SQLiteDatabase db = new EmailDBHelper(context,
                "EmailData").getWritableDatabase();
        db.delete("emailaddress", "localid=? and address=?",
                new String[] { String.valueOf(localid), address });
        db.close();
    }

    public final boolean hasAddress(int localid, String address) {
        // Opens the writable database even though it only reads. Unlike the methods that use
        // openReadableDatabase, a failure to open throws here instead of yielding false.
        SQLiteDatabase db = new EmailDBHelper(context,
                "EmailData").getWritableDatabase();
        Cursor cursor = db.query("emailaddress", null,
                "localid=? and address=?", new String[] {
                        String.valueOf(localid), address }, null, null, null);
        // Any matching row, including duplicates, counts as present.
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        db.close();
        return exists;
    }

    /**
     * -----------------------收件箱操作-----------------------------
     */
    // 插入收件箱邮件
    public final void insertReceived(int localid, EmailInfo eai, String address) {
        // isnew is copied from eai, and hasdel always starts at 0, so a new message is visible to
        // getReceived. Booleans are stored as 1 or 0.
        ContentValues insertValues = new ContentValues();
        insertValues.put("localid", localid);
        insertValues.put("address", address);
        insertValues.put("title", eai.getTitle());
        insertValues.put("content", eai.getContent());
        insertValues.put("date", eai.getDate());
        insertValues.put("sendfrom", eai.getSentfrom());
        insertValues.put("sendto", eai.getSentto());
        insertValues.put("sendcc", eai.getSentcc());
        insertValues.put("isnew", eai.isIsnew() ? 1 : 0);
        insertValues.put("attachs", joinAttachNames(eai.getAttachnames()));// 把附件列表名称合并成一个串
        insertValues.put("hasatt", eai.isIscontainatt() ? 1 : 0);
        insertValues.put("emailid", eai.getEmailId());
        insertValues.put("hasdel", 0);
        SQLiteDatabase db = new EmailDBHelper(context,
                "EmailData").getWritableDatabase();
        // Nothing here prevents a second row with the same localid, address and emailid.
        // markReceivedAsRead and markReceivedDeleted then update every such row together.
        db.insert("emailreceive2", null, insertValues);
        db.close();
    }

    // 更新邮件为已读状态
    public final void markReceivedAsRead(int localid, EmailInfo eai,
            String address) {
        // Only the emailid is read from eai. Every row matching the user, account and emailid gets
        // isnew set to 0.
        ContentValues insertValues = new ContentValues();
        insertValues.put("isnew", 0);
        SQLiteDatabase db = new EmailDBHelper(context,
                "EmailData").getWritableDatabase();
        db.update("emailreceive2", insertValues,
                "localid=? and address=? and emailid=?", new String[] {
                        String.valueOf(localid), address, eai.getEmailId() });
        db.close();
    }
    
    // 更新全部邮件为已读状态
    public final void markAllReceivedAsRead(int localid, String address) {
        // Clears isnew for every row of the account, including rows already marked hasdel.
        ContentValues insertValues = new ContentValues();
        insertValues.put("isnew", 0);
        SQLiteDatabase db = new EmailDBHelper(context,
                "EmailData").getWritableDatabase();
        db.update("emailreceive2", insertValues,
                "localid=? and address=?", new String[] {
                        String.valueOf(localid), address });
        db.close();
    }    

    // 删除当前用户下所有邮件
    public final void deleteAllReceived(int localid, String address) {
        // Physically removes every inbox row of the account, including soft-deleted ones, unlike
        // markReceivedDeleted, which only sets a flag.
        SQLiteDatabase db = new EmailDBHelper(context,
                "EmailData").getWritableDatabase();
        db.delete("emailreceive2", "localid=? and address=?",
                new String[] { String.valueOf(localid), address });
        db.close();
    }

    // 获取当前登录用户已经添加的邮件地址的邮件
    public final ArrayList<EmailInfo> getReceived(int localid, String address) {
        ArrayList<EmailInfo> list = new ArrayList<EmailInfo>();
        SQLiteDatabase db = openReadableDatabase();
        if(db != null){
            // Returns visible inbox rows, newest first by the date column. The dates are the
            // strings from EmailInfo.getDate, so this order is the string order of those values.
            Cursor cursor = db.rawQuery("select * from "
                            + "emailreceive2" + " where id!=0 and localid=? and address=? and hasdel=0 order by date desc",
                    new String[] { String.valueOf(localid), address });
            // Column indexes are resolved once before the loop. Content, cc and attachment names
            // are not loaded, so these objects serve as list entries; getReceivedEmail loads a
            // full message.
            int titlecol = cursor.getColumnIndex("title");
            int dateColumn = cursor.getColumnIndex("date");
            int sendfromColumn = cursor.getColumnIndex("sendfrom");
            int sendtoColumn = cursor.getColumnIndex("sendto");
            int isNewColumn = cursor.getColumnIndex("isnew");
            int hasAttColumn = cursor.getColumnIndex("hasatt");
            int emailIdColumn = cursor.getColumnIndex("emailid");
			while (cursor.moveToNext()) {
				EmailInfo eai = new EmailInfo();
				eai.setTitle(cursor.getString(titlecol));
				eai.setDate(cursor.getString(dateColumn));
				eai.setSentfrom(cursor.getString(sendfromColumn));
				eai.setSentto(cursor.getString(sendtoColumn));
				// Any stored value other than 1 reads as false.
				eai.setIsnew(cursor.getInt(isNewColumn) == 1 ? true : false);
				eai.setIscontainatt(cursor.getInt(hasAttColumn) == 1 ? true
						: false);
				eai.setEmailId(cursor.getString(emailIdColumn));
				list.add(eai);
			};
            cursor.close();
			db.close();
		}
        return list;
    }

    // 获取某一封邮件信息
    public final EmailInfo getReceivedEmail(int localid, String emailid,
            String emailaddress) {
        // A fresh EmailInfo is returned even when no row matches, so callers get empty fields
        // instead of null. If several rows match, each pass overwrites the fields and the last row
        // wins. hasdel is not tested, so a soft-deleted message can still be opened by its id.
        EmailInfo eai = new EmailInfo();
        SQLiteDatabase db = openReadableDatabase();
        if(db != null){
            Cursor cursor = db.query("emailreceive2",
                    null, "localid=? and emailid=? and address=?", new String[] {
                            String.valueOf(localid), emailid, emailaddress }, null,
                    null, null);
			while (cursor.moveToNext()) {
				eai.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				eai.setContent(cursor.getString(cursor.getColumnIndex("content")));
				eai.setDate(cursor.getString(cursor.getColumnIndex("date")));
				eai.setSentfrom(cursor.getString(cursor.getColumnIndex("sendfrom")));
				eai.setSentto(cursor.getString(cursor.getColumnIndex("sendto")));
				eai.setSentcc(cursor.getString(cursor.getColumnIndex("sendcc")));
				eai.setIsnew(cursor.getInt(cursor.getColumnIndex("isnew")) == 1 ? true
						: false);
				eai.setIscontainatt(cursor.getInt(cursor.getColumnIndex("hasatt")) == 1 ? true
						: false);
				eai.setEmailId(cursor.getString(cursor.getColumnIndex("emailid")));
				// Rebuilds the list that insertReceived flattened with joinAttachNames.
				eai.setAttachnames(splitAttachNames(cursor.getString(cursor.getColumnIndex("attachs"))));
			};
            cursor.close();
			db.close();
		}
        return eai;
    }

    // 读取收件箱最新时间 用户更新邮件列表
    public final String getLatestReceivedDate(int localid, String address) {
        // Stays "" when the database cannot be opened or no row qualifies.
        String date = "";
        SQLiteDatabase db = openReadableDatabase();
        if(db != null){
            // Rows with an empty date and soft-deleted rows are excluded. The rows are sorted
            // descending with LIMIT 1, so for stored dates A < B this returns B.
            Cursor cursor = db.query("emailreceive2",
                    new String[] { "emailid", "date", "localid", "address" },
                    "id!=0 and localid=? and address=? and date!=? and hasdel=0", new String[] {
                            String.valueOf(localid), address, "" }, null, null,
                    "date desc", "1");
			while (cursor.moveToNext()) {
				date = cursor.getString(cursor.getColumnIndex("date"));
			};
            cursor.close();
			db.close();
		}
        return date;
    }

    // 读取收件箱邮件简要信息
    public final List<Map<String, String>> getReceivedSummaries(int localid,
            String address) {
        // Each entry holds the keys "title" and "from", the shape that deleteReceivedSummaries
        // expects. Unlike getReceived, this query does not filter on hasdel, so soft-deleted
        // messages are listed too.
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        SQLiteDatabase db = openReadableDatabase();
        if(db != null){
            Cursor cursor = db.query("emailreceive2",
                    new String[] { "title", "sendfrom", "localid", "address" },
                    "id!=0 and localid=? and address=?", new String[] {
                            String.valueOf(localid), address }, null, null,
                    "date desc", null);
            int titleColumn = cursor.getColumnIndex("title");
            int sendfromColumn = cursor.getColumnIndex("sendfrom");
			while (cursor.moveToNext()) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("title", cursor.getString(titleColumn));
				map.put("from", cursor.getString(sendfromColumn));
				list.add(map);
			};
            cursor.close();
			db.close();
		}
        return list;
    }

    // 删除收件箱多封邮件
    public final void deleteReceivedSummaries(int localid, String address,
            List<Map<String, String>> list) {
        // Messages are matched by title and sender, not by emailid. Every row of the account with
        // that title and sender is removed, with one delete per map. An empty list opens and
        // closes the database without deleting anything.
        SQLiteDatabase db = new EmailDBHelper(context,
                "EmailData").getWritableDatabase();
        for (int j = 0, c = list.size(); j < c; j++) {
            Map<String, String> map = list.get(j);
            // map.get("from") is compared against the sendfrom column, because the summary maps
            // rename it.
            db.delete("emailreceive2",
                    "localid=? and address=? and title=? and sendfrom=?",
                    new String[] { String.valueOf(localid), address,
                            map.get("title"), map.get("from") });
        }
        db.close();
    }

    // 读取收件箱最早时间
    public final String getEarliestReceivedDate(int localid, String address) {
        // Mirror of getLatestReceivedDate with ascending order, so for stored dates A < B this
        // returns A. It returns "" when nothing qualifies.
        String date = "";
        SQLiteDatabase db = openReadableDatabase();
        if(db != null){
            Cursor cursor = db.query("emailreceive2",
                    new String[] { "emailid", "date", "localid", "address" },
                    "id!=0 and localid=? and address=? and date!=? and hasdel=0", new String[] {
                            String.valueOf(localid), address, "" }, null, null,
                    "date", "1");
			while (cursor.moveToNext()) {
				date = cursor.getString(cursor.getColumnIndex("date"));
			};
            cursor.close();
			db.close();
		}
        return date;
    }

    // 读取当前未读的邮件数量
    public final int countUnreadReceived(int localid, String address) {
        // Returns 0 when the database cannot be opened, the same result as having no unread mail.
        SQLiteDatabase db = openReadableDatabase();
        if(db == null)
            return 0;
        Cursor cursor = db.query("emailreceive2",
                new String[] { "id", "isnew", "localid", "address" },
                "id!=0 and isnew=1 and localid=? and address=? and hasdel=0", new String[] {
                        String.valueOf(localid), address }, null, null, null,
                null);
        // The unread total is the number of matching rows; they are counted, not read.
        int count = cursor.getCount();
        cursor.close();
		db.close();
        return count;
    }

    /**
     * -----------------------已发送操作-----------------------------
     */
    // 插入已发送邮件
    public final void insertSent(int localid, EmailInfo eai, String address) {
        // Sent rows are always stored with isnew 0. The attachment data goes to attaddress as
        // given, not through joinAttachNames, and the table has no hasdel flag written.
        ContentValues insertValues = new ContentValues();
        insertValues.put("localid", localid);
        insertValues.put("address", address);
        insertValues.put("title", eai.getTitle());
        insertValues.put("content", eai.getContent());
        insertValues.put("date", eai.getDate());
        insertValues.put("sendfrom", eai.getSentfrom());
        insertValues.put("sendto", eai.getSentto());
        insertValues.put("sendcc", eai.getSentcc());
        insertValues.put("isnew", 0);
        insertValues.put("hasatt", eai.isIscontainatt() ? 1 : 0);
        insertValues.put("emailid", eai.getEmailId());
        insertValues.put("attaddress", eai.getAttaddress());
        SQLiteDatabase db = new EmailDBHelper(context,
                "EmailData").getWritableDatabase();
        db.insert("emailsend", null, insertValues);
        db.close();
    }

    // 删除已发送邮件
    public final void deleteSent(int localid, String address, String emailid) {
        // Sent mail is removed physically; there is no soft-delete path for this table.
        SQLiteDatabase db = new EmailDBHelper(context,
                "EmailData").getWritableDatabase();
        db.delete("emailsend",
                "localid=? and address=? and emailid=?",
                new String[] { String.valueOf(localid), address, emailid });
        db.close();
    }

    // 删除全部已发送邮件
    public final void deleteAllSent(int localid, String address) {
        SQLiteDatabase db = new EmailDBHelper(context,
                "EmailData").getWritableDatabase();
        db.delete("emailsend","localid=? and address=?",
                new String[] { String.valueOf(localid), address });
        db.close();
    }
    // 获取已经发送邮件
    public final List<EmailInfo> getSent(int localid, String address) {
        List<EmailInfo> list = new ArrayList<EmailInfo>();
        // Uses the writable connection directly, so an open failure throws instead of giving an
        // empty list.
        SQLiteDatabase db = new EmailDBHelper(context,
                "EmailData").getWritableDatabase();
        // Returns full objects, including content and attaddress, newest first by the date string.
        // There is no hasdel condition for sent rows.
        Cursor cursor = db.rawQuery("select * from "
                + "emailsend"
                + " where id!=0 and localid=? and address=? order by date desc",
                new String[] { String.valueOf(localid), address });
		while (cursor.moveToNext()) {
			EmailInfo eai = new EmailInfo();
			eai.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			eai.setContent(cursor.getString(cursor.getColumnIndex("content")));
			eai.setDate(cursor.getString(cursor.getColumnIndex("date")));
			eai.setSentfrom(cursor.getString(cursor.getColumnIndex("sendfrom")));
			eai.setSentto(cursor.getString(cursor.getColumnIndex("sendto")));
			eai.setIsnew(cursor.getInt(cursor.getColumnIndex("isnew")) == 1 ? true
					: false);
			eai.setIscontainatt(cursor.getInt(cursor.getColumnIndex("hasatt")) == 1 ? true
					: false);
			eai.setEmailId(cursor.getString(cursor.getColumnIndex("emailid")));
			eai.setAttaddress(cursor.getString(cursor.getColumnIndex("attaddress")));
			list.add(eai);
		};
        cursor.close();
		db.close();
        return list;
    }

    // 读取发送邮件某一封邮件信息
    public final EmailInfo getSentEmail(int localid, String emailid,
            String emailaddress) {
        // An empty EmailInfo comes back when no row matches, and the last matching row wins if
        // there are several.
        EmailInfo eai = new EmailInfo();
        SQLiteDatabase db = new EmailDBHelper(context,
                "EmailData").getWritableDatabase();
        Cursor cursor = db.query("emailsend", null,
                "localid=? and emailid=? and address=?", new String[] {
                        String.valueOf(localid), emailid, emailaddress }, null,
                null, null);
		while (cursor.moveToNext()) {
			eai.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			eai.setContent(cursor.getString(cursor.getColumnIndex("content")));
			eai.setDate(cursor.getString(cursor.getColumnIndex("date")));
			eai.setSentfrom(cursor.getString(cursor.getColumnIndex("sendfrom")));
			eai.setSentto(cursor.getString(cursor.getColumnIndex("sendto")));
			eai.setSentcc(cursor.getString(cursor.getColumnIndex("sendcc")));
			eai.setIsnew(cursor.getInt(cursor.getColumnIndex("isnew")) == 1 ? true
					: false);
			eai.setIscontainatt(cursor.getInt(cursor.getColumnIndex("hasatt")) == 1 ? true
					: false);
			eai.setEmailId(cursor.getString(cursor.getColumnIndex("emailid")));
			// The attaddress column is split as a comma-joined list, so it yields attachment names
			// only when it was stored in that form.
			eai.setAttachnames(splitAttachNames(cursor.getString(cursor.getColumnIndex("attaddress"))));
		};
        cursor.close();
		db.close();
        return eai;
    }

    /**
     * Appends a comma after every name. For example, ["a.doc", "b.png"] becomes "a.doc,b.png,", an
     * empty list becomes "", and null also becomes "".
     */
    private static String joinAttachNames(List<String> names) {
        if (names != null) {
            String ret = "";
            for (int i = 0; i < names.size(); i++) {
                ret += names.get(i) + ",";
            }
            return ret;
        } else {
            return "";
        }
    }

    /**
     * Splits at the first comma and recurses on the rest, one level per name. Tracing
     * "a.doc,b.png,": it takes "a.doc", then "b.png", then the empty remainder adds nothing,
     * giving ["a.doc", "b.png"]. The trailing comma leaves no empty entry, but ",," in the middle
     * would yield an empty name.
     */
    private List<String> splitAttachNames(String names) {
        List<String> ret = new ArrayList<String>();
        if (names != null && !names.equals("")) {
            if (names.indexOf(",") < 0) {
                ret.add(names);
            } else {
                int ind = names.indexOf(",");
                ret.add(names.substring(0, ind));
                ret.addAll(splitAttachNames(names.substring(ind + 1)));
            }
        }
        return ret;
    }

    // 增加删除收件箱邮件
    public final void markReceivedDeleted(int localid, String address, String emailid) {
        // Soft-deletes inbox rows by setting hasdel to 1. The row stays stored, and
        // getReceivedEmail can still find it by emailid.
        ContentValues insertValues = new ContentValues();
        insertValues.put("hasdel", 1);
        SQLiteDatabase db = new EmailDBHelper(context,
                "EmailData").getWritableDatabase();
        db.update("emailreceive2", insertValues,
                "localid=? and address=? and emailid=?", new String[] {
                        String.valueOf(localid), address, emailid });
        db.close();
    }

}
