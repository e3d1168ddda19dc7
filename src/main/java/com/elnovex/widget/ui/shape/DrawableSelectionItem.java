package com.elnovex.widget.ui.shape;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Represents a selection item which would be brought to handle different
 * gestures such as scaling, rotating. Auxiliary functions are also
 * encapsulated along with this type.
 * 
 */
public class DrawableSelectionItem extends SelectionItem {
    private Drawable drawable = null;
    private Rect bounds = new Rect();
    private int offsetX = 0;
    private int offsetY = 0;

    /**
     * Create a generic delegate for diverse selection state corresponding
     * drawables.
     * 
     * @param type
     *            A type must be certain.
     * @param drawable
     *            The drawable shown for this item.
     */
    public DrawableSelectionItem(int type, Drawable drawable) {
        super(type);
        this.drawable = drawable;

        // The drawable must be non-null; its intrinsic size fixes the hit area.
        bounds.set(0, 0, this.drawable.getIntrinsicWidth(),
                this.drawable.getIntrinsicHeight());

        // Type 9 is anchored by its top-left corner. Other types are centred on the point, so a
        // 40×30 drawable gets offset (-20,-15).
        if (this.type == 9) {
            offsetX = 0;
            offsetY = 0;
        } else {
            offsetX = -bounds.width() / 2;
            offsetY = -bounds.height() / 2;
        }
    }

    /**
     * Move to the position indicated by the parameter.
     * 
     * @param x
     *            The x coordinate of position
     * @param y
     *            The y coordinate of position
     */
    @Override
    public final void move(float x, float y) {
        int targetX = Math.round(x) + offsetX;
        int targetY = Math.round(y) + offsetY;

        bounds.offsetTo(targetX, targetY);

        Drawable d = this.drawable;

        // Invalidating before and after setBounds redraws both the old area and the new one.
        d.invalidateSelf();
        d.setBounds(this.bounds);
        d.invalidateSelf();
    }

    @Override
    public final void setPosition(Point point) {
        // This reverses the offset and returns the point last given to move.
        int x = bounds.left - offsetX;
        int y = bounds.top - offsetY;
        point.x = x;
        point.y = y;
    }

    /**
     * @return Returns an aggregated drawablility.
     */
    @Override
    public final Drawable getDrawable() {
        return this.drawable;
    }

    /**
     * Determine whether a coordinate is inside which represented by this type.
     * 
     * @return true if target resides in.
     */
    @Override
    public final boolean contains(float x, float y) {
        // Coordinates are cut toward zero, so the right and bottom edges are excluded.
        return bounds.contains((int) x, (int) y);
    }
}
