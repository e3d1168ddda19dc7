package com.elnovex.eink.renderer;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.util.Disposable;

/**
 * Draws one node of the document tree and caches what is derived from it.
 */
public interface GraphicsNodeRenderer extends Disposable {
    GraphicsNode getNode();

    void setNode(GraphicsNode node);

    CompositeGraphicsNodeRenderer getParent();

    /**
     * Local bounds, or bounds mapped into the parent's space when local is false.
     */
    RectF getBounds(boolean local);

    Path getPath();

    void draw(Canvas canvas);

    void prepare();

    void update();

    void invalidateRect(RectF rect);

    void addAttribute(Object attribute);

    void addAttributes(Object[] attributes);

    Object getAttribute(Class type);

    Object[] getAttributes(Class type);

    /**
     * The node is drawn only while this is 1.
     */
    void setColor(int color);

    void setBackgroundColor(Integer color);
}
