/*
 * Holds a native sequence of stroke samples (points, pressures and event times) behind an int
 * handle created in each constructor and freed in finalize. Getters return arrays from the native
 * side; transform and merge change the samples in place and increment version, so a holder of an
 * earlier version value can tell they have changed. sub and the copy constructor build new native
 * sequences from a point range, and writeToParcel flattens the three arrays.
 */
package com.elnovex.epen;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Field;
import java.util.Arrays;

public final class Strokes implements Parcelable {

    static {
        StrokesLibrary.load();
    }

    /**
     * Starts at 0 and rises by one on each transform or merge; no other code here changes it.
     */
    int version = 0;

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        
        public final Object createFromParcel(final Parcel source) {
            final Strokes strokes = new Strokes();
            Strokes.readFromParcel();
            return strokes;
        }

        public final Object[] newArray(final int size) {
            return new Strokes[size];
        }
    };

    public final int handle;

    private Strokes(final Strokes strokes, final int startIndex, final int endIndex) {
        // The result of strokes_sub becomes this object's own handle, which its own finalize later
        // frees.
        this.handle = strokes_sub(strokes.handle, startIndex, endIndex);
    }

    public Strokes() {
        // 0.25f equals the default pressure used by StrokesFactory and StrokesGenerator.
        this.handle = strokes_init(0.25f);
    }

    public Strokes(final Strokes strokes) {
        // Passing 0 and the source's point count asks for the whole range, making a full copy.
        this(strokes, 0, strokes_getPointCount(strokes.handle));
    }

    public final boolean isEmpty() {
        return strokes_isEmpty(this.handle);
    }

    public final int getPointCount() {
        return strokes_getPointCount(this.handle);
    }

    public final float[] getPoints() {
        return strokes_getPoints(this.handle);
    }

    public final float[] getPressures() {
        return strokes_getPressures(this.handle);
    }

    public final long[] getEventTimes() {
        return strokes_getEventTimes(this.handle);
    }

    /**
     * Fills the caller's RectF rather than allocating one.
     */
    public final void getBounds(final RectF bounds) {
        strokes_getBounds(this.handle, bounds);
    }

    public final void transform(final Matrix matrix) {
        // The matrix goes to the engine as its nine values: its native pointer does not fit an
        // int handle on 64-bit platforms.
        final float[] values = new float[9];
        matrix.getValues(values);
        strokes_transform(this.handle, values);
        ++this.version;
    }

    public final void merge(final Strokes other) {
        // Passes the other object's full range, 0 to its point count, into this object's native
        // sequence.
        strokes_merge(this.handle, other.handle, 0, strokes_getPointCount(other.handle));
        ++this.version;
    }

    public final Strokes sub(final int startIndex, final int endIndex) {
        return new Strokes(this, startIndex, endIndex);
    }

    public final int describeContents() {
        // No file descriptors are written, so the content mask is 0.
        return 0;
    }

    public final void writeToParcel(final Parcel dest, final int flags) {
        // Writes points, pressures, then event times; any reader must take the arrays in this same
        // order.
        dest.writeFloatArray(strokes_getPoints(this.handle));
        dest.writeFloatArray(strokes_getPressures(this.handle));
        dest.writeLongArray(strokes_getEventTimes(this.handle));
    }

    public static void readFromParcel() {

    }

    @Override
    public final String toString() {
        StringBuffer sb = new StringBuffer();
        float[] pts = strokes_getPoints(this.handle);
        sb.append("Strokes--")
        	.append("count[").append(pts == null ? 0 : pts.length / 2)
        		.append("], pts=").append(Arrays.toString(strokes_getPoints(this.handle)))
                .append(", pressures=").append(Arrays.toString(strokes_getPressures(this.handle)))
                .append(", times=").append(Arrays.toString(strokes_getEventTimes(this.handle)));
        return sb.toString();
    }

    protected final void finalize() throws Throwable {
        try {
            strokes_finalizer(this.handle);
        } finally {
            super.finalize();
        }
    }

    private static int getMatrixHandle(final Matrix matrix) {
        try {
            Field nativeInstance = matrix.getClass().getDeclaredField("native_instance");

            nativeInstance.setAccessible(true);

            return nativeInstance.getInt(matrix);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
        throw new RuntimeException();
    }

    private static native boolean strokes_isEmpty(int handle);

    private static native int strokes_init(float defaultPressure);

    private static native int strokes_sub(int handle, int startIndex, int endIndex);

    private static native void strokes_transform(int handle, float[] matrixValues);

    private static native int strokes_getPointCount(int handle);

    private static native float[] strokes_getPoints(int handle);

    private static native float[] strokes_getPressures(int handle);

    private static native long[] strokes_getEventTimes(int handle);

    private static native void strokes_merge(int handle, int src, int startIndex, int endIndex);

    private static native void strokes_getBounds(int handle, RectF bounds);

    private static native void strokes_finalizer(int handle);
}
