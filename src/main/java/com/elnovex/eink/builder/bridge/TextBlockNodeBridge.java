/*
 * Maps text block nodes to elements: toElement makes an empty element of code 2096, ignoring the
 * node's content, and toNode returns the given node or a new text block node when it is null.
 */
package com.elnovex.eink.builder.bridge;

import com.elnovex.dom.Document;
import com.elnovex.dom.Element;
import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.GraphicsNodeFactory;

/**
 * 笔记本文本框 : <i><b>container</b></i>
 */
public class TextBlockNodeBridge extends AbstractBridge {
	@Override
	public final Element toElement(Document document, GraphicsNode graphicsNode) {
		return document.createElement(getElementType());
	}

	@Override
	public final GraphicsNode toNode(GraphicsNode gNode, Element e) {
		return (gNode == null) ? GraphicsNodeFactory
				.newTextBlockNode() : gNode;
	}

	@Override
	public final int getElementType() {
		return 2096;
	}
}
