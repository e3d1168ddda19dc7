/*
 * Deprecated wrapper over the older native stroke library, loaded when the class initializes.
 * Static methods create, release and copy native path data between an android.graphics.Path and an
 * int handle, finding the Path's native pointer by reflection on each call; a Stroke instance owns
 * one native object created in its constructor and freed in finalize.
 */
package com.elnovex.epen;

import android.graphics.Path;

import java.lang.reflect.Field;

@Deprecated
public class Stroke {

    static {
        StrokesLibrary.loadOld();
    }

    public static int newPathData() {
        return stroke_newPathData();
    }

    public static void releasePathData(final int pathData) {
        // A zero handle is treated as no object, so releasing it does nothing, while get and set
        // reject it with IllegalArgumentException.
        if (pathData == 0) {
            return;
        }
        stroke_releasePathData(pathData);
    }

    public static void getPathData(final Path path, final int pathData) {
        if (pathData == 0) {
            throw new IllegalArgumentException();
        }
        stroke_getPathData(getNativePath(path), pathData);
    }

    public static void setPathData(final Path path, final int pathData) {
        if (pathData == 0) {
            throw new IllegalArgumentException();
        }
        stroke_setPathData(getNativePath(path), pathData);
    }

    private static int getNativePath(final Path path) {
        try {
            final Field nativePath = path.getClass().getDeclaredField("mNativePath");
            final Field isSimplePath = path.getClass().getDeclaredField("isSimplePath");

            nativePath.setAccessible(true);

            // Finding the pointer also clears the Path's simple-path flag, so both get and set
            // leave the Path marked as not simple.
            isSimplePath.setBoolean(path, false);

            return nativePath.getInt(path);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
        // Reached after a logged exception, so a failed lookup always ends in a RuntimeException.
        throw new RuntimeException();
    }

    private static native int stroke_newPathData();

    private static native void stroke_releasePathData(int pathData);

    private static native void stroke_getPathData(int nativePath, int pathData);

    private static native void stroke_setPathData(int nativePath, int pathData);

    private final int handle;

    public Stroke() {
        handle = stroke_init1();
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            stroke_finalizer(handle);
        } finally {
            super.finalize();
        }
    }

    private static native int stroke_init1();

    private static native void stroke_finalizer(int handle);
}
