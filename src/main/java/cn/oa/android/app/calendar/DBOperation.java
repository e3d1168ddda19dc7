/*
 * Wraps every read and write of the memo table "calendar" in the SQLite database "CalendarData".
 * Each method builds its own DatabaseHelper, opens a writable database, runs one statement and
 * closes it, so no connection is held between calls. Only the id, message and date columns are
 * used: message holds the memo text and date holds a preformatted timestamp string.
 */
package cn.oa.android.app.calendar;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.oa.android.api.types.CalendarInfo;
import cn.oa.android.api.types.Group;

public class DBOperation
{

	private Context context;

	public DBOperation(Context context)
	{
		super();
		this.context = context;
	}

	public final void insert(String message, String date)
	{
		ContentValues cv = new ContentValues();
		cv.put("message", message);
		cv.put("date", date);
		DatabaseHelper dbHelper = new DatabaseHelper(context, "CalendarData");
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.insert("calendar", null, cv);
		db.close();
	}

	/**
	 * Returns every memo as a CalendarInfo, ordered by id ascending so the oldest inserts come
	 * first; the date column is copied into startdate.
	 */
	public final Group<CalendarInfo> getAll()
	{

		Group<CalendarInfo> calendars = new Group<CalendarInfo>();
		DatabaseHelper dh = new DatabaseHelper(context, "CalendarData");
		SQLiteDatabase db = dh.getWritableDatabase();
		Cursor cur = db.query("calendar", new String[] { "id", "message", "date" }, "id!=?", new String[] { "" }, null, null, "id", "");
		while (cur.moveToNext())
		{
			CalendarInfo cal = new CalendarInfo();
			cal.setCalendarId(cur.getInt(cur.getColumnIndex("id")));
			cal.setContent(cur.getString(cur.getColumnIndex("message")));
			cal.setStartdate(cur.getString(cur.getColumnIndex("date")));
			calendars.add(cal);
		}
		cur.close();
		db.close();
		return calendars;
	}

	public final CalendarInfo getById(int id)
	{

		CalendarInfo cal = new CalendarInfo();
		DatabaseHelper dh = new DatabaseHelper(context, "CalendarData");
		SQLiteDatabase db = dh.getWritableDatabase();
		Cursor cur = db.query("calendar", new String[] { "id", "message", "date" }, "id=?", new String[] { "" + id }, null, null, "", "");
		// Ids are unique primary keys, so at most one row matches and only the first is read.
		if (cur.moveToFirst())
		{
			cal.setCalendarId(cur.getInt(cur.getColumnIndex("id")));
			cal.setContent(cur.getString(cur.getColumnIndex("message")));
			cal.setStartdate(cur.getString(cur.getColumnIndex("date")));
		}
		cur.close();
		db.close();
		return cal;
	}

	public final void update(int id, String message, String date)
	{
		DatabaseHelper dh = new DatabaseHelper(context, "CalendarData");
		SQLiteDatabase db = dh.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("message", message);// 备忘内容
		cv.put("date", date);// 日期
		// Rows are matched by id; an id with no row changes nothing.
		db.update("calendar", cv, "id=?", new String[] { "" + id });
		db.close();
	}

	public final void delete(int id)
	{
		DatabaseHelper dh = new DatabaseHelper(context, "CalendarData");
		SQLiteDatabase db = dh.getWritableDatabase();
		// Deleting an id that has no row removes nothing.
		db.delete("calendar", "id=?", new String[] { id + "" });
		db.close();
	}

}
