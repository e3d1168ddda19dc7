/*
 * Turns a text element into a paragraph of char nodes: toNode delegates to buildTextNode, which
 * creates a paragraph when none is given, reads the chars under key 576, and adds one char node
 * per UTF-16 unit plus a font attribute.
 */
package com.elnovex.eink.builder.bridge;

import com.elnovex.dom.Element;
import com.elnovex.eink.data.CompositeGraphicsNode;
import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.GraphicsNodeFactory;
import com.elnovex.eink.data.draft.CharNode;
import com.elnovex.eink.style.TextFont;

import java.util.ArrayList;
import java.util.List;

public class TextBlock5Bridge extends AbstractBridge {

	@Override
	final public GraphicsNode toNode(GraphicsNode gNode, Element element) {
		return buildTextNode(gNode, element);
	}

	@Override
	public final int getElementType() {
		return 2144;
	}

	/**
	 * 根据TextEle构造段落节点
	 * 
	 * @param pNode
	 * @param txtEle
	 * @return GraphicsNode
	 */
	private static GraphicsNode buildTextNode(GraphicsNode pNode, Element txtEle) {
		// A node passed in must be a CompositeGraphicsNode for the addChildren cast below.
		if (pNode == null) {
			pNode = GraphicsNodeFactory.newParagraphNode();
		}

		char[] text = txtEle.getValue(576).getChars();

		String textString = null;
		try {
			// A null char array throws at text.length inside the try, so the node is returned
			// without children.
			textString = new String(text, 0, text.length);
		} catch (NullPointerException e) {
			e.printStackTrace();
			return pNode;
		}
		List<GraphicsNode> textChildren = new ArrayList<GraphicsNode>();
		for (int i = 0; i < textString.length(); i++) {
			CharNode charNode = GraphicsNodeFactory.newCharNode();
			charNode.setText(textString.substring(i, i + 1));
			textChildren.add(charNode);
		}
		// Empty text adds neither children nor the font attribute.
		if (textChildren.size() > 0) {
			GraphicsNodeFactory.addChildren(((CompositeGraphicsNode) pNode),
					textChildren);
            pNode.addAttribute(new TextFont("FZKT_GB18030.TTF"));
		}
		return pNode;
	}

}
