/*
 * Keeps offline task rows in the taskInfo table and lets the progress of a task change while
 * offline. getInstance must run before setTaskPercentageOffLine, since only the constructor
 * assigns the static helper. The method reads the task's isCogradient flag, resets a flag of 1 to
 * 0, and then writes the new percentage, all on one connection that it closes at the end.
 */
package cn.oa.android.offline.savedata;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.oa.android.api.types.ResultInfo;

public class TaskInfoDao {

	private static DatabaseOpenHelper taskInfoHelper;
	private static SQLiteDatabase taskInfoDatabase;
	private static TaskInfoDao taskInfoDaoInstance;

	private TaskInfoDao(Context context) {
		taskInfoHelper = new DatabaseOpenHelper(context);
		taskInfoDatabase = taskInfoHelper.getWritableDatabase();
		// Two column definitions contain a tab instead of a space; SQLite treats the tab as
		// whitespace, so the columns are still named shareusers and projectid.
		String createTaskTableSql = "create table if not exists taskInfo("
				+ "taskid Integer primary key autoincrement," + "userno int,"
				+ "taskname varchar(100)," + "isroot int," + "startdate char(20),"
				+ "finishdate char(20)," + "duration int," + "creator int,"
				+ "createtime char(20)," + "status int," + "percentcomplete int,"
				+ "priority int," + "lastupdatetime char(20),"
				+ "outlinenumber varchar(10)," + "outlinelevel int,"
				+ "notes varchar(255)," + "predecessorlinks varchar(100),"
				+ "attachmentids varchar(200)," + "shareusers\tvarchar(200),"
				+ "joinusers varchar(200)," + "administrator varchar(50),"
				+ "administratoruserid int," + "accepter varchar(50),"
				+ "accepteruserid int," + "isshared int," + "ismilestone int,"
				+ "projectid\tint," + "enterpriseno int," + "alarmid int,"
				+ "parentid int," + "catelog int," + "isCogradient int)";
		taskInfoDatabase.execSQL(createTaskTableSql);
		taskInfoDatabase.close();
	}

	public static TaskInfoDao getInstance(Context context) {
		if (taskInfoDaoInstance == null) {
			taskInfoDaoInstance = new TaskInfoDao(context);
		}
		return taskInfoDaoInstance;
	}

	/**
	 * Finds the task by userno, enno and id together; if any of the three does not match a row,
	 * nothing changes and success is still returned.
	 */
	public static ResultInfo setTaskPercentageOffLine(int userno, int enno,
			int id, int percentage) {

		taskInfoDatabase = taskInfoHelper.getWritableDatabase();

		Cursor cs = taskInfoDatabase
				.rawQuery(
						"select isCogradient from taskInfo where userno=? and enterpriseno=?"
								+ " and taskid=?",
						new String[] { String.valueOf(userno),
								String.valueOf(enno), String.valueOf(id) });
		int cogradient;
		// cogradient holds the task's isCogradient value. It is 0 when no row matches, and then both
		// updates below change nothing.
		if (cs.moveToNext()) {
			cogradient = cs.getInt(0);
		} else {
			cogradient = 0;
		}
		cs.close();

		// isCogradient为1的任务重新标记为0
		if (cogradient == 1) {
			taskInfoDatabase
					.execSQL(
							"update taskInfo set isCogradient=0 where userno=? and enterpriseno=? and taskid=?",
							new Object[] { userno, enno, id });
		}

		// The percentage is written whatever the flag was, and a flag other than 1 is left as it
		// is.
		String updateSql = "update taskInfo set percentcomplete=? where userno=? and enterpriseno=?"
				+ " and taskid=?";
		taskInfoDatabase.execSQL(updateSql, new Object[] { percentage, userno,
				enno, id });
		taskInfoDatabase.close();
		// Success is reported without checking how many rows changed; a database error surfaces as
		// an exception from execSQL instead.
		ResultInfo resultInfo = new ResultInfo();
		resultInfo.setError(false);
		resultInfo.setMessage("");
		resultInfo.setData(new Object());
		return resultInfo;
	}

}
