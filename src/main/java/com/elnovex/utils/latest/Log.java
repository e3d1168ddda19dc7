/*
 * Forwards messages to the Android log: print at verbose level, d at debug level.
 */
package com.elnovex.utils.latest;

/**
 * Debug log of the library.
 */
public final class Log {
    private Log() {
    }

    public static void print(String tag, String message) {
        android.util.Log.v(tag, message);
    }

    public static void d(String tag, String message) {
        android.util.Log.d(tag, message);
    }
}
