/*
 * Bridge for handwriting text nodes that carries no data. Reading only makes a strokes text node
 * when none is given, and writing emits an empty element of type 2272.
 */
package com.elnovex.eink.builder.bridge;

import com.elnovex.dom.Document;
import com.elnovex.dom.Element;
import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.GraphicsNodeFactory;

public class HandwritingTextBridge extends AbstractBridge {
    @Override
    public final int getElementType() {
        return 2272;
    }
    
    @Override
    public final GraphicsNode toNode(GraphicsNode node, Element element) {
        if (node == null) {
            node = GraphicsNodeFactory.newStrokesTextNode();
        }
        return node;
    }

    @Override
    public final Element toElement(Document document, GraphicsNode node) {
        return document.createElement(getElementType());
    }
}
