/*
 * Keeps search words for the search dialog in one SQLite table, each tagged with a module name,
 * through a single shared helper bound to the application context. getHistory reads a module's
 * words newest first by descending autoincrement id. addHistory deletes any earlier copy of the
 * same word in that module before inserting it, so each word appears once and a repeat search gets
 * a new, highest id.
 */
package cn.oa.android.app.common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Search words of the search dialog, kept per module, newest first.
 */
public class HistotyTaskSqlite extends SQLiteOpenHelper {
	/**
	 * Replaced only when a call brings a different application context; the constructor always
	 * receives getApplicationContext().
	 */
	private static HistotyTaskSqlite instance;
	private final Context context;

	private HistotyTaskSqlite(Context context) {
		super(context, "search_history.db", null, 1);
		this.context = context;
	}

	/** One helper per application object. */
	public static synchronized HistotyTaskSqlite getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new HistotyTaskSqlite(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The autoincrement id is the only ordering key; there is no timestamp column.
		db.execSQL("create table if not exists search_history(id Integer primary key autoincrement,module varchar,word varchar)");
	}

	/**
	 * Empty because version 1 has no earlier schema to migrate.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public final List<String> getHistory(String module) {
		List<String> words = new ArrayList<String>();
		Cursor cursor = getReadableDatabase().rawQuery(
				"select word from search_history where module=? order by id desc", new String[] { module });
		while (cursor.moveToNext()) {
			words.add(cursor.getString(0));
		}
		cursor.close();
		return words;
	}

	/** A word searched again moves to the top; a blank word is not kept. */
	public final void addHistory(String module, String word) {
		if (TextUtils.isEmpty(word)) {
			return;
		}
		SQLiteDatabase db = getWritableDatabase();
		// Delete then insert: searching a, b, then a again leaves rows b and a with a newest, so
		// getHistory returns [a, b].
		db.execSQL("delete from search_history where module=? and word=?", new Object[] { module, word });
		db.execSQL("insert into search_history(module,word) values(?,?)", new Object[] { module, word });
	}
}
