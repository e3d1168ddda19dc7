/*
 * Fills a paragraph node with one char node per character of an element's text. toNode creates a
 * paragraph when no node is given, decodes the bytes under key 576 as UTF-16 little-endian, adds
 * the char nodes and a font attribute, and returns the node.
 */
package com.elnovex.eink.builder.bridge;

import com.elnovex.dom.Element;
import com.elnovex.dom.Value;
import com.elnovex.eink.data.CompositeGraphicsNode;
import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.GraphicsNodeFactory;
import com.elnovex.eink.data.impl.CharNodeImpl;
import com.elnovex.eink.style.TextFont;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * text标签: text(文本内容)
 * </pre>
 */
public class TextBridge extends AbstractBridge {
	@Override
	public final int getElementType() {
		return 2368;
	}

	@Override
	public final GraphicsNode toNode(GraphicsNode graphicsNode, Element element) {
		if (graphicsNode == null) {
			graphicsNode = GraphicsNodeFactory.newParagraphNode();
		}
		Value value = element.getValue(576);
		// A missing value leaves the node as it is, so a new empty paragraph can be returned.
		if (value != null) {
			byte[] text = value.getBytes();
			String textString = "";
			try {
				// Two bytes per unit, low byte first: bytes 0x41 0x00 0x42 0x00 decode to "AB",
				// giving two char nodes.
				textString = new String(text, 0, text.length, "UTF-16LE");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return graphicsNode;
			}
			List<GraphicsNode> textChildren = new ArrayList<GraphicsNode>();
			for (int i = 0; i < textString.length(); i++) {
				CharNodeImpl charNode = new CharNodeImpl();
				charNode.setText(textString.substring(i, i + 1));
				textChildren.add(charNode);
			}
			if (textChildren.size() > 0) {
				// A node passed in must be a CompositeGraphicsNode for this cast.
				GraphicsNodeFactory.addChildren((CompositeGraphicsNode) graphicsNode,
						textChildren);
                graphicsNode.addAttribute(new TextFont("FZKT_GB18030.TTF"));
			}
		}

		return graphicsNode;
	}
}
