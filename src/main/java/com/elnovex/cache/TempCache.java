/*
 * Shared scratch bitmap and canvas, one instance per process, reused as a temporary copy target.
 * Both are held through soft references, so the garbage collector may reclaim them under memory
 * pressure, and callers must then expect a new allocation or null.
 */
package com.elnovex.cache;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;

import java.lang.ref.SoftReference;

public final class TempCache {
    private static final String TAG = "Cache";

    private static TempCache instance;

    public static TempCache getTempCache() {
        if (instance == null) {
            instance = new TempCache();
        }
        return instance;
    }

    private int cacheWidth;

    private int cacheHeight;
    private SoftReference bitmapRef;
    private SoftReference canvasRef;

    private boolean allocationFailed;

    /**
     * Reuses the cached canvas when it is at least the requested size and still reachable, and
     * otherwise allocates exactly width×height; e.g. a cached 800×600 serves 700×500, but 900×500
     * allocates anew. Contents are not cleared. After an OutOfMemoryError it returns null until
     * clearAllocationFailure is called.
     */
    public final Canvas obtainCanvas(int width, int height) {
        Canvas canvas = null;
        if (canvasRef != null && cacheWidth >= width && cacheHeight >= height) {
            canvas = (Canvas) canvasRef.get();
        }
        if (canvas == null && !allocationFailed) {
            try {
                Log.v(TAG, "create new bitmap " + width + " * " + height);
                Bitmap bitmap = Bitmap.createBitmap(width, height,
                        Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmap);
                bitmapRef = new SoftReference(bitmap);
                canvasRef = new SoftReference(canvas);
                cacheWidth = width;
                cacheHeight = height;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                allocationFailed = true;
            }
        }
        return canvas;
    }

    public final Bitmap getBitmap() {
        return bitmapRef != null ? (Bitmap) bitmapRef.get() : null;
    }

    public final void clearAllocationFailure() {
        allocationFailed = false;
    }


    public final void releaseRefs() {
        canvasRef = null;
        bitmapRef = null;
    }
}
