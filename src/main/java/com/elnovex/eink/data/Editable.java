package com.elnovex.eink.data;

/**
 * A node sequence whose changes are written through to the nodes that own it.
 */
public interface Editable extends NodeSequence {
    void addNode(GraphicsNode node);

    void removeNode(GraphicsNode node);

    void addSequence(NodeSequence nodes);

    void removeSequence(NodeSequence nodes);

    void insertNodeAt(int index, GraphicsNode node);

    void insertSequenceAt(int index, NodeSequence nodes);

    NodeSequence insertValue(NodeSequence nodes, Object attribute);

    NodeSequence insertValues(NodeSequence nodes, Object[] attributes);

    void clear();
}
