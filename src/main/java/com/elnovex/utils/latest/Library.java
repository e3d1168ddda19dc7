package com.elnovex.utils.latest;

/**
 * Loads a native library of the library by its name, e.g. "HandParser.8" for libHandParser.8.so.
 */
public final class Library {
    private Library() {
    }

    public static void load(String name) {
        System.loadLibrary(name);
    }
}
