/*
 * Keeps the four corners of a selection frame and derives from them the drawable's integer bounds
 * and a hit-test region. The frame starts as a source rectangle from setSourceRect. That rectangle
 * is mapped by a base matrix combined with an item matrix from setItemTransform, in an order
 * chosen by a flag, and each corner is then pushed outward by roundness. A separate extra matrix
 * from setTransform maps only the bounding box. Every setter ends in updateBounds, which passes
 * the combined matrix to the subclass's updatePath and then calls updateRegion with the new bounds
 * before setBounds.
 */
package com.elnovex.widget.ui.painter;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;

import com.elnovex.eink.util.Helper;
import com.elnovex.widget.ui.shape.SelectionItem;

public abstract class ActionPainter extends Drawable {
    /**
     * Corners after the base and item matrices and the outward push, but without extraMatrix;
     * updateBounds overwrites all four on every call.
     */
    protected PointF topLeft     = new PointF();
    protected PointF topRight    = new PointF();
    protected PointF bottomLeft  = new PointF();
    protected PointF bottomRight = new PointF();
    
    /**
     * Filled by updateRegion from the rounded bounds, so unlike the corners it reflects
     * extraMatrix; contains tests against it.
     */
    protected Region region = new Region();

    protected Matrix baseMatrix = new Matrix();
    protected RectF sourceRect = new RectF();
    protected Matrix extraMatrix = new Matrix();
    protected Matrix itemMatrix = new Matrix();
    
    /**
     * Outward push of each corner along both of its edges; it stays 0 until setSourceRect sets it
     * to 10, and any value of 1 or less skips the push.
     */
    protected int roundness = 0;
    
    /**
     * Holds the order given to the last setItemTransform, so setSourceRect and setTransform
     * rebuild with that same order.
     */
    private boolean lastExtraTransformBeforeItemTransform = false;
    
    protected void updateRegion(Rect bounds) {
        region.set(bounds);
    }
    
    protected abstract void updatePath(Matrix matrix);
    
    /**
     * The rect is copied. A null matrix keeps the previous base matrix, whereas the other two
     * setters reset theirs on null.
     */
    public final void setSourceRect(RectF rect, Matrix matrix) {
    	this.sourceRect.set(rect);
        
        if (matrix != null) {
            baseMatrix.set(matrix);
        }
        
        roundness = 10;
        
        updateBounds(lastExtraTransformBeforeItemTransform);
    }
    
    public final void setTransform(Matrix matrix) {
        if (matrix == null) {
            extraMatrix.reset();
        } else {
            extraMatrix.set(matrix);
        }
        
        updateBounds(lastExtraTransformBeforeItemTransform);
    }
    
    
    /**
     * item is not read here. The flag is stored before the rebuild so that later setters reuse it.
     */
    public void setItemTransform(SelectionItem item, Matrix matrix, boolean extraTransformBeforeItemTransform) {
        if (matrix == null) {
            itemMatrix.reset();
        } else {
            itemMatrix.set(matrix);
        }
        
        lastExtraTransformBeforeItemTransform = extraTransformBeforeItemTransform;
        updateBounds(extraTransformBeforeItemTransform);
    }
    
    /**
     * Works on copies so that sourceRect and baseMatrix stay as given and any setter can rerun
     * this from scratch.
     */
    protected void updateBounds(boolean extraTransformBeforeItemTransform) {
    	Matrix matrix = new Matrix();
        RectF srcRect = new RectF();
        
    	srcRect.set(sourceRect);
    	matrix.set(baseMatrix);
    	
        // With preConcat, points go through itemMatrix before baseMatrix; with postConcat, they go
        // through it after.
        if (extraTransformBeforeItemTransform) {
            matrix.preConcat(itemMatrix);
        } else {
            matrix.postConcat(itemMatrix);
        }
        
        topLeft.x = srcRect.left;
        topLeft.y = srcRect.top;
        
        bottomLeft.x = srcRect.left;
        bottomLeft.y = srcRect.bottom;
        
        topRight.x = srcRect.right;
        topRight.y = srcRect.top;
        
        bottomRight.x = srcRect.right;
        bottomRight.y = srcRect.bottom;
        
        Helper.transform(matrix, topLeft, topLeft);
        Helper.transform(matrix, bottomLeft, bottomLeft);
        Helper.transform(matrix, topRight, topRight);
        Helper.transform(matrix, bottomRight, bottomRight);
        
        Matrix matrixCopy = new Matrix();
        matrixCopy.set(matrix);
        
        // Each corner moves roundness along both of its edges, outward. For an unrotated 100×50
        // frame at (0,0) with roundness 10, topLeft's two points are (-10,0) and (0,-10), and
        // their midpoint (-5,-5) lies 7.07 from the corner. Extending by 7.07 again gives
        // (-10,-10). Rotated frames move along their own edges.
        if (roundness > 1) {
            float offset = roundness;
            PointF topLeftPos = new PointF();
            
            {
                PointF p1 = new PointF();
                PointF p2 = new PointF();
                
                offsetAlong(topRight, topLeft, offset, p1);
                offsetAlong(bottomLeft, topLeft, offset, p2);
                
                topLeftPos.x = (p1.x + p2.x) / 2;
                topLeftPos.y = (p1.y + p2.y) / 2;

                offset = distance(topLeft, topLeftPos);
                offsetAlong(topLeft, topLeftPos, offset, topLeftPos);
            }
            
            offset = roundness;
            PointF bottomLeftPos = new PointF();
            
            {
                PointF p1 = new PointF();
                PointF p2 = new PointF();
                
                offsetAlong(topLeft, bottomLeft, offset, p1);
                offsetAlong(bottomRight, bottomLeft, offset, p2);
                
                bottomLeftPos.x = (p1.x + p2.x) / 2;
                bottomLeftPos.y = (p1.y + p2.y) / 2;

                offset = distance(bottomLeft, bottomLeftPos);
                offsetAlong(bottomLeft, bottomLeftPos, offset, bottomLeftPos);
            }
            
            offset = roundness;
            PointF topRightPos = new PointF();
            
            {
                PointF p1 = new PointF();
                PointF p2 = new PointF();
                
                offsetAlong(topLeft, topRight, offset, p1);
                offsetAlong(bottomRight, topRight, offset, p2);
                
                topRightPos.x = (p1.x + p2.x) / 2;
                topRightPos.y = (p1.y + p2.y) / 2;

                offset = distance(topRight, topRightPos);
                offsetAlong(topRight, topRightPos, offset, topRightPos);
            }

            offset = roundness;
            PointF bottomRightPos = new PointF();

            {
                PointF p1 = new PointF();
                PointF p2 = new PointF();
                
                offsetAlong(topRight, bottomRight, offset, p1);
                offsetAlong(bottomLeft, bottomRight, offset, p2);
                
                bottomRightPos.x = (p1.x + p2.x) / 2;
                bottomRightPos.y = (p1.y + p2.y) / 2;
                
                offset = distance(bottomRight, bottomRightPos);
                offsetAlong(bottomRight, bottomRightPos, offset, bottomRightPos);
            }
            
            // corners are replaced only after all four were computed from the original ones
            topLeft.set(topLeftPos);
            bottomLeft.set(bottomLeftPos);
            topRight.set(topRightPos);
            bottomRight.set(bottomRightPos);
        }
        
        // Axis-aligned box of the pushed corners, which is then mapped by extraMatrix and rounded
        // outward to whole pixels.
        srcRect.left = minOf(topLeft.x, bottomLeft.x, topRight.x, bottomRight.x);
        srcRect.top = minOf(topLeft.y, bottomLeft.y, topRight.y, bottomRight.y);
        srcRect.right = maxOf(topLeft.x, bottomLeft.x, topRight.x, bottomRight.x);
        srcRect.bottom = maxOf(topLeft.y, bottomLeft.y, topRight.y, bottomRight.y);
        
        Rect bounds = new Rect();
        
        extraMatrix.mapRect(srcRect);
        srcRect.roundOut(bounds);
        
        // updatePath gets the base-and-item matrix without extraMatrix, so a subclass that draws
        // from it must apply extraMatrix itself.
        updatePath(matrixCopy);
        
        updateRegion(bounds);
        
        srcRect.inset(-2, -2);
        
        // Invalidating both before and after setBounds repaints the old area as well as the new
        // one.
        invalidateSelf();
        
        setBounds(bounds);
        
        invalidateSelf();
    }
    
    /**
     * Each getter copies into the caller's point, so callers can't change the stored corner.
     */
    final public void getTopLeft(PointF pt) {
        pt.set(topLeft);
    }
    
    final public void getBottomRight(PointF pt) {
        pt.set(bottomRight);
    }
    
    final public void getTopRight(PointF pt) {
        pt.set(topRight);
    }
    
    final public void getBottomLeft(PointF pt) {
        pt.set(bottomLeft);
    }
    
    final public boolean contains(int x, int y) {
    	return region == null ? false : region.contains(x, y);
    }
    
    private static float minOf(float a, float b, float c, float d) {
        return Math.min(Math.min(a, b), Math.min(c, d));
    }
    
    private static float maxOf(float a, float b, float c, float d) {
        return Math.max(Math.max(a, b), Math.max(c, d));
    }
    
    private static float distance(PointF p1, PointF p2) {
        return (float) Math.sqrt((p1.x - p2.x) * (p1.x - p2.x) + (p1.y - p2.y) * (p1.y - p2.y));
    }
    
 
    /**
     * Returns the point that lies offset beyond p2 on the line from p1 through p2; for p1 (100,0),
     * p2 (0,0) and offset 10 this gives (-10,0). atan gives only the slope, so the signs of dx and
     * dy come from the relative positions. A vertical line has an infinite slope, whose atan is
     * ±π/2, so dx is 0. Equal points have no direction, so p2 is returned. org may be p2 itself,
     * as the callers use it.
     */
    private static PointF offsetAlong(PointF p1, PointF p2, float offset, PointF org) {
        if (p1.x == p2.x && p1.y == p2.y) {
            org.set(p2);
            return org;
        }
        
        double angle = Math.atan((p2.y - p1.y) / (p2.x - p1.x));
        
        float dx = Math.abs((float) (offset * Math.cos(angle)));
        float dy = Math.abs((float) (offset * Math.sin(angle)));
        
        if (p2.x < p1.x) dx = -dx;
        if (p2.y < p1.y) dy = -dy;
        
        org.x = dx + p2.x;
        org.y = dy + p2.y;
        
        return org;
    }
}
