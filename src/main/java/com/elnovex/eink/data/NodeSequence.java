package com.elnovex.eink.data;

/**
 * An ordered, indexed run of nodes.
 */
public interface NodeSequence {
    int size();

    GraphicsNode getNode(int index);

    int indexOf(GraphicsNode node);

    boolean contains(GraphicsNode node);

    NodeSequence subSequence(int start, int end);

    GraphicsNode[] toArray();
}
