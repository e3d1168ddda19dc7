/*
 * Creates the memo database schema through SQLiteOpenHelper the first time the database is opened,
 * always at version 1. The table defines eight columns, but DBOperation writes only id, message
 * and date.
 */
package cn.oa.android.app.calendar;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper
{
	private static int version = 1;

	private DatabaseHelper(Context context, String name, int version)
	{
		super(context, name, null, version);
	}

	public DatabaseHelper(Context context, String name)
	{
		this(context, name, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		String sql = "create table calendar(id Integer primary key autoincrement,"+"note_index int,date varchar,title varchar,message varchar,starttime varchar,endtime varchar,noticetime int)";
		db.execSQL(sql);

	}

	/**
	 * A version change leaves the database as it is.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{

	}
}
