/*
 * Ties element code 2304 to span text nodes: toElement makes an empty element of that code, and
 * toNode returns the given node or, when that is null, a new span text node.
 */
package com.elnovex.eink.builder.bridge;

import com.elnovex.dom.Document;
import com.elnovex.dom.Element;
import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.GraphicsNodeFactory;

public class SpanTextBridge extends AbstractBridge {
    @Override
    public final int getElementType() {
        return 2304;
    }

    @Override
    public final Element toElement(Document document, GraphicsNode graphicsNode) {
        return document.createElement(getElementType());
    }

    @Override
    public final GraphicsNode toNode(GraphicsNode graphicsNode, Element element) {
        GraphicsNode textNode = null;
        if (graphicsNode == null) {
            textNode = GraphicsNodeFactory.newSpanTextNode();
        } else {
            textNode = graphicsNode;
        }
        return textNode;
    }
}
