/*
 * Stands in for the contacts provider with an in-memory SQLite database: every call picks its
 * table from the URI's first path segment, so raw_contacts, data, groups and the contacts view are
 * reached through the usual ContactsContract URIs. Inserting a raw contact makes it its own
 * contact, and deleting raw contacts removes their data rows first.
 */
package cn.oa.android.app.update_contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * The phone's contacts (the ContactsContract provider) for the tests: raw contacts, their data rows and groups in
 * SQLite; contacts are the raw contacts with the name row as display_name.
 */
public class PhoneContacts extends ContentProvider {
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("create table raw_contacts(_id integer primary key autoincrement, contact_id integer, deleted integer default 0)");
		StringBuilder data = new StringBuilder("create table data(_id integer primary key autoincrement, raw_contact_id integer, mimetype text");
		for (int i = 1; i <= 15; i++) {
			data.append(", data").append(i).append(i == 15 ? " blob" : " text");
		}
		db.execSQL(data.append(")").toString());
		db.execSQL("create table groups(_id integer primary key autoincrement, title text, deleted integer default 0)");
		// The contacts view lists each undeleted raw contact with the data1 of its name row (the
		// StructuredName mimetype) as display_name.
		db.execSQL("create view contacts as select r._id as _id, (select data1 from data d where d.raw_contact_id = r._id"
				+ " and d.mimetype = 'vnd.android.cursor.item/name') as display_name from raw_contacts r where deleted = 0");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		return db.query(uri.getPathSegments().get(0), projection, selection, args, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String table = uri.getPathSegments().get(0);
		// The null-column hack lets a raw contact be inserted with empty values, which SQLite
		// would otherwise reject.
		long id = db.insert(table, "raw_contacts".equals(table) ? "contact_id" : null, values);
		if (table.equals("raw_contacts")) {
			db.execSQL("update raw_contacts set contact_id = _id where _id = ?", new Object[] { id });
		}
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		String table = uri.getPathSegments().get(0);
		if (table.equals("raw_contacts")) {
			// Data rows go before their raw contacts, under the same selection and arguments; run
			// afterwards, the subquery would match nothing.
			db.execSQL("delete from data where raw_contact_id in (select _id from raw_contacts"
					+ (selection == null ? "" : " where " + selection) + ")", args == null ? new Object[0] : args);
		}
		return db.delete(table, selection, args);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return db.update(uri.getPathSegments().get(0), values, selection, args);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
