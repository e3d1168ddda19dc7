/*
 * Renderer for the top-level node of the tree; its node is cast to RootGraphicsNode, and it
 * reports no parent and no path.
 */
package com.elnovex.eink.renderer.impl;

import android.graphics.Path;

import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.RootGraphicsNode;
import com.elnovex.eink.renderer.CompositeGraphicsNodeRenderer;

/**
 * 顶层图形节点封装
 */
public class RootGraphicsNodeRI
extends CompositeGraphicsNodeRI {

    /** 工厂方法调用用 */
    RootGraphicsNodeRI() {
        super();
    }
    
    /** 工厂方法：创建图形对象 */
    RootGraphicsNodeRI(GraphicsNode graphicsNode) {
        super(graphicsNode);
    }
    
    @Override
    public final GraphicsNode getNode() {
        return (RootGraphicsNode) (super.getCompositeNode());
    }
    
    @Override
    public final CompositeGraphicsNodeRenderer getParent() {
        // A null parent ends upward walks over renderers, such as getRendererMatrix in
        // SelectionImpl.
        return null;
    }
    
    @Override
    public final Path getPath() {
        return null;
    }
}
