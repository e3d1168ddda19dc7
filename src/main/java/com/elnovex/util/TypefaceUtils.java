/*
 * Loads typefaces from font files in a public external storage folder and caches each under its
 * full path, so repeated requests for one file reuse a single Typeface.
 */
package com.elnovex.util;

import android.graphics.Typeface;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.Hashtable;

public class TypefaceUtils {
	public static final File fontsDirectory = Environment.getExternalStoragePublicDirectory("Appfiles/Fonts");

	private static final String fontPathPrefix = fontsDirectory.getPath() + File.separator;
	/**
	 * Holds only successful loads, keyed by full path, so a missing or broken file is tried again
	 * on every call.
	 */
	private static Hashtable typefaceCache = new Hashtable();

	public static Typeface getDefaultTypeface() {
		return null;
	}

	public static Typeface getTypefaceMSYH() {
		return null;
	}

	public static Typeface getTypefaceFZKT() {
		return getTypeface("FZKT_GB18030.TTF");
	}

	public static Typeface getTypefaceFZJL() {
		return getTypeface("FZJLJW.TTF");
	}

	public static Typeface getTypeface(String file) {
		return createFromFile(fontPathPrefix + file);
	}

	public static Typeface createFromFile(String path) {
		if (typefaceCache.get(path) == null) {
			Typeface tf = null;
			try {
				File pathFile = new File(path);
				if (pathFile.exists()) {
					tf = Typeface.createFromFile(pathFile);
				}
			} catch (Exception ex) {
				Log.e("TypefaceUtils", ex.getMessage());
			}

			// A missing file and a creation error both end here: null is returned and nothing is
			// cached.
			if (tf == null) {
				Log.e("TypefaceUtils", "failed to create typeface, use the default typeface instead.");
				return null;
			}
			typefaceCache.put(path, tf);
		}

		return (Typeface) typefaceCache.get(path);
	}

	/**
	 * Takes the full path as its key, because getTypeface adds the folder prefix first.
	 */
	public static boolean hasCreatedTypeFont(String key) {
		return typefaceCache.containsKey(key);
	}

}
