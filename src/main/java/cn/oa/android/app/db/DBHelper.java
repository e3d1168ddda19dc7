/*
 * Defines the app's main SQLite database, file oa.db at schema version 11. On first creation it
 * runs six CREATE TABLE statements in one transaction. On any version change it drops three tables
 * and runs the same creation path again.
 */
package cn.oa.android.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 *
 * <pre>
 * 数据库建表类.
 *
 * 版本升级时删除并重建 download_info、tb_case_form、tb_colleague_lastupdatetime 表.
 * </pre>
 */
public class DBHelper extends SQLiteOpenHelper {

	/**
	 * Fixes the database name and schema version; raising the 11 is what makes the framework call
	 * onUpgrade on existing installs.
	 */
	private DBHelper(Context context) {
		super(context, "oa.db", null, 11);
	}

	/**
	 * Public entry point; it delegates to the private constructor and does nothing else.
	 */
	public DBHelper(Context context, char c) {
		this(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every statement uses "if not exists", so onCreate can be rerun from onUpgrade without
		// touching tables that still exist.
		String[] sqls = {
		        "create table if not exists tb_account(account varchar(50) primary key not null,password varchar(50) not null,remember_pwd int not null default 0,autologin int not null default 0,enterpriseno int not null default 0,remember_enp int not null default 0,expiredtime long not null default 0,lastactivetime long not null default 0)",
		        "create table if not exists tb_shortcut(id Integer primary key autoincrement,userno int not null,enpno int not null,name varchar(50) not null,type int not null default 0,size int not null default 0,modifydate long not null default 0,path varchar(100) not null)",
		        "CREATE TABLE if not exists download_info(userno int not null,enpno int not null,path varchar(1024),downPath,done integer,fileSize integer,name varchar(128),ratio,type integer,pid integer,level,fileType,time)",
		        "create table if not exists tb_case_form(userno int,enpno int,formtype varchar,formid Integer,formtypeid Integer,formname varchar,formdata varchar,formremark varchar,istable int,isoften int)",
		        "create table if not exists tb_case_lastused_form(id Integer primary key autoincrement,userno int not null,enpno int not null,formid int not null,formname varchar(100) not null,lastusedtime long not null default 0)",
		        "create table if not exists tb_colleague_lastupdatetime(id Integer primary key autoincrement,userno int not null,enpno int not null,coll_lastusedtime long not null default 0,dep_lastusedtime long not null default 0)"
        };
		// If any statement throws, the exception is swallowed and the transaction rolls back, so
		// none of the tables from this call remain.
		try {
			db.beginTransaction();
			for (String sql : sqls) {
				db.execSQL(sql);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			// 建表失败时忽略，事务回滚
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	    // Only these three tables are dropped; tb_account, tb_shortcut and tb_case_lastused_form
	    // keep their rows across upgrades because the recreate below skips them.
	    db.execSQL("DROP TABLE IF EXISTS download_info");
	    db.execSQL("DROP TABLE IF EXISTS tb_case_form");
	    db.execSQL("DROP TABLE IF EXISTS tb_colleague_lastupdatetime");
	    onCreate(db);
	}
}
