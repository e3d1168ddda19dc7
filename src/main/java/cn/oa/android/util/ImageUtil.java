/*
 * Shrinks images and saves bitmaps as files in oacn/temp on external storage. getSmallBitmap reads
 * the image size first, picks a power-of-two sample size and decodes the reduced image. It then
 * writes the result through save, which returns the path or null.
 */
package cn.oa.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩与保存，文件写在 SD 卡的 oacn/temp 目录
 */
public class ImageUtil {

	private static File tempDir() {
		// Built on every call and created if missing, so callers never handle an absent directory.
		File dir = new File(Environment.getExternalStorageDirectory() + "/oacn/temp");
		dir.mkdirs();
		return dir;
	}

	/**
	 * 缩小的倍数（2 的幂），使图片宽高不超过 reqWidth x reqHeight 的量级
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		// The factor doubles while halving again keeps both sides at or above the request. For a
		// 2000x3000 image against 480x800: at factor 4, 3000/4 = 750 is below 800, so the result
		// is 2, decoding at 1000x1500.
		while (options.outWidth / (inSampleSize * 2) >= reqWidth
				&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}

	/**
	 * 把图片压缩成 480x800 量级的 JPEG 副本，返回副本路径；无法解码或写入时返回 null
	 */
	public static String getSmallBitmap(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass fills outWidth and outHeight without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		options.inSampleSize = calculateInSampleSize(options, 480, 800);
		options.inJustDecodeBounds = false;
		Bitmap bm = BitmapFactory.decodeFile(filePath, options);
		if (bm == null) {
			return null;
		}
		String name = new File(filePath).getName();
		int dot = name.lastIndexOf('.');
		// dot > 0 keeps a name that starts with a dot whole.
		if (dot > 0) {
			name = name.substring(0, dot);
		}
		// The timestamp keeps repeated copies of one file apart; the .jpg ending makes save pick
		// JPEG at quality 80.
		String path = save(new File(tempDir(), "small_" + System.currentTimeMillis() + "_" + name + ".jpg"), bm, 80);
		// The pixels are freed once written, since only the path is returned.
		bm.recycle();
		return path;
	}

	/**
	 * 按文件名保存图片（.png 存为 PNG，其余为 JPEG），返回路径；失败返回空串
	 */
	public static String saveMyBitmap(String fileName, Bitmap bitmap, int quality) {
		String path = save(new File(tempDir(), fileName), bitmap, quality);
		return path == null ? "" : path;
	}

	private static String save(File file, Bitmap bitmap, int quality) {
		// The format is chosen by a case-insensitive extension check; PNG ignores the quality
		// value.
		Bitmap.CompressFormat format = file.getName().toLowerCase().endsWith(".png")
				? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// compress returning false counts as a failure, like an IOException.
			if (!bitmap.compress(format, quality, out)) {
				return null;
			}
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
