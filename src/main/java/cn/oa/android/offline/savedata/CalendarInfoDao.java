/*
 * Keeps offline calendar entries in the calendarInfo table and turns the ones not yet synced into
 * a JSON array string for upload. getInstance must be called first, because only the constructor
 * creates the helper that getCogradientData reopens and closes.
 */
package cn.oa.android.offline.savedata;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.oa.android.api.types.CalendarInfo;
import cn.oa.android.api.types.Group;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 离线日程数据持久化处理
 */
public class CalendarInfoDao {

	/**
	 * Null until getInstance runs, so getCogradientData throws a NullPointerException if it is
	 * called first.
	 */
	private static DatabaseOpenHelper calendarInfoHelper;
	private static SQLiteDatabase calendarInfoDatabase;
	private static CalendarInfoDao calendarInfoDaoInstance;

	private CalendarInfoDao(Context context) {
		calendarInfoHelper = new DatabaseOpenHelper(context);
		calendarInfoDatabase = calendarInfoHelper.getWritableDatabase();
		String createCalendarTableSql = "create table if not exists calendarInfo("
				+ "calendarid Integer primary key autoincrement,"
				+ "userno int,"
				+ "title varchar(50),"
				+ "content varchar(500),"
				+ "createtime char(10),"
				+ "lastupdatetime char(10),"
				+ "startdate char(10),"
				+ "starthour int,"
				+ "startminute int,"
				+ "endhour int,"
				+ "endminute int,"
				+ "isallday int,"
				+ "status int,"
				+ "alarmid int,"
				+ "remark varchar(255)," + "isCogradient int)";
		calendarInfoDatabase.execSQL(createCalendarTableSql);
		calendarInfoDatabase.close();
	}

	public static CalendarInfoDao getInstance(Context context) {
		if (calendarInfoDaoInstance == null) {
			calendarInfoDaoInstance = new CalendarInfoDao(context);
		}
		return calendarInfoDaoInstance;
	}

	/**
	 * 获得离线日程同步数据
	 * 
	 * @return String类型 离线日程同步数据
	 * @throws JSONException
	 *             JSON转换异常
	 */
	public static String getCogradientData() throws JSONException {
		Group<CalendarInfo> calendarlist = new Group<CalendarInfo>();

		calendarInfoDatabase = calendarInfoHelper.getReadableDatabase();
		// Only rows with isCogradient 0 are read, and nothing here changes the flag afterwards, so
		// repeated calls return the same rows.
		Cursor cs = calendarInfoDatabase.rawQuery(
				"select * from calendarInfo where isCogradient=0", null);
		while (cs.moveToNext()) {
			CalendarInfo calendarinfo = new CalendarInfo();
			// Columns are read by position, matching the create order above: 0 is calendarid, 2
			// title, 3 content, 6 startdate, and 7 to 10 the start and end hour and minute;
			// reordering the table columns would shift these.
			calendarinfo.setCalendarId(cs.getInt(0));
			calendarinfo.setTitle(cs.getString(2));
			calendarinfo.setContent(cs.getString(3));
			calendarinfo.setStartdate(cs.getString(6));
			// Hour and minute integers become strings with no padding, e.g. a stored 9 becomes
			// "9".
			calendarinfo.setStarthour(String.valueOf(cs.getInt(7)));
			calendarinfo.setStartminute(String.valueOf(cs.getInt(8)));
			calendarinfo.setEndhour(String.valueOf(cs.getInt(9)));
			calendarinfo.setEndminute(String.valueOf(cs.getInt(10)));
			calendarlist.add(calendarinfo);
		}
		cs.close();
		calendarInfoDatabase.close();

		// With no pending rows the method returns the empty array text [].
		JSONArray ja = new JSONArray();

		for (CalendarInfo ca : calendarlist) {
			JSONObject jo = new JSONObject();
			jo.put("title", ca.getTitle());
			jo.put("content", ca.getContent());
			jo.put("startdate", ca.getStartdate());
			jo.put("starthout", ca.getStarthour());
			jo.put("startminute", ca.getStartminute());
			jo.put("endhour", ca.getEndhour());
			jo.put("endminute", ca.getEndminute());
			ja.put(jo);
		}

		return ja.toString();
	}
}
