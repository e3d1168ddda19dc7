/*
 * Mirrors a container node's children with a parallel list of child renderers. Each renderer is
 * built through RendererFactory and recorded in a node-to-renderer map that every composite of one
 * tree shares. setNodeMap must run before buildChildren so the whole subtree is registered. The
 * insert, remove and replace methods keep the list, the map and the disposal of renderers in step,
 * and they call markChanged after each change. The colour methods use the shared map to reach
 * renderers at any depth.
 */
package com.elnovex.eink.renderer.impl;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.elnovex.eink.data.CompositeGraphicsNode;
import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.NodeSequence;
import com.elnovex.eink.renderer.CompositeGraphicsNodeRenderer;
import com.elnovex.eink.renderer.GraphicsNodeRenderer;
import com.elnovex.eink.style.InkPaint;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * Renderer of a container node. It keeps one child renderer per child node, in child order, and
 * registers each of them in the node map shared with the InkRenderImpl.
 */
public class CompositeGraphicsNodeRI extends GraphicsNodeRI implements CompositeGraphicsNodeRenderer {
    /**
     * Child renderers in the order of the node's children. Nodes that RendererFactory gives no
     * renderer are left out, so an index here need not equal the node's child index.
     */
    private final List<GraphicsNodeRenderer> children = new ArrayList<GraphicsNodeRenderer>();

    /**
     * Shared by every composite in one tree. While it is null, renderers are not registered and
     * both colour methods return early.
     */
    private Map nodeMap;

    /**
     * Cached union that getLocalBounds computes; it is reused until the flag bit is set again.
     */
    private RectF bounds;

    /**
     * Package-private, so renderers are created inside this package, as RendererFactory does.
     */
    CompositeGraphicsNodeRI() {
        super();
    }

    CompositeGraphicsNodeRI(GraphicsNode node) {
        super(node);
    }

    /**
     * Null when the node is not a container, as for a character run.
     */
    public final CompositeGraphicsNode getCompositeNode() {
        GraphicsNode node = super.getNode();
        return node instanceof CompositeGraphicsNode ? (CompositeGraphicsNode) node : null;
    }

    @Override
    public final List<GraphicsNodeRenderer> getChildren() {
        return children;
    }

    public final ListIterator childIterator() {
        return children.listIterator();
    }

    final void setNodeMap(Map nodeMap) {
        this.nodeMap = nodeMap;
    }

    /**
     * Creates the renderers of all child nodes, depth first.
     */
    final void buildChildren() {
        CompositeGraphicsNode node = getCompositeNode();
        if (node == null) {
            return;
        }
        // Each createChild call also builds that child's whole subtree, so one call on the root
        // renders the full tree.
        ListIterator it = node.childIterator();
        while (it.hasNext()) {
            GraphicsNodeRI child = createChild((GraphicsNode) it.next());
            if (child != null) {
                children.add(child);
            }
        }
        markChanged();
    }

    private GraphicsNodeRI createChild(GraphicsNode node) {
        GraphicsNodeRI child = RendererFactory.newNodeRenderer(node);
        if (child != null) {
            // Sets the child's parent link directly, before any lookup through getParent.
            child.parent = this;
            if (nodeMap != null) {
                nodeMap.put(node, child);
            }
            if (child instanceof CompositeGraphicsNodeRI) {
                // The map is passed down before buildChildren; in the other order, grandchildren
                // would be built with a null map and never registered.
                CompositeGraphicsNodeRI composite = (CompositeGraphicsNodeRI) child;
                composite.setNodeMap(nodeMap);
                composite.buildChildren();
            }
        }
        return child;
    }

    private void releaseChild(GraphicsNodeRenderer child) {
        if (child instanceof CompositeGraphicsNodeRI) {
            // Descendants are released first, depth first, so no map entry of the subtree outlives
            // its renderer.
            for (GraphicsNodeRenderer grandChild : ((CompositeGraphicsNodeRI) child).children) {
                releaseChild(grandChild);
            }
        }
        // An entry is removed only while it still maps to this renderer, so a renderer that was
        // registered later for an equal node stays in place.
        if (nodeMap != null && nodeMap.get(child.getNode()) == child) {
            nodeMap.remove(child.getNode());
        }
        child.dispose();
    }

    /**
     * Linear scan that matches by equals and returns the first match, or -1 when no child renderer
     * holds the node.
     */
    private int indexOfNode(GraphicsNode node) {
        for (int i = 0; i < children.size(); i++) {
            GraphicsNode childNode = children.get(i).getNode();
            if (childNode != null && childNode.equals(node)) {
                return i;
            }
        }
        return -1;
    }

    protected void appendNodes(NodeSequence nodes) {
        insertAt(children.size(), nodes);
    }

    /**
     * A null or unknown node inserts before the first child.
     */
    protected void insertNodesAfter(GraphicsNode node, NodeSequence nodes) {
        // Example: with children for nodes A, B and C, insertNodesAfter(B, [X, Y]) computes index
        // 2, and the list becomes A, B, X, Y, C.
        insertAt(node == null ? 0 : indexOfNode(node) + 1, nodes);
    }

    private void insertAt(int index, NodeSequence nodes) {
        // A null sequence returns before markChanged; an empty one still calls it.
        if (nodes == null) {
            return;
        }
        int count = nodes.size();
        for (int i = 0; i < count; i++) {
            GraphicsNodeRI child = createChild(nodes.getNode(i));
            if (child != null) {
                // The index advances only for created renderers, so inserted nodes keep their
                // order and skipped nodes leave no gap.
                children.add(index++, child);
            }
        }
        markChanged();
    }

    protected void removeNodes(NodeSequence nodes) {
        if (nodes == null) {
            return;
        }
        int count = nodes.size();
        for (int i = 0; i < count; i++) {
            // The index is looked up again for each node, because each removal shifts the later
            // entries. Nodes with no renderer here are ignored.
            int index = indexOfNode(nodes.getNode(i));
            if (index != -1) {
                releaseChild(children.remove(index));
            }
        }
        markChanged();
    }

    /**
     * Each new node takes the place of the old node it is equal to.
     */
    protected void replaceNodes(NodeSequence oldNodes, NodeSequence newNodes) {
        if (newNodes == null) {
            return;
        }
        int count = newNodes.size();
        for (int i = 0; i < count; i++) {
            GraphicsNode node = newNodes.getNode(i);
            // Matching is by equals, so each new node must be equal to the node of an existing
            // child renderer; unmatched nodes are ignored.
            int index = indexOfNode(node);
            if (index != -1) {
                // The old renderer and its map entries are released before the new one is created,
                // so createChild's put leaves the new renderer registered.
                releaseChild(children.get(index));
                GraphicsNodeRI child = createChild(node);
                if (child != null) {
                    children.set(index, child);
                } else {
                    // When the new node gets no renderer, its slot is dropped rather than left
                    // holding a disposed renderer.
                    children.remove(index);
                }
            }
        }
        markChanged();
    }

    /**
     * Sets the drawing state of the renderers of the given nodes, found anywhere below.
     */
    final void applyColorToNodes(NodeSequence nodes, Object color) {
        // Non-Integer colours do nothing. Lookup goes through the shared map, so the nodes may sit
        // at any depth, and nodes without a renderer are skipped.
        if (nodes == null || !(color instanceof Integer) || nodeMap == null) {
            return;
        }
        int count = nodes.size();
        for (int i = 0; i < count; i++) {
            GraphicsNodeRenderer renderer = (GraphicsNodeRenderer) nodeMap.get(nodes.getNode(i));
            if (renderer != null) {
                renderer.setColor((Integer) color);
            }
        }
    }

    /**
     * Like applyColorToNodes, for the given nodes among the children of parent.
     */
    final void applyColorToChildren(GraphicsNode parent, NodeSequence nodes, Integer color) {
        // The parent is found through the shared map, so this works from any composite of the same
        // tree. Only that parent's direct child renderers are changed.
        GraphicsNodeRenderer parentRenderer = nodeMap == null ? null
                : (GraphicsNodeRenderer) nodeMap.get(parent);
        if (!(parentRenderer instanceof CompositeGraphicsNodeRI) || nodes == null || color == null) {
            return;
        }
        CompositeGraphicsNodeRI composite = (CompositeGraphicsNodeRI) parentRenderer;
        int count = nodes.size();
        for (int i = 0; i < count; i++) {
            int index = composite.indexOfNode(nodes.getNode(i));
            if (index != -1) {
                composite.children.get(index).setColor(color);
            }
        }
    }

    final void invalidateRegion(RectF rect) {
        // Package-visible route to invalidateRect for other classes in this package.
        invalidateRect(rect);
    }

    /**
     * Children inherit this renderer's paint as their base paint.
     */
    @Override
    public void prepare() {
        // The paint is read once, and each child receives it before its own prepare runs, so the
        // child prepares against this renderer's paint.
        InkPaint paint = getPaint();
        for (GraphicsNodeRenderer child : children) {
            ((GraphicsNodeRI) child).setBasePaint(paint);
            child.prepare();
        }
    }

    /**
     * The union of the children's bounds in this renderer's space.
     */
    @Override
    protected RectF getLocalBounds() {
        // Recomputes only while flag bit 0x1000000 is set, then clears that bit. RectF.union skips
        // empty rectangles and adopts the first non-empty one, so the result is not stretched out
        // to the origin; with no children it stays empty.
        if ((flags & 0x1000000) != 0) {
            RectF result = new RectF();
            for (GraphicsNodeRenderer child : children) {
                RectF childBounds = child.getBounds(false);
                if (childBounds != null) {
                    result.union(childBounds);
                }
            }
            bounds = result;
            flags &= ~0x1000000;
        }
        return bounds;
    }

    @Override
    protected void drawContent(Canvas canvas, InkPaint paint) {
        // Children draw in list order, so later children paint over earlier ones; the paint
        // argument is not used here.
        for (GraphicsNodeRenderer child : children) {
            child.draw(canvas);
        }
    }

    /**
     * Containers take no background colour; the call is ignored.
     */
    @Override
    public void setBackgroundColor(Integer color) {
    }
}
