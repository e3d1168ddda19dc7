/*
 * Creates the messageInfo table for system messages once through a singleton, and has no method
 * that reads or writes it.
 */
package cn.oa.android.offline.savedata;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class SystemMessageInfoDao {

	/**
	 * Set by the constructor, which only the first getInstance call runs.
	 */
	private static DatabaseOpenHelper systemMessageInfoHelper;
	private static SQLiteDatabase systemMessageInfoDatabase;
	private static SystemMessageInfoDao systemMessageInfoDaoInstance;

	private SystemMessageInfoDao(Context context) {
		systemMessageInfoHelper = new DatabaseOpenHelper(context);
		// Opens a writable connection only to create the table if it is missing, and closes it
		// straight after.
		systemMessageInfoDatabase = systemMessageInfoHelper.getWritableDatabase();
		String createMessageBoardTableSql = "create table if not exists messageInfo("
				+ "id Integer primary key autoincrement,"
				+ "msgid int,"
				+ "name varchar,"
				+ "userlogo varchar,"
				+ "title varchar,"
				+ "content varchar,"
				+ "itemcount int,"
				+ "isRead int)";
		systemMessageInfoDatabase.execSQL(createMessageBoardTableSql);
		systemMessageInfoDatabase.close();
	}

	public static SystemMessageInfoDao getInstance(Context context) {
		if (systemMessageInfoDaoInstance == null) {
			systemMessageInfoDaoInstance = new SystemMessageInfoDao(context);
		}
		return systemMessageInfoDaoInstance;
	}

}
