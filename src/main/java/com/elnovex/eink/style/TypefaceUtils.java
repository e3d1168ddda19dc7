/*
 * Loads font files from a fixed public external-storage folder and caches each resulting Typeface
 * by full path, so a font that loaded once is reused on later calls. The named getters build that
 * path from a file name and go through the same cache.
 */
package com.elnovex.eink.style;

import android.graphics.Typeface;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.Hashtable;

public class TypefaceUtils {
	public static final File fontDirectory = Environment.getExternalStoragePublicDirectory("Appfiles/Fonts");
	private static final String fontPathPrefix = fontDirectory.getPath()+File.separator;
	/**
	 * Keyed by full file path. Only successful loads are stored, so a missing or broken file is
	 * tried again on every call.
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
	public static Typeface getTypeface(String name) {
		return createFromFile(fontPathPrefix+name);
	}
	
	public static Typeface createFromFile(String filePath) {
    	Typeface tf = null;
    	//检查字体缓存
        if (typefaceCache.get(filePath) == null) {
	        try {												//防止在Typeface初始化失败时程序崩溃
	        	File f = new File(filePath);
	        	// A missing file gives null without calling into Typeface.
	        	tf = f.exists() ? Typeface.createFromFile(f) : null;
	        } catch(Exception e) {
	        	Log.e("TypefaceUtils", e.getMessage());
	        }
	    if (tf == null) {
	    	Log.e("TypefaceUtils", "failed to create typeface, use the default typeface instead.");
	        return null;
	    }
	    typefaceCache.put(filePath, tf);
	    //完成字体缓存
	    }
	    return (Typeface)typefaceCache.get(filePath);		//返回字体缓存值
	}
	
	public static boolean hasCreatedTypeFont(String path) {
		return typefaceCache.containsKey(path);
		
	}
}
