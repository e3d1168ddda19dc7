/*
 * Draws the selection frame as a stroked quadrilateral through the corners that ActionPainter
 * computes, drawn under extraMatrix, and keeps its hit region equal to the bounds rectangle.
 */
package com.elnovex.widget.ui.painter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Region;

public class DefaultActionPainter extends ActionPainter {
    private int color = Color.GRAY;
    private float strokeWidth = 2.0f;
    private Paint paint = null;
    private Path path = new Path();
    
    public DefaultActionPainter() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
    }

    /**
     * The matrix is ignored because the corners are already mapped by it, so the path is simply
     * the closed outline topLeft, topRight, bottomRight, bottomLeft.
     */
    @Override
    protected final void updatePath(Matrix matrix) {
        path.reset();
        path.moveTo(topLeft.x, topLeft.y);
        path.lineTo(topRight.x, topRight.y);
        path.lineTo(bottomRight.x, bottomRight.y);
        path.lineTo(bottomLeft.x, bottomLeft.y);
        path.lineTo(topLeft.x, topLeft.y);
        path.close();
    }
    
    @Override
    protected final void updateRegion(Rect bounds) {
    	// The second call replaces the path-shaped region set by the first, so contains ends up
    	// testing the full bounds rectangle.
    	region.setPath(path, new Region(bounds));
        
        region.set(bounds);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        
        // The path holds corners without extraMatrix, so the canvas applies it here, which matches
        // the bounds that ActionPainter mapped through it.
        canvas.concat(extraMatrix);
        
        if (path != null) {
            paint.setStyle(Paint.Style.STROKE);
            
            float[] values = new float[9];
            extraMatrix.getValues(values);
            
            // Dividing by the matrix's x scale keeps the line about strokeWidth pixels wide on
            // screen. At a zoom of 2, a width of 2 becomes 1 and is drawn back at 2.
            float newStrokeWidth = strokeWidth / values[0];
            
            paint.setStrokeWidth(newStrokeWidth);
            
            canvas.drawPath(path, paint);
        }
        
        canvas.restore();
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
    
    public final void setColor(int color) {
        this.color = color;
        paint.setColor(color);
    }
    
    /**
     * draw recomputes the paint width from this field on every call, so the value put on the paint
     * here lasts only until the next draw.
     */
    public final void setStrokeWidth(float w) {
        strokeWidth = w;
        paint.setStrokeWidth(strokeWidth);
    }
}
