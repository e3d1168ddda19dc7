/*
 * Shows a dashed gray caret line for pen input. The caret is one segment, or two segments on
 * consecutive rows when it runs past the right edge of drawArea. Positions are mapped into screen
 * space by the canvas's drawMatrix and compared with drawArea there, and updateCaretBounds maps
 * the dirty box back through inverseMatrix before invalidating the canvas. Each placement first
 * invalidates the previous dirtyRect and then the new one, so both the old and the new caret area
 * repaint. Visibility changes add the caret to drawable layer 3 of the canvas or remove it from
 * there.
 */
package com.elnovex.widget.ui.painter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.elnovex.eink.util.Helper;
import com.elnovex.widget.InkCanvas;

public class PenInputCaret extends Drawable {
    /**
     * Kept at twice caretHeight by setCaretHeight; the value 50 holds only until that method is
     * first called.
     */
    private float caretWidth = 50;
    private float caretHeight = 20;
    /**
     * Last invalidated area in canvas coordinates, padded by 3.1; it is reused to erase the
     * previous caret before a move.
     */
    private RectF dirtyRect = new RectF();
    private PointF mappedPoint = new PointF();
    private PointF startPoint = new PointF(), endPoint = new PointF();
    /**
     * In the same mapped space as points; it is set by setArea and read on each placement and each
     * draw.
     */
    private RectF drawArea = new RectF();
    Paint paint;
    /**
     * Holds either 2 points for one segment or 4 for two segments. It stays null until the first
     * placement, which draw and the invalidation checks test for.
     */
    private PointF[] points;
    private InkCanvas inkCanvas;

    public PenInputCaret(InkCanvas inkCanvas) {
        this.inkCanvas = inkCanvas;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(2);
        paint.setColor(Color.GRAY);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // A new Drawable starts visible, so this counts as a change and takes the caret out of
        // layer 3 at once.
        setVisible(false, true);
        paint.setPathEffect(new DashPathEffect(new float[]{10, 5, 5, 5}, 1));
    }
    
    public final void setArea(float left, float top, float right, float bottom) {
        drawArea.set(left, top, right, bottom);
    }
    
    /**
     * Returns the stored rectangle itself, so a caller that changes it moves the area without
     * calling setArea.
     */
    public final RectF getArea() {
        return drawArea;
    }

    public final void setCaretHeight(float height) {
        caretHeight = height;
        float newWidth = caretHeight * 2;
        if (newWidth != caretWidth) {
            caretWidth = newWidth;
            // points are already mapped, so the caret is rebuilt from points[0] without mapping it
            // again.
            if (null != points && points.length > 0) {
                setCaretPosition(points[0].x,points[0].y, false);
            }
        }
    }
    
    public final void setCaretLine(PointF startPoint, PointF endPoint){
        // A line whose start lies below the end, or on the same row to the right of it, as judged
        // by Helper with a 3.1 tolerance, is ignored and leaves the current caret in place.
        if(Helper.larger(startPoint.y, endPoint.y, 3.1f)) return;
        if(Helper.equals(startPoint.y, endPoint.y, 3.1f) && Helper.larger(startPoint.x, endPoint.x, 3.1f)) return;
        this.startPoint.set(startPoint);
        this.endPoint.set(endPoint);
        
        if(null != points){
            // Erases the previous caret before points is replaced.
            inkCanvas.invalidate(dirtyRect);
        }
        
        Matrix drawMatrix = inkCanvas.drawMatrix;
        Helper.mapPoint(this.startPoint.x, this.startPoint.y, drawMatrix, this.startPoint);
        Helper.mapPoint(this.endPoint.x, this.endPoint.y, drawMatrix, this.endPoint);
        
        float right = drawArea.right;
        // On one row, the caret is a single segment clipped at the right edge. Across rows, the
        // start row runs to the right edge and the end row starts at drawArea.left.
        if (Helper.equals(this.startPoint.y, this.endPoint.y, 3.1f)) {
            points = new PointF[2];
            points[0] = new PointF(); points[0].x = this.startPoint.x; points[0].y = this.startPoint.y;
            points[1] = new PointF(); points[1].x = Math.min(this.endPoint.x, right); points[1].y = this.endPoint.y;
        } else{
            points = new PointF[4];
            points[0] = new PointF(); points[0].x = this.startPoint.x; points[0].y = this.startPoint.y;
            points[1] = new PointF(); points[1].x = right;  points[1].y = this.startPoint.y;
            points[2] = new PointF(); points[2].x = drawArea.left;  points[2].y = this.endPoint.y;
            points[3] = new PointF(); points[3].x = this.endPoint.x;  points[3].y = this.endPoint.y;
        }
        updateCaretBounds();
    }

    
    /**
     * With right=500, height 20 and width 40, there are three cases. x ≥ 493.3: the whole caret
     * moves down 20 and runs from drawArea.left to drawArea.left + 40. x > 470, for example 480:
     * the first part runs from x to 500, and the tail ends at drawArea.left + 20, where 20 is the
     * overflow clamped between 10 and 40. Otherwise: one segment to min(x+40, 500).
     */
    public final void setCaretPosition(float x, float y, boolean doMapPoint) {
        // Callers with canvas coordinates pass true. Points already in screen space, as from
        // setCaretHeight, pass false.
        if (doMapPoint) {
            Helper.mapPoint(x, y, inkCanvas.drawMatrix, mappedPoint);
            x = mappedPoint.x;
            y = mappedPoint.y;
        }
        if (null != points) {
            inkCanvas.invalidate(dirtyRect);
        }
        float height = caretHeight;
        float width = caretWidth;
        float right = drawArea.right;
        float newX = x + width;
        // A start within a third of the height from the right edge leaves too little room, so the
        // whole caret moves to the next row.
        if (x >= right - height / 3) {
            points = new PointF[2];
            float newY = y + height;
            points[0] = new PointF(drawArea.left, newY);
            points[1] = new PointF(drawArea.left + width, newY);
        } else if (newX - right > height / 2) {
            points = new PointF[4];
            points[0] = new PointF(x, y);
            points[1] = new PointF(right, y);
            float newY = y + height;
            points[2] = new PointF(drawArea.left, newY);
            float tailX = Math.min(Math.max(height / 2, newX - right), width);
            points[3] = new PointF(drawArea.left + tailX, newY);
        } else {
            points = new PointF[2];
            points[0] = new PointF(x, y);
            float tailX = Math.min(newX, right);
            points[1] = new PointF(tailX, y);
        }
        updateCaretBounds();
    }

    public final void setCaretPoint(PointF point) {
        setCaretPosition(point.x, point.y, true);
    }

    public final float getCaretWidth() {
        return caretWidth;
    }

    @Override
    public void draw(Canvas canvas) {
        if (isVisible() && null != points) {
            
            float bottom = drawArea.bottom;
            // A segment is drawn only while its row is not below drawArea.bottom, so a caret that
            // wrapped past the last row shows only its first part.
            if(bottom >= points[0].y)
            {
            	canvas.drawLine(points[0].x, points[0].y,
            			points[1].x, points[1].y, 
            			paint);
            }
            
            if (points.length == 4 && bottom >= points[2].y) {
                canvas.drawLine(points[2].x, points[2].y,
                        points[3].x, points[3].y, paint);
            }
        }
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        boolean changed = super.setVisible(visible, restart);
        // Only a real change of visibility touches the layer, so repeated calls with the same
        // value neither add nor remove anything.
        if (changed) {
            if (visible) {
                inkCanvas.addDrawable(3, this);
            } else {
                inkCanvas.removeDrawableFromLayer(3, this);
            }
        }
        return changed;
    }

    public final void setCaretVisible(boolean visible) {
        setVisible(visible, true);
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

    private void updateCaretBounds() {
        float offset = 3.1f;
        // Box spanning each segment's two end points, padded by 3.1 on every side.
        dirtyRect.set(points[0].x - offset,
                points[0].y - offset,
                points[1].x + offset,
                points[1].y + offset);
        if (points.length == 4) {
            dirtyRect.union(points[2].x - offset,
                    points[2].y - offset,
                    points[3].x + offset,
                    points[3].y + offset);
        }
        // The points are in screen space while the canvas invalidates in its own space, so the box
        // is mapped back first; the Drawable bounds then take the rounded-out box.
        inkCanvas.inverseMatrix.mapRect(dirtyRect);
        inkCanvas.invalidate(dirtyRect);
        Rect bounds = new Rect();
        dirtyRect.roundOut(bounds);
        super.setBounds(bounds);
    }
}
