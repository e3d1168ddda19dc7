package com.elnovex.epen;

import android.content.Context;

/**
 * Loads the native stroke engine (libepen.so) behind Strokes, StrokesGenerator, Stroke and
 * PathHelper.
 */
public final class StrokesLibrary {
    private static boolean loaded;

    private StrokesLibrary() {
    }

    public static synchronized void load() {
        if (!loaded) {
            System.loadLibrary("epen");
            loaded = true;
        }
    }

    public static void loadOld() {
        load();
    }

    public static void loadPathHelper() {
        load();
    }

    /**
     * Makes the engine ready before a view first uses it.
     */
    public static void install(Context context) {
        load();
    }
}
