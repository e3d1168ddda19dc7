/*
 * Creates a local SQLite database with one table, dutyholiday, for cached holiday rows. The caller
 * picks the file name. The schema version is fixed at 1 and upgrades do nothing.
 */
package cn.oa.android.app.duty;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DutyDBHelper extends SQLiteOpenHelper {

	/**
	 * Shared default schema version passed by the public constructor.
	 */
	private static int version = 1;
	private DutyDBHelper(Context context, String name, int version) {
		super(context, name, null, version);
	}

	public DutyDBHelper(Context context, String name) {
		this(context,name,  version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// All data columns are varchar, so values such as isdivider are stored and compared as
		// text.
		db.execSQL("create table dutyholiday(" +
				"id Integer primary key autoincrement," +
				"date varchar," +
				"holiday varchar," +
				"leader varchar," +
				"isdivider varchar," +
				"localid varchar," +
				"localenid varchar)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
