/*
 * Caches strings as UTF-8 files, one per key, in a directory under the app's cache directory. get
 * returns one shared instance. put overwrites the file for a key, and getAsString reads it back,
 * giving null when it is missing or unreadable.
 */
package cn.oa.android.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 字符串文件缓存：每个键一个文件，存放在应用缓存目录下的 ACache 目录中
 */
public class ACache {

	/**
	 * Built once from the first caller's context; get is synchronized so two threads cannot create
	 * two instances.
	 */
	private static ACache instance;
	private final File cacheDir;

	private ACache(File cacheDir) {
		this.cacheDir = cacheDir;
		// The directory is created again before each put, so writing still works after the
		// directory has been deleted.
		cacheDir.mkdirs();
	}

	public static synchronized ACache get(Context context) {
		if (instance == null) {
			instance = new ACache(new File(context.getCacheDir(), "ACache"));
		}
		return instance;
	}

	private File file(String key) {
		// The file name is the key's String hash code in decimal and may be negative, for example
		// "-1234".
		return new File(cacheDir, String.valueOf(key.hashCode()));
	}

	public void put(String key, String value) {
		cacheDir.mkdirs();
		OutputStream out = null;
		try {
			// FileOutputStream truncates, so a put replaces any earlier value.
			out = new FileOutputStream(file(key));
			out.write(value.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	/**
	 * 没有缓存时返回 null
	 */
	public String getAsString(String key) {
		File f = file(key);
		if (!f.exists()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(f);
			// Reads up to the file's length, stopping early if the stream ends first.
			byte[] data = new byte[(int) f.length()];
			int read = 0;
			while (read < data.length) {
				int n = in.read(data, read, data.length - read);
				if (n < 0) {
					break;
				}
				read += n;
			}
			return new String(data, 0, read, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	public boolean remove(String key) {
		// Returns false when no file exists for the key.
		return file(key).delete();
	}

	public void clear() {
		// listFiles gives null when the directory is missing, which leaves nothing to clear.
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
