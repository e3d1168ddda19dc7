/*
 * Draws a selection outline shaped like an arbitrary path. It draws either the path transformed by
 * the current matrices or a bitmap prerendered by renderBitmap under a stored matrix.
 * ActionPainter's rebuild supplies the matrix through updatePath: in bitmap mode only the matrix
 * is stored, and otherwise the path is transformed into transformedPath. Bounds are taken back out
 * of extraMatrix space because setItemTransform already folds extraMatrix into the item matrix.
 * The bitmap is shared by renderBitmap, recycleBitmap and draw under the painter's lock.
 */
package com.elnovex.widget.ui.painter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;

import com.elnovex.widget.ui.shape.SelectionItem;

public class ShapeActionPainter extends ActionPainter {
    private int color = Color.GRAY;
    private float strokeWidth = 2.0f;
    private Paint paint = null;
    private Path path = new Path();
    private Path transformedPath = new Path();
    /**
     * Valid only while bitmapReady is true; it is recycled whenever a new path or a new bitmap
     * replaces it.
     */
    private Bitmap cachedBitmap = null;
    private Matrix bitmapMatrix = new Matrix();
    /**
     * Must be chosen before the next rebuild, because updatePath either stores the matrix or
     * transforms the path depending on this flag.
     */
    private boolean useBitmap = false;
    private Rect bitmapBounds = new Rect();
    private boolean bitmapReady = false;

    public ShapeActionPainter() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
    }

    /**
     * Copies the path and drops any bitmap made from the previous one. It then rebuilds with
     * itemMatrix applied after baseMatrix, whatever order setItemTransform last gave.
     */
    public final void setPath(Path path) {
        if (cachedBitmap != null) {
            cachedBitmap.recycle();
            cachedBitmap = null;
            bitmapReady = false;
        }

        this.path.set(path);
        updateBounds(false);
    }

    public final void setUseBitmap(boolean useBitmap) {
        this.useBitmap = useBitmap;
    }

    public final void setBitmapBounds(Rect bounds) {
        bitmapBounds.set(bounds);
    }

    /**
     * The bitmap is sized from bitmapBounds, and the path is drawn as given, untransformed.
     * bitmapBounds must be non-empty, because createBitmap rejects zero sizes. On OutOfMemoryError
     * this returns false and leaves bitmapReady false. It runs off the UI thread, so it holds the
     * painter's lock, as recycleBitmap and draw do, while it replaces and draws into the bitmap.
     */
    public final synchronized boolean renderBitmap(Path path) {
        if (cachedBitmap != null) {
            cachedBitmap.recycle();
            cachedBitmap = null;
        }

        try {
            bitmapReady = false;
            cachedBitmap = Bitmap.createBitmap(bitmapBounds.width(), bitmapBounds.height(),
                    Bitmap.Config.ARGB_4444);

            Canvas c = new Canvas(cachedBitmap);
            c.drawPath(path, paint);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            cachedBitmap = null;
        }

        if (cachedBitmap != null) {
            bitmapReady = true;
            return true;
        } else {
            return false;
        }
    }

    public final void refresh() {
        updateBounds(false);
    }

    public final synchronized void recycleBitmap() {
        if (cachedBitmap != null) {
            cachedBitmap.recycle();
            cachedBitmap = null;
            bitmapReady = false;
        }
    }

    @Override
    public final void setItemTransform(SelectionItem item, Matrix matrix, boolean extraTransformBeforeItemTransform) {
        // Changes the caller's matrix in place by appending extraMatrix, so the stored item
        // transform already includes it.
        if (matrix != null) {
            matrix.postConcat(extraMatrix);
        }

        super.setItemTransform(item, matrix, extraTransformBeforeItemTransform);
    }

    @Override
    protected final void updatePath(Matrix matrix) {
        if (useBitmap) {
            bitmapMatrix.set(matrix);
        } else {
            path.transform(matrix, transformedPath);
        }
    }

    @Override
    public synchronized void draw(Canvas canvas) {
        // In bitmap mode nothing is drawn until renderBitmap has succeeded.
        if (useBitmap) {
            if (bitmapReady) {
                canvas.drawBitmap(cachedBitmap, bitmapMatrix, paint);
            }
        } else {
            canvas.drawPath(transformedPath, paint);
        }
    }

    @Override
    protected final void updateBounds(boolean extraTransformBeforeItemTransform) {
        // ActionPainter's bounds went through extraMatrix, which the item matrix here already
        // contains, so they are mapped back by its inverse.
        super.updateBounds(extraTransformBeforeItemTransform);

        Rect b = getBounds();

        Matrix m = new Matrix();
        extraMatrix.invert(m);
        RectF rect = new RectF(b);

        m.mapRect(rect);
        rect.roundOut(b);

        invalidateSelf();
        setBounds(b);

        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    /**
     * Only the paint changes; the color field keeps its old value.
     */
    public final void setHighlightColor() {
        paint.setColor(Color.BLUE);
    }
}
