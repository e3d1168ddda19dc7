/*
 * Opens the shared local database "colleagues.db" with one helper per process. It creates five
 * tables for colleagues, departments, positions, relations and saved selections. Every table uses
 * "if not exists", so onCreate can run again after an upgrade without touching tables that remain.
 */
package cn.oa.android.app.colleague;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

public class ColleagueDBHelper extends SQLiteOpenHelper{
	
	private static ColleagueDBHelper instance=null;
	
	public static ColleagueDBHelper getInstance(Context context){
		if (instance==null) {
			// Only the application context is kept, so the long-lived instance holds no activity.
			instance=new ColleagueDBHelper(context.getApplicationContext());
		}
		return instance;
	}
	
	private ColleagueDBHelper(Context context) {
		// Raising version 21 makes existing installs run onUpgrade on the next open.
		super(context, "colleagues.db", null, 21);
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
			// Calling getWritableDatabase here opens the file, creating or upgrading it, as soon
			// as the helper is built.
			getWritableDatabase().enableWriteAheadLogging();
		}
	}
	
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists colleague("
				+ "u_owner varchar,"
				+ "enterprise_no varchar,"
				+ "u_no varchar,"
				+ "u_name varchar(20),"
				+ "u_spell varchar,"
				+ "u_avatar varchar(100),"
				+ "u_email varchar(30),"
				+ "u_sign varchar(100),"
				+ "u_mobile varchar(15),"
				+ "d_name varchar(15),"
				+ "d_id Integer,"
				+ "is_all Integer,"
				+ "u_order Integer,"
				+ "p_name varchar(15))");
		db.execSQL("create table if not exists department("
				+ "id Integer primary key autoincrement,"
				+ "enterprise_no varchar,"
				+ "d_id Integer,"
				+ "d_parentid Integer,"
				+ "d_name varchar,"
				+ "d_displayorder Integer,"
				+ "d_usercount int not null default 0,"
				+ "d_remark varchar)");
		db.execSQL("create table if not exists position("
				+ "id Integer primary key autoincrement,"
				+ "d_displayorder Integer,"
				+ "enterprise_no varchar,"
				+ "p_id Integer,"
				+ "p_name varchar,"
				+ "p_parentid varchar)");
		db.execSQL("create table if not exists relation("
				+ "u_owner int,"
				+ "enterprise_no int,"
				+ "d_id int,"
				+ "u_no int)");
		db.execSQL("create table if not exists colSelection("
				+ "enterprise_no int,"
				+ "p_name varchar,"
				+ "type int,"
				+ "p_id int)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only these two tables are dropped. department, relation and colSelection keep their rows
		// and old columns, because onCreate skips existing tables.
		db.execSQL("DROP TABLE IF EXISTS position");
		db.execSQL("DROP TABLE IF EXISTS colleague");
		
		onCreate(db);
	}
}
