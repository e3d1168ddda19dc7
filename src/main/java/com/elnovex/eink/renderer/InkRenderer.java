/*
 * Contract of the whole-document renderer. It takes a root node and a view matrix, then draws,
 * invalidates and hit-tests through per-node renderers (getRenderer) and a Selection. It also lays
 * out text blocks, recolours node sequences, and renders regions of the view into bitmaps.
 */
package com.elnovex.eink.renderer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.elnovex.cache.Transform;
import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.NodeSequence;
import com.elnovex.eink.data.RootGraphicsNode;
import com.elnovex.eink.data.draft.TextBlockNode;
import com.elnovex.util.Disposable;

/**
 * Draws a document tree in view coordinates, through the view transform.
 */
public interface InkRenderer extends Transform, Disposable {
    void setRootNode(RootGraphicsNode node);

    /**
     * Sets the view transform (zoom and scroll) from content to view coordinates.
     */
    void setTransform(Matrix matrix);

    void draw(Canvas canvas);

    void reset();

    /**
     * Takes integer pixel bounds; invalidateArea below takes a float rectangle.
     */
    void invalidate(Rect rect);

    void invalidateArea(RectF rect);

    void markDirty(Rect rect);

    void moveBy(int dx, int dy);

    void setInvalidateListener(OnInvalidateListener listener);

    RectF getNodeBounds(GraphicsNode node);

    Path getNodePath(GraphicsNode node);

    GraphicsNodeRenderer getRenderer(GraphicsNode node);

    Selection getSelection();

    LayoutInfo layoutTextBlock(TextBlockNode node);

    /**
     * The nodes are given together with their parent node, and the colour may be null.
     */
    void applyToNodes(GraphicsNode parent, NodeSequence nodes, Integer color);

    void setSequenceColor(NodeSequence sequence, Integer color);

    /**
     * snapshot takes only a view rectangle; renderBitmap also fixes the output bitmap's width and
     * height.
     */
    Bitmap snapshot(Rect viewRect);

    Bitmap renderBitmap(Rect viewRect, int width, int height);

    void setScale(float scale);

    void setRotation(float rotation);
}
