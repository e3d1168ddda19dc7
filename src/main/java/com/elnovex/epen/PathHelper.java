/*
 * Bridges android.graphics.Path and a native path library. Loading the class loads the library and
 * looks up Path's hidden native-pointer and simple-path fields by reflection; every point, verb
 * and set operation reads that pointer from the Path and hands it to native code. PathData wraps a
 * native path-data object whose int handle toSystem and toElnovex convert between formats, passing
 * the running API level.
 */
package com.elnovex.epen;

import android.graphics.Path;
import android.os.Build;

import com.elnovex.util.Convert;

import java.lang.reflect.Field;

public final class PathHelper {

    static {
        // The library has to be loaded before any native method below is called.
        StrokesLibrary.loadPathHelper();

        try {
            // Reads Path internals by reflection. If a field is missing, the stack trace is
            // printed and the field stays null, so later calls that need the native path throw.
            nativePathField = Path.class.getDeclaredField("mNativePath");
            PathHelper.nativePathField.setAccessible(true);

            isSimplePathField = Path.class.getDeclaredField("isSimplePath");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    public static final class PathData {

        /**
         * Each PathData allocates a native object when it is constructed, and the int handle is
         * its only reference; finalize frees it.
         */
        public final int handle = pathData_newPathData();

        public PathData() {
        }

        @Override
        protected void finalize() throws Throwable {
            try {
                Stroke.releasePathData(handle);
            } finally {
                super.finalize();
            }
        }
    }

    private static Field nativePathField;

    private static Field isSimplePathField;

    static native int pathData_newPathData();

    /**
     * Convert system path data to elnovex path data.
     */
    private static native void pathData_toElnovex(int version, int pathData);

    /**
     * Convert elnovex path data to system path data.
     */
    private static native void pathData_toSystem(int version, int pathData);

    public static void toSystem(int pathData) {
        // Passes Build.VERSION.SDK_INT so the native conversion can take the platform version it
        // runs on into account.
        pathData_toSystem(Build.VERSION.SDK_INT, pathData);
    }

    public static void toElnovex(int pathData) {
        pathData_toElnovex(Build.VERSION.SDK_INT, pathData);
    }

    private static native float[] path_getPoints(int nativePath);

    private static native byte[] path_getVerbs(int nativePath);

    private static native void path_setPath(int nativePath, float[] pts,
            byte[] verbs);

    public static float[] getPoints(Path path) {
        int nativePath = getNativePath(path);
        return path_getPoints(nativePath);
    }

    public static byte[] getVerbs(Path path) {
        int nativePath = getNativePath(path);
        return path_getVerbs(nativePath);
    }

    public static void setPath(Path path, float[] pts, byte[] verbs) {
        int nativePath = getNativePath(path);
        path_setPath(nativePath, pts, verbs);
    }

    public static Path newPath(float[] pts, byte[] verbs) {
        Path path = new Path();
        try {
            // The flag lookup may have failed at class load, so it is only set when present; it is
            // cleared because the path's contents are then replaced natively rather than through
            // Path's own methods.
            if (isSimplePathField != null) {
                isSimplePathField.setBoolean(path, false);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }

        setPath(path, pts, verbs);

        return path;
    }
    
    public static String toString(Path path) {
    	StringBuffer sb = new StringBuffer();
    	float[] pts = getPoints(path);
    	// A null array is reported with length 0.
    	sb.append("Path--")
    		.append("pts[").append(pts == null ? 0 : pts.length).append(']').append(Convert.toString(pts, ", "));
    	
    	byte[] verbs = getVerbs(path);
    	sb.append(",  ")
    		.append("verbs[").append(verbs == null ? 0 : verbs.length).append(']').append(Convert.toString(verbs, ", "));
    	
    	return sb.toString();
    }

    /**
     * Use reflect to obtain the native path.
     */
    private static int getNativePath(Path path) {
        // A null field from the static block surfaces here as a NullPointerException, which the
        // Throwable catch wraps into a RuntimeException.
        try {
            return nativePathField.getInt(path);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
        // Reached only after one of the two logged exceptions, so every failure ends in a
        // RuntimeException and no pointer value is returned.
        throw new RuntimeException();
    }

}
