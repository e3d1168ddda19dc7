/*
 * Shared zero-length arrays, one of Object and one of GraphicsNode.
 */
package com.elnovex.eink.util;

import com.elnovex.eink.data.GraphicsNode;

public final class EmptyArray {
    public static final Object[] OBJECTS = new Object[0];

    public static final GraphicsNode[] EMPTY = new GraphicsNode[0];

    private EmptyArray() {
    }
}
