/*
 * Keeps an ARGB bitmap of rendered content for a window of the view and redraws only its dirty
 * parts through the callback. resize needs setCacheSize first; it sizes the window and allocates
 * the bitmap through refresh. invalidate adds areas, in content coordinates, to dirtyRegion, and
 * draw, which needs a transform and a callback, moves the window to follow the clip, keeps
 * overlapping pixels via TempCache, repaints the dirty area and blits the bitmap. dirtyRegion is
 * locked on its own monitor wherever it is touched.
 */
package com.elnovex.cache.impl;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.RegionIterator;

import com.elnovex.cache.TempCache;
import com.elnovex.utils.latest.Log;

@SuppressLint("WrongCall")
public class FullCache extends AbstractCache {
	/**
	 * Dirty area in content coordinates, before the draw matrix; draw clips to it under that
	 * matrix and then empties it.
	 */
	private final Region dirtyRegion = new Region();
    private Canvas bitmapCanvas;
    private int cacheWidth = 0;
    private int cacheHeight = 0;
    private Bitmap bitmap;
    /**
     * Save level taken right after the bitmap canvas was created or cleared; restoring to it
     * discards any matrix or clip left by an earlier draw.
     */
    private int saveCount;
    private int viewWidth;
    private int viewHeight;
    private final Rect requestRect = new Rect();
    private final Rect validRect = new Rect(0, 0, 768, 1024);
    private final Rect tempRect = new Rect();
    /**
     * View position of the bitmap's top-left pixel: bitmap pixel (0,0) is drawn at (offsetX,
     * offsetY).
     */
    private int offsetX;
    private int offsetY;
    /**
     * SRC copies pixels, alpha included, instead of blending, so moved content replaces what was
     * there.
     */
    private final Paint paint = new Paint();
    private TempCache tempCache;

    public FullCache() {
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        tempCache = TempCache.getTempCache();
    }

    @Override
    public final void resize(int w, int h) {
        tempCache.clearAllocationFailure();
        if (w <= 0 || h <= 0) {
            return;
        }
        // The cache only grows across resizes and is then capped by cacheSize: with cacheSize
        // 2048, resize(1080, 1920) followed by resize(1920, 1080) gives 1920×1920. A cacheSize of
        // 0 leaves no bitmap.
        cacheWidth = Math.max(cacheWidth, w);
        cacheHeight = Math.max(cacheHeight, h);

        if (bitmap != null) {
            bitmapCanvas = null;
            bitmap.recycle();
            bitmap = null;
        }
        if (cacheWidth > cacheSize) {
            cacheWidth = cacheSize;
        }
        if (cacheHeight > cacheSize) {
            cacheHeight = cacheSize;
        }
        viewWidth = w;
        viewHeight = h;
        validRect.right = validRect.left + cacheWidth;
        validRect.bottom = validRect.top + cacheHeight;
        this.refresh();
    }

    @Override
    public final void refresh() {
        if (cacheWidth == 0 || cacheHeight == 0) {
            return;
        }
        if (bitmap != null) {
            if (bitmap.getWidth() != cacheWidth
                    || bitmap.getHeight() != cacheHeight) {
                bitmap.recycle();
                bitmap = null;
            }
        }
        if (bitmap == null) {
            try {
                bitmap = Bitmap.createBitmap(cacheWidth,
                        cacheHeight, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                // Zeroing the size makes later refresh calls return early until resize sets a size
                // again.
                cacheWidth = cacheHeight = 0;
            }
        }
        if (bitmap != null) {
            if (bitmapCanvas == null) {
                bitmapCanvas = new Canvas(bitmap);
                saveCount = bitmapCanvas.save();
            } else {
                // The same bitmap is kept, so the canvas state is reset and every pixel is wiped
                // to transparent before a new save level is taken.
                bitmapCanvas.restoreToCount(saveCount);
                Paint paint = new Paint();
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                bitmapCanvas.drawPaint(paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                saveCount = bitmapCanvas.save();
            }
            // remark dirty
            markDirty(null);
        }

    }

    @Override
    public final void invalidate(RectF rectF) {
        Log.print("refresh", "FullCache onInvalidate(): rectF="+(rectF ==null?rectF:rectF.toString()));
        if (rectF == null) {
            markDirty(null);
        } else {
            Rect rect = new Rect();
            // roundOut floors left/top and ceils right/bottom, so partly covered pixels count:
            // (1.2, 3.7, 5.1, 8.0) becomes (1, 3, 6, 8).
            rectF.roundOut(rect);
            markDirty(rect);
        }
    }

    private void markDirty(Rect rect) {
        synchronized (dirtyRegion) {
            if (rect == null) {
                // Null means everything: the widest region Skia keeps (an edge at Integer.MAX_VALUE,
                // or a side longer than it, would leave the region empty and nothing redrawn).
                dirtyRegion.set(Integer.MIN_VALUE / 2, Integer.MIN_VALUE / 2,
                        Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
            } else {
                dirtyRegion.union(rect);
            }
            if (callback != null) {
                // 脏区域的最小外接Rect
                RectF rectf = new RectF(dirtyRegion.getBounds());
                Log.print("refresh", "FullCache invalidate rectf = " + rectf.toString());
                callback.onRegionInvalidated(rectf);
            }
        }
    }
    /**
     * Maps each rectangle of a view-space region through the inverse draw matrix into content
     * coordinates, rounds outward and adds it to dirtyRegion; under rotation mapRect yields the
     * bounding box, so somewhat more gets redrawn.
     */
    private void addDirtyRegion(Region region) {
        RectF tempRectF = new RectF();
        Rect tempRect = new Rect();
        Matrix inverseMatrix = new Matrix();
        transform.getInverseMatrix(inverseMatrix);
        RegionIterator iterator = new RegionIterator(region);
        synchronized (dirtyRegion) {
            while (iterator.next(tempRect)) {
                tempRectF.set(tempRect);
                inverseMatrix.mapRect(tempRectF);
                tempRectF.roundOut(tempRect);
                dirtyRegion.op(tempRect, Region.Op.UNION);
            }
        }
    }
    /**
     * Restoring and saving again means callers start with no matrix or clip, whatever the previous
     * draw left; bitmapCanvas must already exist.
     */
    private Canvas getBitmapCanvas() {
        Canvas canvas = bitmapCanvas;
        canvas.restoreToCount(saveCount);
        saveCount = canvas.save();
        return canvas;
    }

    @Override
    public final void draw(Canvas canvas) {
        // Turns on anti-aliasing and bitmap filtering for the target canvas; the filter stays set
        // after draw returns.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.getClipBounds(requestRect);
        // requestRect为当前画布的clipBound
        if (!requestRect.intersect(validRect)) {
            return;
        }
        boolean useCache = true;
        Log.print("test",
                "calcCacheRect() mWidth = " + cacheWidth + ",mHeight = "
                        + cacheHeight + ", mRequestRect = "
                        + requestRect.toString());
        // Half the spare room around the request, used as a margin: cacheWidth 1200 and a
        // 1000-wide request give 100. A negative value means the request does not fit and the
        // cache is bypassed.
        int offsetWidth = (cacheWidth - requestRect.width()) / 2;
        int offsetHeight = (cacheHeight - requestRect.height()) / 2;

        if (offsetWidth < 0 || offsetHeight < 0) {
            useCache = false;
        } else {
            int left;
            // offsetX is kept while the request lies inside the cache horizontally; otherwise the
            // window is recentred with an offsetWidth margin. E.g. with cacheWidth 1200, offsetX 0
            // and a request spanning 300..1300, 1200 < 1300, so left = 100 + 1300 - 1200 = 200
            // (viewWidth permitting) and the cache spans 200..1400. A request starting left of the
            // cache gives request.left - offsetWidth, but not below 0.
            if (offsetX <= requestRect.left) {
                if (cacheWidth + offsetX < requestRect.right) {
                    left = Math.min(viewWidth, offsetWidth
                            + requestRect.right - cacheWidth);
                } else {
                    left = offsetX;
                }
            } else {
                left = Math.max(0, requestRect.left - offsetWidth);
            }
            int top;
            if (offsetY <= requestRect.top) {
                if (cacheHeight + offsetY < requestRect.bottom) {
                    top = Math.min(viewHeight, offsetHeight
                            + requestRect.bottom - cacheHeight);
                } else {
                    top = offsetY;
                }
            } else {
                top = Math.max(0, requestRect.top - offsetHeight);
            }
            if (left != offsetX || top != offsetY) {
                tempRect.set(left, top, left + cacheWidth, top + cacheHeight);
                // Reuse the overlapping part of the old cache; only the rest is marked dirty
                boolean reused = false;
                if (tempRect.intersect(offsetX, offsetY, offsetX + cacheWidth,
                        offsetY + cacheHeight)) {
                    // Old pixels are copied out to the scratch canvas, shifted by (offsetX - left,
                    // offsetY - top), then copied back, so each copy has different source and
                    // destination bitmaps; moving from offset (0,0) to (200,0) shifts content 200
                    // pixels left.
                    Canvas offscreen = tempCache.obtainCanvas(cacheWidth,
                            cacheHeight);
                    if (offscreen != null) {
                        offscreen.save();
                        offscreen.translate(offsetX - left, offsetY - top);
                        offscreen.drawBitmap(bitmap, 0, 0, paint);
                        offscreen.restore();
                        offscreen = getBitmapCanvas();
                        // The clip limits the copy-back to where old content landed; pixels
                        // outside it hold stale data, but they fall in the dirty region added
                        // below, which draw clears and repaints.
                        offscreen
                                .clipRect(offsetX - left, offsetY - top,
                                        offsetX - left + cacheWidth, offsetY
                                                - top + cacheHeight);
                        offscreen.drawBitmap(tempCache.getBitmap(), 0,
                                0, paint);
                        // The new window minus the overlap is the only area needing repaint:
                        // window 200..1400 with old 0..1200 leaves the strip 1200..1400.
                        Region region = new Region(left, top, left + cacheWidth, top + cacheHeight);
                        region.op(tempRect, Region.Op.DIFFERENCE);
                        addDirtyRegion(region);
                        reused = true;
                    }
                }
                if (!reused) {
                    markDirty(null);
                }
                offsetX = left;
                offsetY = top;
            }
        }
        boolean redraw = false;
        if (useCache) {
        	Canvas cacheCanvas = getBitmapCanvas();
            Matrix matrix = new Matrix();
            this.transform.getDrawMatrix(matrix);
            matrix.postTranslate(-offsetX, -offsetY);
            
            cacheCanvas.concat(matrix);
            Path dirty = new Path();
            synchronized (dirtyRegion) {
                // The dirty area is taken and cleared under the lock, so invalidations arriving
                // while painting stay for the next draw.
                dirty = dirtyRegion.getBoundaryPath();
                Log.print("test", " bound = " + dirtyRegion.getBounds());
		        dirtyRegion.setEmpty();
            }
            if(!dirty.isEmpty()) {
                cacheCanvas.save();
                cacheCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, 
                        Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                cacheCanvas.clipPath(dirty);
                Log.print("clear", "FullCache clear");
                cacheCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                callback.draw(cacheCanvas);
            }
            
            redraw = true;
        }
        if (redraw) {
            Log.print("cachedraw", "fullcache draw cacheBitmap");
            canvas.drawBitmap(bitmap, offsetX, offsetY, null);
        } else {
        	// On the bypass path, content is drawn straight to the canvas and dirtyRegion is left
        	// untouched, so pending areas stay dirty until the cache fits again.
        	Log.print("cachedraw", "fullcache draw RendererTree");
            canvas.save();
            Matrix matrix = new Matrix();
            this.transform.getDrawMatrix(matrix);
            canvas.concat(matrix);
            callback.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public final void dispose() {
        // tempCache is null after this and resize dereferences it first; releaseRefs empties the
        // TempCache shared by every FullCache.
        bitmapCanvas = null;
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        tempCache.releaseRefs();
        tempCache = null;
    }

    @Override
    public final void setValidRect(Rect rect) {
        validRect.set(rect);
    }
}
