package com.elnovex.eink.data;

/**
 * Top of a document tree; its first composite child holds the content.
 */
public interface RootGraphicsNode extends CompositeGraphicsNode, Flattenable {
    CompositeGraphicsNode getCompositeNode();
}
