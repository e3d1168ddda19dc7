/*
 * Opens the local database at version 1 and creates the single applymsg table. The table holds
 * handled join requests, tagged with the owning user and enterprise numbers.
 */
package cn.oa.android.app.register;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ApplyMsgDBHelper extends SQLiteOpenHelper {

	/**
	 * The constructor passes this number to SQLiteOpenHelper, which calls onUpgrade only when it
	 * is higher than the stored version.
	 */
	private static int version = 1;

	private ApplyMsgDBHelper(Context context, String name, int version) {
		super(context, name, null, version);
	}

	public ApplyMsgDBHelper(Context context, String name) {

		this(context, name, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The table declares no primary key or unique column, so a replace from
		// ApplyMsgDBOperation never meets a conflict and each call adds a row.
		db
				.execSQL("create table applymsg(localid varchar,localenid varchar,name varchar,applayuserno varchar,title varchar,content varchar,createtime varchar,status Integer,msgid varchar,msg varchar)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db
				.execSQL("create table applymsg(localid varchar,localenid varchar,name varchar,applayuserno varchar,title varchar,content varchar,createtime varchar,status Integer,msgid varchar,msg varchar)");
	}
}
