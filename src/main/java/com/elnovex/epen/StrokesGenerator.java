/*
 * Drives the native outline generator through an int handle created in the constructor and freed
 * in finalize. Samples arrive by moveTo and lineTo; getStrokes copies them into a Strokes, and
 * getOutline fills a single reused Path, refetching it only when the native verb count has
 * changed. generateOutline and generate rewind first and then build the outline from a Strokes or
 * from raw points.
 */
package com.elnovex.epen;

import android.graphics.Path;
import android.graphics.RectF;

final class StrokesGenerator {

    static {
        StrokesLibrary.load();
    }

    private final int handle;

    private int pentip = 0;

    private float width = 1.0f;

    private float defaultPressure = 0.25f;

    private final Path outline = new Path();

    /**
     * Native verb count when outline was last refetched; rewind and reset set it back to 0 along
     * with the emptied outline.
     */
    private int verbCount = 0;

    public StrokesGenerator() {
        // Starts with width 1.0, pentip 0 and default pressure 0.25, matching the field values.
        this.handle = strokesGenerator_init(this.width, this.pentip, this.defaultPressure);
    }

    public final void rewind() {
        strokesGenerator_rewind(this.handle);
        this.outline.rewind();
        this.verbCount = 0;
    }

    public final void reset() {
        strokesGenerator_reset(this.handle);
        this.outline.reset();
        this.verbCount = 0;
    }

    public final boolean isEmpty() {
        return strokesGenerator_isEmpty(this.handle);
    }

    public final void setWidth(final float width) {
        strokesGenerator_setWidth(this.handle, width);
        this.width = width;
    }

    public final void setPentip(final int pentip) {
        // Any nonzero pentip becomes 1, so 2 and 5 both pass 1 to the native side.
        final int newPentip = (pentip == 0) ? 0 : 1;
        strokesGenerator_setPentip(this.handle, newPentip);
        this.pentip = newPentip;
    }

    public final void moveTo(final float pos_x, final float pos_y, final float pressure, final long eventTime) {
        strokesGenerator_moveTo(this.handle, pos_x, pos_y, pressure, eventTime);
    }

    public final void lineTo(final float pos_x, final float pos_y, final float pressure, final long eventTime) {
        strokesGenerator_lineTo(this.handle, pos_x, pos_y, pressure, eventTime);
    }

    public final Strokes getStrokes(final Strokes strokes) {
        if (strokes == null) {
            throw new NullPointerException();
        }
        // Fills the caller's Strokes through its handle and returns the same object.
        strokesGenerator_getStrokes(this.handle, strokes.handle);
        return strokes;
    }

    public final synchronized Path getOutline() {
        // With 12 verbs cached and 15 now native, the outline is refilled and verbCount becomes
        // 15; an unchanged count returns the cached Path as is.
        if (this.verbCount != strokesGenerator_countVerbs(this.handle)) {
            this.verbCount = strokesGenerator_countVerbs(this.handle);
            strokesGenerator_getOutline(this.handle, this.outline);
        }
        // The same Path object is returned every time, so callers that keep it must copy it.
        return this.outline;
    }

    public final synchronized Path generateOutline(final Strokes strokes) {
        if (strokes == null) {
            throw new NullPointerException();
        }
        // Rewinding empties the outline and verb count before the given strokes are turned into a
        // new outline.
        rewind();
        strokesGenerator_generateOutline(this.handle, strokes.handle);
        strokesGenerator_getOutline(this.handle, this.outline);
        return this.outline;
    }

    public final synchronized Path generate(final float[] pts, final float[] times) {
        if (pts == null) {
            throw new NullPointerException();
        }
        rewind();
        // Only pts is checked for null; times go to the native call as given.
        strokesGenerator_generate(this.handle, pts, times, null);
        strokesGenerator_getOutline(this.handle, this.outline);
        return this.outline;
    }

    public final RectF getDirtyRect(final RectF bounds) {
        // Writes the native dirty region into bounds and returns that same RectF.
        strokesGenerator_getDirty(this.handle, bounds);
        return bounds;
    }

    protected final void finalize() throws Throwable {
        try {
            strokesGenerator_finalizer(this.handle);
        } finally {
            super.finalize();
        }
    }

    private static native int strokesGenerator_init(float width, int pentip, float defaultPressure);

    private static native void strokesGenerator_rewind(int handle);

    private static native void strokesGenerator_reset(int handle);

    private static native boolean strokesGenerator_isEmpty(int handle);

    private static native void strokesGenerator_setWidth(int handle, float width);

    private static native void strokesGenerator_setPentip(int handle, int pentip);

    private static native void strokesGenerator_moveTo(int handle, float posX, float posY, float pressure, long eventTime);

    private static native void strokesGenerator_lineTo(int handle, float posX, float posY, float pressure, long eventTime);

    private static native void strokesGenerator_getStrokes(int handle, int strokesHandle);

    private static native int strokesGenerator_countVerbs(int handle);

    private static native void strokesGenerator_getOutline(int handle, Path outline);

    private static native void strokesGenerator_generateOutline(int handle, int strokesHandle);

    private static native void strokesGenerator_generate(int handle, float[] pts, float[] times, long[] eventTimes);

    private static native void strokesGenerator_getDirty(int handle, RectF bounds);

    private static native void strokesGenerator_finalizer(int handle);
}
