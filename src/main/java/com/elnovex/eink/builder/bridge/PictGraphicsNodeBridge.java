/*
 * Pairs element code 2288 with a handwriting text node: toElement creates a bare element of that
 * code, and toNode keeps an existing node or creates a strokes text node, never reading the
 * element.
 */
package com.elnovex.eink.builder.bridge;

import com.elnovex.dom.Document;
import com.elnovex.dom.Element;
import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.GraphicsNodeFactory;

/**
 * Element转换为HandwritingTextNode的转换类
 */
public class PictGraphicsNodeBridge extends AbstractBridge {

    @Override
    public final int getElementType() { return 2288; }

    @Override
    public final Element toElement(Document document, GraphicsNode node) {
        // Uses the literal code instead of calling getElementType, so the two must be changed
        // together.
        return document.createElement(2288);
    }

    @Override
    public final GraphicsNode toNode(GraphicsNode graphicsNode, Element element) {
        GraphicsNode handwritingTextNode = null;
        if (graphicsNode == null) {
            handwritingTextNode = GraphicsNodeFactory.newStrokesTextNode();
        } else {
            handwritingTextNode = graphicsNode;
        }
        return handwritingTextNode;
    }
}
