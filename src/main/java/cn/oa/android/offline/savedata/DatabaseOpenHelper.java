/*
 * Opens the offline.db SQLite database at schema version 1. Its create and upgrade hooks do
 * nothing, so raising the version alters no tables by itself.
 */
package cn.oa.android.offline.savedata;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 离线数据库 offline.db；各 DAO 在构造时自行建表
 */
public class DatabaseOpenHelper extends SQLiteOpenHelper {

	public DatabaseOpenHelper(Context context) {
		super(context, "offline.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
