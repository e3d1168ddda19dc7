/*
 * Defines a local SQLite schema with three tables: visits, holding per-user and per-enterprise
 * list rows; drafts, whose visitid autoincrements; and accessories, whose rows hold a visitid.
 * onUpgrade drops all three tables and rebuilds them through onCreate, so any version change
 * discards the stored drafts and accessories.
 */
package cn.oa.android.app.visit;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database tables
 */
public class VisitDBHelper extends SQLiteOpenHelper {

	protected VisitDBHelper() {
		// A null name makes SQLiteOpenHelper open an in-memory database. With version 1, onUpgrade
		// runs only if that number is raised.
		super(null, null, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists visits(userno int not null,enterpriseno int not null,visit_id int not null,visit_status int not null default 0,visit_name varchar(50) not null,visit_time varchar(30) not null,visit_no int,visit_type int not null,info_type int not null,update_time varchar(30) not null)");
		db.execSQL("create table if not exists drafts(visitid integer primary key autoincrement,userno,enterpriseno,isDraft,customerid,customerName,startTimeInfo,endTimeInfo,description,waiterid,waiterName,remarkerid,remarkerName,locationTime,locationInfo,location_point,visitTypeid,visitTypeInfo,respection_name_info,cityName,typeid,formData)");
		db.execSQL("create table if not exists accessories(visitid,filePath,filaName,fileLen,accessories_id,del_type,fileType,isCustom)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql = "DROP TABLE IF EXISTS visits";
		db.execSQL(sql);
		sql = "DROP TABLE IF EXISTS drafts";
		db.execSQL(sql);
		sql = "DROP TABLE IF EXISTS accessories";
		db.execSQL(sql);

		onCreate(db);
	}

}
