/*
 * Composite renderer that keeps a layout-dirty flag, which starts dirty and is raised whenever its
 * node or child list changes. Raising the flag walks up the parent chain through each enclosing
 * LayoutGraphicNodeRenderer, marking them dirty too. updateNode instead dirties the direct
 * children that are layout renderers, and each of those in turn dirties this renderer and its
 * layout ancestors. Subclasses test and clear the flag through the protected accessors.
 */
package com.elnovex.eink.renderer.impl;

import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.NodeSequence;
import com.elnovex.eink.renderer.GraphicsNodeRenderer;

import java.util.Iterator;

public class LayoutGraphicNodeRenderer extends CompositeGraphicsNodeRI {

	protected LayoutGraphicNodeRenderer(GraphicsNode node) {
		super(node);
	}

	@Override
	public final void setNode(GraphicsNode node) {
		super.setNode(node);
		invalidateLayout();
	}

	protected final boolean isLayoutDirty() {
        return layoutDirty;
    }

    protected final void clearLayoutDirty() {
        layoutDirty = false;
    }

    protected final void invalidateLayout() {
        // The walk stops at the first parent that is not a LayoutGraphicNodeRenderer.
        if (parent instanceof LayoutGraphicNodeRenderer)
            ((LayoutGraphicNodeRenderer) parent).invalidateLayout();
        layoutDirty = true;
    }

    protected final void invalidateChildLayouts() {
        Iterator<GraphicsNodeRenderer> iter = getChildren().iterator();
        while (iter.hasNext()) {
            GraphicsNodeRenderer child = iter.next();
            if (child instanceof LayoutGraphicNodeRenderer)
                ((LayoutGraphicNodeRenderer) child).invalidateLayout();
        }
    }

    @Override
    protected final void updateNode(GraphicsNode node) {
        super.updateNode(node);
        invalidateChildLayouts();
    }

    @Override
    protected final void appendNodes(NodeSequence nodes) {
        super.appendNodes(nodes);
        invalidateLayout();
    }

    @Override
    protected final void insertNodesAfter(GraphicsNode node, NodeSequence nodes) {
        super.insertNodesAfter(node, nodes);
        invalidateLayout();
    }

    @Override
    protected final void removeNodes(NodeSequence nodes) {
        super.removeNodes(nodes);
        invalidateLayout();
    }

    @Override
    protected final void replaceNodes(NodeSequence oldNodes, NodeSequence newNodes) {
        super.replaceNodes(oldNodes, newNodes);
        invalidateLayout();
    }

    private boolean layoutDirty = true;

	
}
