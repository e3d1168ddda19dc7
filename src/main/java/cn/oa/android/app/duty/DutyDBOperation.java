/*
 * Stores and reads cached holiday rows in the dutyholiday table, keyed by a local user id and
 * enterprise id. Each public method opens the database through a reference-counted acquire and
 * closes it through the matching release. A database is only closed when its count drops from 1.
 * Rows come from a JSON array and are returned as lists of string maps.
 */
package cn.oa.android.app.duty;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DutyDBOperation {
	private DutyDBHelper helper;
	private SQLiteDatabase writableDb;
	private SQLiteDatabase readableDb;
	
	/**
	 * Count of acquire calls not yet released; for example, two nested acquires give 2, the first
	 * release makes it 1 and the second closes the database.
	 */
	private int writeRefCount;
	private int readRefCount;

	public DutyDBOperation(Context context) {
		helper = new DutyDBHelper(context, "DutyHolidayData");
		writeRefCount = 0;
		readRefCount = 0;
	}
	
	private void acquireWritableDb() {
		// Reopens the database if an earlier release closed it, so the cached handle is never used
		// after close.
		if (writableDb == null || !writableDb.isOpen()) {
			writableDb = helper.getWritableDatabase();
		}
		writeRefCount ++;
	}
	
	private void acquireReadableDb() {
		if (readableDb == null || !readableDb.isOpen()) {
			readableDb = helper.getWritableDatabase();
		}
		readRefCount ++;
	}

	private void releaseWritableDb() {
		if (writableDb != null) {
			// At a count of 1 the release closes the database and resets the count to 0 instead of
			// decrementing.
			if (writeRefCount == 1) {
				writableDb.close();
				writeRefCount = 0;
			}else {
				writeRefCount --;
			}
		}
	}
	
	private void releaseReadableDb() {
		if (readableDb != null) {
			if (readRefCount == 1) {
				readableDb.close();
				readRefCount = 0;
			}else {
				readRefCount --;
			}
		}
	}
	
	/**
	 *
	 * <pre>
	 * 入库holiday节假日列表
	 * @throws org.json.JSONException
	 * </pre>
	 */
	public final void insertHolidays(int localid, int localenturpriseid, JSONArray holidayArray) throws JSONException{
		// Takes each object's date, holiday and leader strings; a missing key makes getString
		// throw a JSONException.
		String tempDate = null;
		JSONObject tempJsonObj;
		
		// The same ContentValues is reused for every row; each put overwrites the same keys, so no
		// value carries over from the previous object.
		ContentValues values = new ContentValues();
		acquireWritableDb();
		// No transaction wraps the loop, so rows inserted before a JSONException stay in the
		// table; the finally block still releases the database.
		try {
		int length = holidayArray.length();
		for (int j = 0; j < length; j++) {
			values.put("localid", localid);
			values.put("localenid", localenturpriseid);
			tempJsonObj = holidayArray.getJSONObject(j);
			values.put("date", tempJsonObj.getString("date"));
			tempDate = tempJsonObj.getString("holiday");
			// An empty holiday name falls back to the first ten characters of date, for example
			// the yyyy-MM-dd part of a longer timestamp.
			if(tempDate.equals("")){
				tempDate = tempJsonObj.getString("date").substring(0, 10);
			}
			values.put("holiday", tempDate);
			values.put("isdivider", "0");
			values.put("leader", tempJsonObj.getString("leader"));
			writableDb.insert("dutyholiday", null, values);
		}
		} finally {
			releaseWritableDb();
		}
	}
	
	/**
	 *
	 * <pre>
	 * 查询holiday节假日列表
	 * </pre>
	 */
	public final ArrayList<HashMap<String,String>> queryHolidays(int localid, int localenturpriseid){
		ArrayList<HashMap<String,String>> list = new ArrayList<HashMap<String,String>>();
		HashMap<String,String> temp;
		
		acquireReadableDb();
		// Returns only non-divider rows for this user and enterprise, sorted by date ascending.
		Cursor cursor = readableDb.query("dutyholiday", null, "localid=? and localenid=? and isdivider=0",
				new String[]{String.valueOf(localid), String.valueOf(localenturpriseid)}, null, null, "date");
		while(cursor.moveToNext()){
			temp			= new HashMap<String, String>();
			temp.put("date", cursor.getString(cursor.getColumnIndex("date")));
			temp.put("holiday", cursor.getString(cursor.getColumnIndex("holiday")));
			temp.put("leader", cursor.getString(cursor.getColumnIndex("leader")));
			list.add(temp);
		}
		cursor.close();
		releaseReadableDb();
		return list;
	}
	
	/**
	 *
	 * <pre>
	 * 删除holiday节假日列表
	 * </pre>
	 */
	public final void deleteHolidays(int localid, int localenturpriseid){
		acquireWritableDb();
		writableDb.delete("dutyholiday", "localid=? and localenid=?", 
				new String[]{String.valueOf(localid), String.valueOf(localenturpriseid)});
		releaseWritableDb();
	}
	
	/**
	 *
	 * <pre>
	 * 查询holiday节假日列表分类信息
	 * </pre>
	 */
	public final ArrayList<HashMap<String,String>> queryHolidayDividers(int localid, int localenturpriseid){
		ArrayList<HashMap<String,String>> list = new ArrayList<HashMap<String,String>>();
		HashMap<String,String> temp;
		
		acquireReadableDb();
		// Grouping by holiday yields one row per distinct holiday name, ordered by date
		// descending.
		Cursor cursor = readableDb.query("dutyholiday", null, "localid=? and localenid=?",
				new String[]{String.valueOf(localid), String.valueOf(localenturpriseid)}, "holiday", null, "date desc");
		while(cursor.moveToNext()){
			temp			= new HashMap<String, String>();
			temp.put("holiday", cursor.getString(cursor.getColumnIndex("holiday")));
			temp.put("isdivider", cursor.getString(cursor.getColumnIndex("isdivider")));
			list.add(temp);
		}
		cursor.close();
		releaseReadableDb();
		return list;
	}
	
	/**
	 *
	 * <pre>
	 * 查询下次放假时间，没有记录时返回今天的日期
	 * </pre>
	 */
	public final String queryNextHoliday(int localid, int localenturpriseid){
		// The date column is compared as text; yyyy-MM-dd strings sort in calendar order, so
		// date>=today selects today and later.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String today = sdf.format(new Date());
		String result = today;
		acquireReadableDb();
		Cursor cursor = readableDb.query("dutyholiday", null, "localid=? and localenid=? and date>=? and isdivider=0",
				new String[]{String.valueOf(localid), String.valueOf(localenturpriseid), today}, 
				null, null, "date", "1");
		while(cursor.moveToNext()){
			result = cursor.getString(cursor.getColumnIndex("holiday"));
		}
		cursor.close();
		releaseReadableDb();
		return result;
	}

}
