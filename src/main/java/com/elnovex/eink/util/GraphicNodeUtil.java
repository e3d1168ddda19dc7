package com.elnovex.eink.util;

import com.elnovex.eink.data.CompositeGraphicsNode;
import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.HandwritingTextNode;

public final class GraphicNodeUtil {
    private GraphicNodeUtil() {
    }

    /**
     * True for containers whose children are walked as separate nodes. A handwritten word is a
     * container too, but counts as one leaf.
     */
    public static boolean isRecursiveNode(GraphicsNode node) {
        return node instanceof CompositeGraphicsNode && !(node instanceof HandwritingTextNode);
    }

    public static GraphicsNode clone(GraphicsNode node) {
        return (GraphicsNode) node.clone();
    }
}
