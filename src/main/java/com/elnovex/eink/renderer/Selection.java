/*
 * Hit-testing contract over rendered nodes. Point lookups return one node, rectangle lookups
 * return a NodeSequence, and every lookup narrows its candidates through a Filter. It also tests a
 * node against a region under a matrix and exposes per-node and per-renderer matrices.
 */
package com.elnovex.eink.renderer;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;

import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.NodeSequence;
import com.elnovex.util.Disposable;

/**
 * Hit-testing of the rendered nodes; points and rectangles are in view coordinates.
 */
public interface Selection extends Disposable {

    /**
     * Callback that decides, node by node, whether a lookup may return that node.
     */
    interface Filter {
        boolean accept(GraphicsNode node);
    }

    GraphicsNode findNode(PointF point, Filter filter);

    GraphicsNode findNodeAt(GraphicsNode parent, PointF point, Filter filter);

    NodeSequence findNodes(RectF rect, Filter filter);

    NodeSequence selectNodes(RectF rect, Filter filter);

    boolean intersects(GraphicsNode node, Region region, Matrix matrix);

    Matrix getMatrix(GraphicsNode node, boolean eliminateParent);

    Matrix getRendererMatrix(GraphicsNodeRenderer renderer);
}
