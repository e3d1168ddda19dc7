/*
 * Container node contract: iterate children, append a collection, and set attributes across a
 * sequence.
 */
package com.elnovex.eink.data;

import java.util.Collection;
import java.util.ListIterator;

public interface CompositeGraphicsNode extends GraphicsNode {
    ListIterator childIterator();

    boolean addNodes(Collection nodes);

    void setAttributes(NodeSequence nodes, Object[] attributes);
}
