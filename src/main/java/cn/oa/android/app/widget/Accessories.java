package cn.oa.android.app.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Helpers for attachments: thumbnails of photos and the id in an upload's answer.
 */
public class Accessories {
	private static final int THUMB_SIZE = 120;

	/** A thumbnail of the photo at path, or null when it cannot be read. */
	public static Bitmap getPhotoBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= THUMB_SIZE && options.outHeight / (sample * 2) >= THUMB_SIZE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * The thumbnail of a camera photo turned upright as its EXIF orientation says. filename and
	 * size name the original photo.
	 */
	public static Bitmap fix_photo2bitmap(String filename, long size, String path) {
		Bitmap bitmap = getPhotoBitmap(path);
		if (bitmap == null) {
			return null;
		}
		int degrees = 0;
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				degrees = 90;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				degrees = 180;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				degrees = 270;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (degrees == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** The attachment id in an upload's JSON answer (at the top or under "data"), 0 if none. */
	public static int joinersprase(String response) {
		try {
			JSONObject json = new JSONObject(response);
			JSONObject data = json.optJSONObject("data");
			return (data != null ? data : json).optInt("attachmentid");
		} catch (JSONException e) {
			e.printStackTrace();
			return 0;
		}
	}
}
