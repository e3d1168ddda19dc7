/*
 * Draws a path stretched to fit a rectangle. setPath takes a path laid out in a 10×10 box. Each
 * updateForRect then scales the path to the rectangle's size, applies pathTransform and moves it
 * to the rectangle's corner. Changes of under one pixel in origin and size are ignored, so
 * transformedPath, the bounds and getRect follow only larger moves. Without a path, draw strokes
 * the bounds instead.
 */
package com.elnovex.widget.ui.painter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class ShapeCanvasPainter extends Drawable {
    private Path path;
    private float originX, originY;
    private float width, baseWidth;
    private float height, baseHeight;
    private float translateX, translateY;
    private Matrix baseMatrix = new Matrix();
    private Matrix pathTransform = new Matrix();
    private Path transformedPath = new Path();
    private int color = Color.GRAY;
    private float strokeWidth = 2.0f;
    private RectF boundsRect = new RectF();
    private Rect boundsInt = new Rect();
    private Matrix transformMatrix = new Matrix();
    private float[] pointBuffer = new float[2];
    private Matrix inverseMatrix = new Matrix();
    private PointF anchorPoint = new PointF();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int intrinsicWidth;
    private int intrinsicHeight;

    public ShapeCanvasPainter() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
    }

    public final void setPath(Path path) {

        // Keeps a reference to the caller's path, not a copy. The size resets to the 10×10 base,
        // so the next rect rebuilds unless it is within one pixel of 10×10 at the old origin.
        this.path = path;
        translateX = 0;
        translateY = 0;
        
        height = 10;
        width = 10;
        
        baseHeight = 10;
        baseWidth = 10;
        
        transformedPath.set(this.path);
        pathTransform.reset();
    }

    public final void updateForRect(RectF rect) {

        float left = rect.left,
                top = rect.top,
                right = rect.right,
                bottom = rect.bottom;
        float width = right - left,
                height = bottom - top;

        // translate is subtracted here and added back in getRect, so the stored origin and the
        // reported rect stay consistent.
        float originX = left - translateX,
                originY = top - translateY;

        boolean isOriginChanged =  (Math.abs(originX - this.originX) >= 1 || Math.abs(originY - this.originY) >= 1);
        boolean isSizeChanged = (Math.abs(width - this.width) >= 1 || Math.abs(height - this.height) >= 1);
        boolean isAttributesChanged = isSizeChanged || isOriginChanged;

        if (isAttributesChanged) {
            // Invalidating before and after setBounds repaints the old area as well as the new
            // one.
            invalidateSelf();

            this.width = width;
            this.height = height;

            // For example, rect (100,50)-(140,70) gives scales 4 and 2 from the 10×10 base. The
            // path is scaled, transformed by pathTransform and moved to (100,50). Padding by
            // strokeWidth+1 = 3 then makes the bounds (97,47,143,73).
            float widthScale = width / this.baseWidth;
            float heightScale = (height) / this.baseHeight;

            transformMatrix.setScale(widthScale, heightScale);
            transformMatrix.postConcat(pathTransform);
            transformMatrix.postTranslate(originX, originY);

            // Needs a path from setPath, because path is dereferenced whenever the rect has
            // changed.
            path.transform(transformMatrix, transformedPath);

            this.originX = originX;
            this.originY = originY;

            float offset = strokeWidth + 1;

            super.setBounds((int) Math.floor(left - offset), (int) Math.floor(top - offset),
                    (int) Math.ceil(right + offset), (int) Math.ceil(bottom + offset));

            invalidateSelf();
        }
    }

    /**
     * Gives back the last accepted rect, not the latest one passed in, when the difference was
     * under one pixel.
     */
    public final void getRect(RectF rect) {
        float left = originX + translateX,
                top = originY + translateY;
        rect.set(left,
                top,
                left + this.width,
                top + this.height);
    }

    public final Paint getPaint() {
        return paint;
    }

    @Override
    public void draw(Canvas canvas) {
        if (path != null) {
            canvas.save();
            canvas.drawPath(transformedPath, paint);
            canvas.restore();
        } else {
            // With no path, the stroked bounds rectangle is drawn, padding included.
            canvas.drawRect(getBounds(), paint);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public int getIntrinsicWidth() {
        return intrinsicWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return intrinsicHeight;
    }

}
