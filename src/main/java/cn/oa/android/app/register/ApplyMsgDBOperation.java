/*
 * Saves and reads handled join requests in the applymsg table, scoped by user number and
 * enterprise number. DealApplyTask calls saveMessage after each server decision, then loadMessages
 * to rebuild the list the adapter shows below the pending rows. Each method opens its own database
 * handle and closes it before returning.
 */
package cn.oa.android.app.register;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.JoinMessageInfo;

public class ApplyMsgDBOperation {

	private ApplyMsgDBHelper dbHelper;

	public ApplyMsgDBOperation(Context context) {
		dbHelper = new ApplyMsgDBHelper(context, "ApplyMsgData");
	}

	/**
	 * The status and msg arguments are stored in place of the item's own status and message. uid
	 * and enId go into localid and localenid, which loadMessages filters on. Calls on the same
	 * instance are serialized.
	 */
	public final synchronized void saveMessage(int uid, int enId,
			JoinMessageInfo item, int status, String msg) {
		ContentValues values = new ContentValues();
		values.put("localid", uid);
		values.put("localenid", enId);
		values.put("name", item.getName());
		values.put("applayuserno", item.getApplayuserno());
		values.put("title", item.getTitle());
		values.put("content", item.getContent());
		values.put("createtime", item.getCreatetime());
		values.put("status", status);
		values.put("msgid", item.getMsgid());
		values.put("msg", msg);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.replace("applymsg", null, values);
		db.close();
	}

	public final Group<JoinMessageInfo> loadMessages(int uid, int enId) {
		Group<JoinMessageInfo> list = new Group<JoinMessageInfo>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// uid and enId are bound as strings to match the varchar columns they were stored in. Rows
		// sort newest first only while every createtime string has the same fixed format, because
		// the varchar column is compared as text.
		Cursor cursor = db.query("applymsg", null, "localid=? and localenid=?",
				new String[] { String.valueOf(uid), String.valueOf(enId) },
				null, null, "createtime desc", "");
		// Column indexes are looked up once before the loop rather than for every row.
		int nameIndex = cursor.getColumnIndex("name");
		int applyNoIndex = cursor.getColumnIndex("applayuserno");
		int titleIndex = cursor.getColumnIndex("title");
		int contentIndex = cursor.getColumnIndex("content");
		int timeIndex = cursor.getColumnIndex("createtime");
		int statusIndex = cursor.getColumnIndex("status");
		int msgIdIndex = cursor.getColumnIndex("msgid");
		int msgIndex = cursor.getColumnIndex("msg");
		while (cursor.moveToNext()) {
			JoinMessageInfo info = new JoinMessageInfo();
			info.setName(cursor.getString(nameIndex));
			info.setApplayuserno(cursor.getString(applyNoIndex));
			info.setTitle(cursor.getString(titleIndex));
			info.setContent(cursor.getString(contentIndex));
			info.setCreatetime(cursor.getString(timeIndex));
			info.setStatus(cursor.getInt(statusIndex));
			info.setMsg(cursor.getString(msgIndex));
			info.setMsgid(cursor.getString(msgIdIndex));
			list.add(info);
		}
		cursor.close();
		db.close();
		return list;
	}
}
