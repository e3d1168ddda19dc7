/*
 * Draws a live preview of a single selection during a drag, from a private editor that holds
 * clones of the captured nodes. captureNodes fills that editor and keeps a second copy of each
 * clone as the untouched starting state. setItemTransform then rewrites each clone's Transform or
 * LayoutRectF from that starting state plus the drag matrix, and draw renders the private editor.
 * Scale and clip rect take effect only if they are set before captureNodes, which reads them.
 */
package com.elnovex.widget.ui.painter;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Rect;

import com.elnovex.eink.BasicInkEditor;
import com.elnovex.eink.InkEditor;
import com.elnovex.eink.data.Editable;
import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.RootGraphicsNode;
import com.elnovex.eink.data.draft.TextBlockNode;
import com.elnovex.eink.data.impl.ArrayNodeSequence;
import com.elnovex.eink.data.impl.GraphicsNodeImpl;
import com.elnovex.eink.style.LayoutRectF;
import com.elnovex.eink.style.Transform;
import com.elnovex.eink.util.GraphicNodeUtil;
import com.elnovex.widget.ui.shape.AbstractShape;
import com.elnovex.widget.ui.shape.SelectionItem;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class SnapshotActionPainter extends ActionPainter {
    /**
     * Copies of the clones taken at capture time; setItemTransform never writes to them, so they
     * keep each node's starting attributes. A slot stays null if its node failed to clone.
     */
    private GraphicsNode[] clonedNodes;
    private InkEditor editor = new BasicInkEditor();
    private Editable editable = (Editable) editor.getRoot().flatten();
    private float scale = 1;
    private Rect clipRect = new Rect();

    @Override
    protected final void updatePath(Matrix m) {
        // nothing
    }

    public final void captureNodes(GraphicsNode[] nodes) {
        // A fresh editor per capture drops the clones of any earlier selection.
        editor = new BasicInkEditor();
        editable = (Editable) editor.getRoot().flatten();
        clonedNodes = new GraphicsNode[nodes.length];

        // These are whatever setClipRect and setScale last stored.
        editor.getRenderer().invalidate(clipRect);
        editor.getRenderer().setScale(scale);
        for (int i = 0; i < nodes.length; i++) {
            try {
                GraphicsNode clone = GraphicNodeUtil.clone(nodes[i]);
                editable.addSequence(new ArrayNodeSequence(clone));
                // getNodeData reads this copy, not the live clone that is held in the editor.
                clonedNodes[i] = ((GraphicsNodeImpl) clone).copy();
            } catch (Exception ex) {
                // A node that fails is skipped, and the remaining nodes are still captured.
                ex.printStackTrace();
            }
        }
    }

    public final void setScale(float scale) {
        this.scale = scale;
    }

    public final void setClipRect(Rect r) {
        if (r != null) {
            this.clipRect.set(r);
        }
    }

    private Object getNodeData(GraphicsNode node, Class cls) {
        if (clonedNodes != null) {
            for (int i = 0; i < clonedNodes.length; i++) {
                // Nodes are matched by depth and the first match wins, so the lookup keeps
                // returning the captured value after the live clone's attributes have been
                // replaced.
                if (clonedNodes[i] != null && clonedNodes[i].getDepth() == node.getDepth()) {
                    return clonedNodes[i].getAttribute(cls);
                }
            }
        }

        return null;
    }

    @Override
    public final void setItemTransform(SelectionItem item, Matrix matrix,
                                       boolean preConcat) {
        RootGraphicsNode root = editor.getRoot();

        List<GraphicsNode> list = new ArrayList<GraphicsNode>();
        final ListIterator<GraphicsNode> children = root.getCompositeNode().childIterator();
        while (children.hasNext()) {
            list.add(children.next());
        }

        GraphicsNode[] nodes = list.toArray(new GraphicsNode[0]);

        for (int i = 0; i < nodes.length; i++) {
            GraphicsNode gn = nodes[i];

            // Starting from the captured transform on every call keeps successive drag events from
            // compounding; a node with no captured transform starts from identity.
            Transform beforeTransform = (Transform) getNodeData(gn, Transform.class);
            Matrix afterMatrix = new Matrix();
            if (beforeTransform != null) {
                afterMatrix = new Matrix(beforeTransform.getMatrix());
            }

            if (matrix != null) {
                // preConcat applies the drag matrix in the node's own space, and postConcat
                // applies it after the node's transform. With a translate of 100 in x and a scale
                // of 2, point (1,0) ends at (102,0) with preConcat and at (202,0) with postConcat.
                if (preConcat) {
                    afterMatrix.preConcat(matrix);
                } else {
                    afterMatrix.postConcat(matrix);
                }
            }

            // For type 5, a text block is resized through its layout rect instead of receiving a
            // scaled transform.
            if (item.type == 5 && gn instanceof TextBlockNode) {
                LayoutRectF beforeLRF = (LayoutRectF) getNodeData(gn, LayoutRectF.class);
                LayoutRectF afterLRF = AbstractShape.mapLayoutRectF(matrix, beforeLRF);
                editable.insertValue(new ArrayNodeSequence(gn), afterLRF);
            } else {
                editable.insertValue(new ArrayNodeSequence(gn), new Transform(afterMatrix));
            }
        }

        super.setItemTransform(item, matrix, preConcat);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        // The save/restore pair keeps the inherited extraMatrix from affecting later drawing on
        // the same canvas.
        canvas.concat(extraMatrix);
        editor.getRenderer().draw(canvas);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        // Do nothing.
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // Do nothing.
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

}
