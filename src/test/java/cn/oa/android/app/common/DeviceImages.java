package cn.oa.android.app.common;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * The device's pictures: MediaStore.Images rows (as the media provider answers them) over picture
 * files written on the SD card. install() before the screens query it.
 */
public class DeviceImages extends ContentProvider {
	private static final List<Object[]> rows = new ArrayList<Object[]>();
	private static final String[] COLUMNS = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
			MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_MODIFIED };

	public static void install() {
		rows.clear();
		Robolectric.setupContentProvider(DeviceImages.class, MediaStore.AUTHORITY);
	}

	/** Writes a picture into the album's folder and lists it. */
	public static File add(String album, int albumId, String name) throws IOException {
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/" + album);
		dir.mkdirs();
		File file = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		rows.add(new Object[] { rows.size() + 1, file.getPath(), albumId, album, 1700000000 + rows.size() });
		return file;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	/** Answers the selection "bucket_id == n" the screens use, a row's own uri, or all rows. */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		String[] columns = projection == null ? COLUMNS : projection;
		MatrixCursor cursor = new MatrixCursor(columns);
		String id = uri.getLastPathSegment();
		for (Object[] row : rows) {
			if (id.matches("\\d+") && !id.equals(String.valueOf(row[0]))) {
				continue;
			}
			if (selection != null && selection.contains("==")
					&& Integer.parseInt(selection.substring(selection.indexOf("==") + 2).trim()) != (Integer) row[2]) {
				continue;
			}
			Object[] values = new Object[columns.length];
			for (int i = 0; i < columns.length; i++) {
				for (int c = 0; c < COLUMNS.length; c++) {
					if (COLUMNS[c].equals(columns[i])) {
						values[i] = row[c];
					}
				}
			}
			cursor.addRow(values);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return "image/png";
	}

	/** The uri a camera writes its picture to: the row the next add() lists. */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, rows.size() + 1);
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
