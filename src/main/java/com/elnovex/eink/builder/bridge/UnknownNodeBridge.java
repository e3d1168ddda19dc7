/*
 * Carries an element through a node unchanged: toNode wraps the element in an UnknownNode when no
 * node is given, and toElement ignores the document and hands back the element that the
 * UnknownNode holds.
 */
package com.elnovex.eink.builder.bridge;

import com.elnovex.dom.Document;
import com.elnovex.dom.Element;
import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.UnknownNode;

public class UnknownNodeBridge extends AbstractBridge {
	@Override
	public final Element toElement(Document document, GraphicsNode graphicsNode) {
		return ((UnknownNode)graphicsNode).getElement();
	}

	
	@Override
	public final GraphicsNode toNode(GraphicsNode graphicsNode, Element element) {
		return 	graphicsNode == null ? new UnknownNode(element) : graphicsNode;
	}


	@Override
	public final int getElementType() {
		return 32512;
	}

}
