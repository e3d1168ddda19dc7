package com.elnovex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.elnovex.penpanel.PenPanel;

/**
 * A pen or colour swatch of the pen panel: an image that carries a pen's colour, width and a small
 * number (the panel keeps the pen's index in it).
 */
public class PenImageView extends ImageView implements PenPanel.Pen {
    private int penColor;
    private float penWidth;
    private int penAlpha;

    public PenImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setPenColor(int color) {
        penColor = color;
        invalidate();
    }

    @Override
    public final int getColor() {
        return penColor;
    }

    public final void setPenWidth(float width) {
        penWidth = width;
        invalidate();
    }

    @Override
    public final float getPenWidth() {
        return penWidth;
    }

    public final void setPenAlpha(int alpha) {
        penAlpha = alpha;
    }

    public final int getPenAlpha() {
        return penAlpha;
    }

    /**
     * The view's id name in the resources, e.g. "pen_0".
     */
    public final String getName() {
        return getResources().getResourceEntryName(getId());
    }
}
