/*
 * Moves stroke data between an element's value under key 48 and a StrokesNode: toNode sets the
 * Strokes object on a given or new node, and toElement writes the node's strokes back under the
 * same key, so data read in can be written out the same way.
 */
package com.elnovex.eink.builder.bridge;

import com.elnovex.dom.Document;
import com.elnovex.dom.Element;
import com.elnovex.dom.StrokesValue;
import com.elnovex.dom.Value;
import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.GraphicsNodeFactory;
import com.elnovex.eink.data.StrokesNode;
import com.elnovex.epen.Strokes;

public class StrokesBridge extends AbstractBridge {
	@Override
	public final int getElementType() {
		return 32;
	}

	@Override
	public final GraphicsNode toNode(GraphicsNode graphicsNode, Element element) {
		Value value = element.getValue(48);

		// Without that value no node is created, and the given node, possibly null, is returned.
		if (value != null) {
			Strokes strokes = (Strokes) value.getObject();

			StrokesNode strokesNode = null;
			if (graphicsNode == null) {
				strokesNode = GraphicsNodeFactory
						.newStrokesNode();
			} else {
				// A non-null node must be a StrokesNode, or this cast fails.
				strokesNode = (StrokesNode) graphicsNode;
			}

            strokesNode.setStrokeData(strokes);
			return strokesNode;
		}

		return graphicsNode;
	}

	@Override
	public final Element toElement(Document document, GraphicsNode graphicsNode) {
		StrokesNode strokesNode = (StrokesNode) graphicsNode;
		Strokes model = strokesNode.getStrokeData();
		Element element = document.createElement(getElementType());
		element.setValue(48, new StrokesValue(model));

		return element;
	}
}
