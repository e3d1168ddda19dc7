/*
 * Keeps per-user, per-enterprise copies of server lists in two SQLite tables, fax and shop, so
 * screens can show them before a fresh load. Every query and write goes through the db field,
 * which getWritableDatabase fills and close clears, so each method throws if it is used outside
 * that window. A list is replaced by deleting a key's rows and inserting the new ones in arrival
 * order, and reads sort by rowid to return them in that same order.
 */
package cn.oa.android.app.widget;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.InventoryInfo;

/**
 * The local cache of lists read from the server (the first page of received faxes, the shops of
 * the stock check), per user and enterprise. Call open() before and close() after.
 */
public class Cache_DatabaseOpenHelper extends SQLiteOpenHelper {
	/**
	 * Null until open() runs and again after close(); every query and write below dereferences it.
	 */
	private SQLiteDatabase db;

	public Cache_DatabaseOpenHelper(Context context) {
		super(context, "cache.db", null, 1);
	}

	/**
	 * Runs only when cache.db is first created; later launches reuse the existing tables.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// fax columns are read by index: faxid is 2, title 3, sender 4, createtime 5, status 7
		db.execSQL("CREATE TABLE fax (userno INTEGER, enterpriseno INTEGER, faxid INTEGER, title TEXT, sender TEXT,"
				+ " createtime TEXT, nowtime TEXT, status TEXT, isread TEXT, type TEXT)");
		db.execSQL("CREATE TABLE shop (userno INTEGER, enterpriseno INTEGER, shopid INTEGER, shopname TEXT,"
				+ " areaid INTEGER, areaname TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void open() {
		db = getWritableDatabase();
	}

	@Override
	public synchronized void close() {
		super.close();
		db = null;
	}

	/**
	 * The caller owns the returned cursor and must close it; ordering by rowid gives the rows in
	 * the order insertFax added them.
	 */
	public Cursor queryFax(int userNo, int enterpriseNo, String type) {
		return db.rawQuery("SELECT * FROM fax WHERE userno=? AND enterpriseno=? AND type=? ORDER BY rowid",
				new String[] { "" + userNo, "" + enterpriseNo, type });
	}

	public void deleteFax(int userNo, int enterpriseNo, String type) {
		db.delete("fax", "userno=? AND enterpriseno=? AND type=?", new String[] { "" + userNo, "" + enterpriseNo, type });
	}

	public void insertFax(int userNo, int enterpriseNo, String faxId, String title, String sender, String createTime,
			String nowTime, String status, String isRead, String type) {
		ContentValues values = new ContentValues();
		values.put("userno", userNo);
		values.put("enterpriseno", enterpriseNo);
		// faxId arrives as text but the column is INTEGER, so SQLite stores numeric strings as
		// integers.
		values.put("faxid", faxId);
		values.put("title", title);
		values.put("sender", sender);
		values.put("createtime", createTime);
		values.put("nowtime", nowTime);
		values.put("status", status);
		values.put("isread", isRead);
		values.put("type", type);
		db.insert("fax", null, values);
	}

	public void markFaxRead(int userNo, int enterpriseNo, int faxId, String isRead) {
		ContentValues values = new ContentValues();
		values.put("isread", isRead);
		// The filter has no type, so a fax cached under several types is marked read in all of
		// them.
		db.update("fax", values, "userno=? AND enterpriseno=? AND faxid=?",
				new String[] { "" + userNo, "" + enterpriseNo, "" + faxId });
	}

	public void deleteShops(int userNo, int enterpriseNo) {
		db.delete("shop", "userno=? AND enterpriseno=?", new String[] { "" + userNo, "" + enterpriseNo });
	}

	public void insertShop(int userNo, int enterpriseNo, InventoryInfo shop) {
		ContentValues values = new ContentValues();
		values.put("userno", userNo);
		values.put("enterpriseno", enterpriseNo);
		values.put("shopid", shop.getShopId());
		values.put("shopname", shop.getShopName());
		values.put("areaid", shop.getAreaId());
		values.put("areaname", shop.getAreaName());
		db.insert("shop", null, values);
	}

	/** The areas in the order the server sent them. */
	public List<String> getAreaNames(int userNo, int enterpriseNo) {
		List<String> names = new ArrayList<String>();
		// GROUP BY returns each area once, and MIN(rowid) orders areas by their first inserted
		// shop: rows in areas A, B, A, C give A, B, C.
		Cursor cursor = db.rawQuery("SELECT areaname FROM shop WHERE userno=? AND enterpriseno=? GROUP BY areaname ORDER BY MIN(rowid)",
				new String[] { "" + userNo, "" + enterpriseNo });
		while (cursor.moveToNext()) {
			names.add(cursor.getString(0));
		}
		cursor.close();
		return names;
	}

	public Group<InventoryInfo> getShops(String areaName, int userNo, int enterpriseNo) {
		Group<InventoryInfo> shops = new Group<InventoryInfo>();
		// The area name must match exactly; it is not selected because every matching row carries
		// the argument's value, so the argument is copied into each shop.
		Cursor cursor = db.rawQuery("SELECT shopid, shopname, areaid FROM shop WHERE areaname=? AND userno=? AND enterpriseno=? ORDER BY rowid",
				new String[] { areaName, "" + userNo, "" + enterpriseNo });
		while (cursor.moveToNext()) {
			InventoryInfo shop = new InventoryInfo();
			shop.setShopId(cursor.getInt(0));
			shop.setShopName(cursor.getString(1));
			shop.setAreaId(cursor.getInt(2));
			shop.setAreaName(areaName);
			shops.add(shop);
		}
		cursor.close();
		return shops;
	}
}
