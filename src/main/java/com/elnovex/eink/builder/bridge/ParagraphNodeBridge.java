/*
 * Maps paragraph nodes to elements and back: toElement creates an empty element of the code from
 * getElementType, and toNode reuses a given node or makes a new paragraph node, reading nothing
 * from the element.
 */
package com.elnovex.eink.builder.bridge;

import com.elnovex.dom.Document;
import com.elnovex.dom.Element;
import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.GraphicsNodeFactory;

public class ParagraphNodeBridge extends AbstractBridge {
    @Override
    public final Element toElement(Document document, GraphicsNode node) {
        return document.createElement(getElementType());
    }

    @Override
    public final GraphicsNode toNode(GraphicsNode graphicsNode, Element element) {
        return graphicsNode == null ? GraphicsNodeFactory.newParagraphNode() : graphicsNode;
    }

    @Override
    public final int getElementType() {
        return 2112;
    }
}
