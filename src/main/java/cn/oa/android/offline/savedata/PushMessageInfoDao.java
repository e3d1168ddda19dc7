/*
 * Stores push messages and team notices for each local account in the syspushdata table, and
 * reads, counts and deletes them. Unlike the singleton DAOs beside it, each instance owns its own
 * helper and connection field. Every method opens a connection, runs one statement or query and
 * closes it. Rows are keyed by localid, the local account, and split by enno and by the isPms
 * flag, where 1 marks a team notice. The row id that the find methods return as messageid is the
 * key deleteMessage needs.
 */
package cn.oa.android.offline.savedata;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Html;

import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.pushMessageInfo;

public class PushMessageInfoDao {

	/**
	 * Created in the constructor, so an instance can be used as soon as it is built.
	 */
	private DatabaseOpenHelper pushMessageInfoHelper;
	/**
	 * Reassigned by each method and closed before that method returns normally.
	 */
	private SQLiteDatabase pushMessageInfoDatabase;
	
	/**
	 * Creates the table if it is missing and closes the connection at once; every later call
	 * reopens it through the helper.
	 */
	public PushMessageInfoDao(Context context) {
		pushMessageInfoHelper = new DatabaseOpenHelper(context);
		pushMessageInfoDatabase = pushMessageInfoHelper.getWritableDatabase();
		String createMessageBoardTableSql = "create table if not exists syspushdata("
				+ "id Integer primary key autoincrement,"
				+ "localid varchar,"
				+ "note varchar,"
				+ "createtime varchar,"
				+ "smallnote varchar,"
				+ "fromuser varchar,"
				+ "fromuserno varchar,"
				+ "type varchar,"
				+ "appid Integer,"
				+ "isPms Integer,"
				+ "enno varchar)";
		pushMessageInfoDatabase.execSQL(createMessageBoardTableSql);
		pushMessageInfoDatabase.close();
	}
	
	public final void saveMessage(int local, pushMessageInfo info) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("localid", local);
		// Html.fromHtml strips markup, so note and smallnote are stored as plain text, e.g.
		// <b>Hi</b> is stored as Hi.
		contentValues.put("note", Html.fromHtml(info.getNote()).toString());
		contentValues.put("createtime", info.getCreatetime());
		contentValues.put("smallnote", Html.fromHtml(info.getSmallnote()).toString());
		contentValues.put("fromuser", info.getFromuser());
		contentValues.put("fromuserno", info.getFromuserno());
		contentValues.put("type", info.getType());
		// The message's own id goes into appid, while the row's id column is filled by
		// autoincrement.
		contentValues.put("appid", info.getId());
		contentValues.put("enno", info.getEnterpriseno());
		contentValues.put("isPms", info.getIsPms());
		pushMessageInfoDatabase = pushMessageInfoHelper.getWritableDatabase();
		pushMessageInfoDatabase.insert("syspushdata", null, contentValues);
		pushMessageInfoDatabase.close();
	}
	
	/**
	 * Returns every message of the account, newest row first because ids grow with each insert; an
	 * unknown localId yields an empty Group.
	 */
	public final Group<pushMessageInfo> findMessagesByLocalId(int localId) {
		Group<pushMessageInfo> group = new Group<pushMessageInfo>();
		pushMessageInfoDatabase = pushMessageInfoHelper.getReadableDatabase();
		Cursor cs = pushMessageInfoDatabase.rawQuery("select * from syspushdata where localid=? order by id desc", new String[]{String.valueOf(localId)});
		pushMessageInfo pmi;
		while (cs.moveToNext()) {
			pmi = new pushMessageInfo();
			pmi.setNote(cs.getString(cs.getColumnIndex("note")));
			pmi.setCreatetime(cs.getString(cs.getColumnIndex("createtime")));
			pmi.setSmallnote(cs.getString(cs.getColumnIndex("smallnote")));
			pmi.setFromuser(cs.getString(cs.getColumnIndex("fromuser")));
			pmi.setFromuserno(cs.getString(cs.getColumnIndex("fromuserno")));
			pmi.setType(cs.getString(cs.getColumnIndex("type")));
			pmi.setId(cs.getInt(cs.getColumnIndex("appid")));
			pmi.setEnterpriseno(cs.getInt(cs.getColumnIndex("enno")));
			// The row id is exposed as messageid so a caller can pass it to deleteMessage.
			pmi.setMessageid(cs.getInt(cs.getColumnIndex("id")));
			group.add(pmi);
			
		}
		cs.close();
		pushMessageInfoDatabase.close();
		return group;
	}
	
	/**
	 * 查找团队通知消息
	 * @param localId 本地账户id
	 * @param enterpriseNo 团队企业id
	 * @return 团队通知消息
	 */
	public final pushMessageInfo findPmsMessage(int localId, int enterpriseNo) {
		pushMessageInfoDatabase = pushMessageInfoHelper.getReadableDatabase();
		Cursor cs = pushMessageInfoDatabase.rawQuery("select * from syspushdata where localid=? and enno=? and isPms=?",
				new String[]{String.valueOf(localId),String.valueOf(enterpriseNo),String.valueOf(1)});
		pushMessageInfo pmi = null;

		// Takes only the first matching team notice, in no set order, and leaves pmi null when
		// none matches.
		if (cs.moveToNext()) {
			pmi = new pushMessageInfo();
			pmi.setNote(cs.getString(cs.getColumnIndex("note")));
			pmi.setCreatetime(cs.getString(cs.getColumnIndex("createtime")));
			pmi.setSmallnote(cs.getString(cs.getColumnIndex("smallnote")));
			pmi.setFromuser(cs.getString(cs.getColumnIndex("fromuser")));
			pmi.setFromuserno(cs.getString(cs.getColumnIndex("fromuserno")));
			pmi.setType(cs.getString(cs.getColumnIndex("type")));
			pmi.setId(cs.getInt(cs.getColumnIndex("appid")));
			pmi.setEnterpriseno(cs.getInt(cs.getColumnIndex("enno")));
			pmi.setMessageid(cs.getInt(cs.getColumnIndex("id")));
		}
		cs.close();
		pushMessageInfoDatabase.close();

		return pmi;
	}
	
	/**
	 * Counts every message of the account across all enno and isPms values by running a full
	 * select and reading the cursor size.
	 */
	public final int countMessagesByLocalId(int localId) {
		pushMessageInfoDatabase = pushMessageInfoHelper.getReadableDatabase();
		Cursor cs = pushMessageInfoDatabase.rawQuery("select * from syspushdata where localid=?",
				new String[]{String.valueOf(localId)});
		int count = cs.getCount();
		cs.close();
		pushMessageInfoDatabase.close();
		return count;
	}
	
	/**
	 * 统计推送消息或者团队通知消息的数量
	 * @param localId 本地账户id
	 * @param isPms 是否是团队通知消息
	 * @param enetrpriseNo 团队企业id
	 * @return 推送消息或者团队通知消息的数量
	 */
	public final int countMessages(int localId,boolean isPms,int enetrpriseNo) {

		pushMessageInfoDatabase = pushMessageInfoHelper.getReadableDatabase();
		
		// isPms maps to 1 or 0 and is written into the SQL text, e.g. true gives isPms=1; localId
		// and enetrpriseNo are bound as arguments.
		int pms = isPms?1:0;
		
		String pmsSql = "select * from syspushdata where localid=? and enno=? and isPms="+pms;
		
		Cursor cs = pushMessageInfoDatabase.rawQuery(pmsSql, new String[]{String.valueOf(localId),String.valueOf(enetrpriseNo)});
		int count = cs.getCount();
		cs.close();
		pushMessageInfoDatabase.close();
		return count;
	}
	
	public final void deleteMessage(int local, int messageId) {
		pushMessageInfoDatabase = pushMessageInfoHelper.getWritableDatabase();
		// Both the account and the row id must match, so a messageId that belongs to another
		// account deletes nothing.
		pushMessageInfoDatabase.delete("syspushdata", "localid=? and id=?", new String[]{String.valueOf(local),messageId+""});
		pushMessageInfoDatabase.close();
	}
	
	public final void deleteMessagesByLocalId(int local) {
		pushMessageInfoDatabase = pushMessageInfoHelper.getWritableDatabase();
		// Removes every message of the account, team notices included.
		pushMessageInfoDatabase.delete("syspushdata", "localid=?", new String[]{String.valueOf(local)});
		pushMessageInfoDatabase.close();
	}
	
	/**
	 * 清除推送消息或者团队通知消息
	 * @param localId 本地账户id
	 * @param enterpriseNo 团队企业id
	 * @param isPms 是否是团队通知消息
	 */
	public final void deleteMessages(int localId, int enterpriseNo, int isPms) {
		pushMessageInfoDatabase = pushMessageInfoHelper.getWritableDatabase();
		// isPms is bound as given, so 1 clears that enterprise's team notices and 0 clears its
		// ordinary push messages.
		pushMessageInfoDatabase.delete("syspushdata", "localid=? and enno=? and isPms=?", new String[]{String.valueOf(localId),String.valueOf(enterpriseNo),String.valueOf(isPms)});
		pushMessageInfoDatabase.close();
	}
}
