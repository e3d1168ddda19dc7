/*
 * A type 9 selection item whose drawable and hit test are the painter itself.
 */
package com.elnovex.widget.ui.shape;

import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.elnovex.widget.ui.painter.DefaultActionPainter;

public final class BoundSelectionItem extends SelectionItem {
    private DefaultActionPainter painter;

    public BoundSelectionItem(DefaultActionPainter painter) {
        super(9);
        this.painter = painter;
    }

    /**
     * move and setPosition do nothing, so the item stays wherever the painter draws, and a point
     * passed to setPosition is left unchanged.
     */
    @Override
    public final void move(float x, float y) {
    }

    @Override
    public final void setPosition(Point point) {
    }

    @Override
    public final Drawable getDrawable() {
        return this.painter;
    }

    @Override
    public final boolean contains(float x, float y) {
        return this.painter.contains((int) x, (int) y);
    }
}
