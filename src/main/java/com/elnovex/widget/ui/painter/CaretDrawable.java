/*
 * Draws one stroked straight line between two points as a caret and keeps the drawable bounds
 * around it. The path starts empty, so setEndpoints must run before draw shows anything.
 */
package com.elnovex.widget.ui.painter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;

public class CaretDrawable extends Drawable {
    private int color = Color.BLACK;
    private float strokeWidth = 1.0f;
    private Paint paint = null;
    private Path path = new Path();
    
    /**
     * scale multiplies only the paint's stroke width. The strokeWidth field stays 1, and that
     * unscaled value is what setEndpoints pads the bounds with.
     */
    public CaretDrawable(float scale) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth * scale);
    }
    
    public final void setEndpoints(PointF p1, PointF p2) {
        path.reset();
        path.moveTo(p1.x, p1.y);
        path.lineTo(p2.x, p2.y);
        path.close();
        
        invalidateSelf();

        // Box of the two endpoints, padded. For example, (10,5) and (4,20) give left 4, right 10,
        // top 5 and bottom 20, which become bounds (3,4,13,22) with strokeWidth 1.
        float left   = p1.x >= p2.x ? p2.x : p1.x;
        float right  = p1.x >= p2.x ? p1.x : p2.x;
        float top    = p1.y < p2.y ? p1.y : p2.y;
        float bottom = p1.y < p2.y ? p2.y : p1.y;
        
        setBounds((int) (left - 1),
                  (int) (top - 1),
                  (int) (right + 1 + strokeWidth + 1),
                  (int) (bottom + 1 + 1));
        
        // Invalidating before and after setBounds repaints both the old area and the new one.
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(path, paint);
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
}
