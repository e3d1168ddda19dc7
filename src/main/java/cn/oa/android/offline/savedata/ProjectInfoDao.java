/*
 * Holds a singleton whose constructor creates the projectInfo table in the app's offline database;
 * the class has no method that reads or writes that table. getInstance builds it on the first
 * call, and later calls return the same object.
 */
package cn.oa.android.offline.savedata;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class ProjectInfoDao extends Activity {

	/**
	 * Assigned only by the private constructor, which getInstance calls once.
	 */
	private static DatabaseOpenHelper projectInfoHelper;
	private static SQLiteDatabase projectInfoDatabase;
	private static ProjectInfoDao projectInfoDaoInstance;

	private ProjectInfoDao(Context context) {
		projectInfoHelper = new DatabaseOpenHelper(context);
		projectInfoDatabase = projectInfoHelper.getWritableDatabase();
		// The table is created when the first getInstance call runs this constructor, and the
		// connection is closed right after.
		String createStatmentString = "create table projectInfo("
				+ "projectid Integer autoincrement primary key," + "enterpriseno int,"
				+ "userno int," + "projectname varchar(255),"
				+ "startdate char(20)," + "finishdate char(20),"
				+ "createtime char(8)," + "lastupdatetime char(20),"
				+ "calendaruid int," + "manageruserno int,"
				+ "manager varchar(50)," + "viewprojectusers varchar(255),"
				+ "introduction varchar(500)," + "alarmtype int,"
				+ "totalduration int," + "percentcomplete int,"
				+ "attachmentids varchar(200)," + "status int, "
				+ "projectusers varchar(255)," + "alias varchar(255),"
				+ "isfreeze int," + "logo varchar(255)," + "promise varchar(255),"
				+ "taskcount int," + "isCogradient int)";
		projectInfoDatabase.execSQL(createStatmentString);
		projectInfoDatabase.close();
	}

	public static ProjectInfoDao getInstance(Context context) {
		if (projectInfoDaoInstance == null) {
			projectInfoDaoInstance = new ProjectInfoDao(context);
		}
		return projectInfoDaoInstance;
	}
}
