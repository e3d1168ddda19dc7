package com.elnovex.eink.util;

/**
 * Child list of a composite node.
 */
public class CopyOnWriteArrayList extends java.util.concurrent.CopyOnWriteArrayList {
    /**
     * A new list holding the same elements.
     */
    public final CopyOnWriteArrayList copy() {
        CopyOnWriteArrayList copy = new CopyOnWriteArrayList();
        copy.addAll(this);
        return copy;
    }
}
