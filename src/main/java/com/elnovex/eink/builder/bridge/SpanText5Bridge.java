/*
 * Builds span nodes under a given composite node from an element's children. toNode reads a width,
 * a height and a color from the parent element, turns each child of kind 2240 into a span node
 * through buildSpanNode, adds layout, size and color attributes to it, and then attaches all the
 * spans in one addChildren call. buildSpanNode gives each span one paragraph node that holds one
 * strokes text node per character of each kind 2144 text child. reloadNode reruns toNode on the
 * same pair.
 */
package com.elnovex.eink.builder.bridge;

import android.graphics.Rect;
import android.graphics.RectF;

import com.elnovex.dom.Element;
import com.elnovex.dom.Value;
import com.elnovex.eink.data.CompositeGraphicsNode;
import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.GraphicsNodeFactory;
import com.elnovex.eink.data.HandwritingTextNode;
import com.elnovex.eink.data.SpanTextNode;
import com.elnovex.eink.data.draft.ParagraphNode;
import com.elnovex.eink.data.impl.CharNodeImpl;
import com.elnovex.eink.style.ForegroundColor;
import com.elnovex.eink.style.LayoutRectF;
import com.elnovex.eink.style.TextFont;
import com.elnovex.eink.style.TextIndent;
import com.elnovex.eink.style.TextSize;

import java.util.ArrayList;
import java.util.List;

public class SpanText5Bridge extends AbstractBridge {
	/**
	 * Nothing in this class changes it, so it stays all zero and the layout rect below depends
	 * only on the indent and the element size.
	 */
	private Rect padding = new Rect(0, 0, 0, 0);
	@Override
	final public GraphicsNode toNode(GraphicsNode graphicsNode,
			Element element) {
		final float width = element.getValue(64)
				.getFloat();

		final float height = element.getValue(80)
				.getFloat();

		// An element without children returns the given node untouched, before any span is built.
		if (element.getChildCount() == 0)
			return graphicsNode;
		
		final Value colorValue = element.getValue(256);
		
		List<GraphicsNode> children = new ArrayList<GraphicsNode>();
		for (int i = 0, count = element.getChildCount(); i < count; ++i) {
			Element child = element.getChild(i);
			if (child.getKind() != 2240)
				continue;
			GraphicsNode childNode = buildSpanNode(child);

			Value indentValue = child.getValue(112);
			if (indentValue != null) {
				float[] indent = indentValue.getFloats();

				// The second indent float sets the top edge; for example, width 600, height 800
				// and indent {24, 40} with zero padding give RectF(0, 40, 600, 800).
				RectF rect = new RectF(padding.left, indent[1] + padding.top, width - padding.right, height - padding.bottom);

				childNode.addAttribute(new LayoutRectF(rect));
			}

			// Every span gets the fixed size 30, whatever the element holds.
			childNode.addAttribute(new TextSize(30.0F));
			if (colorValue != null) {
				childNode.addAttribute(new ForegroundColor(colorValue.getInt()));
			}
			children.add(childNode);
		}

		// graphicsNode must be a CompositeGraphicsNode here; all spans are attached together after
		// the loop.
		GraphicsNodeFactory.addChildren((CompositeGraphicsNode) graphicsNode,
				children);

		return graphicsNode;
	}

	public final void reloadNode(GraphicsNode graphicsNode, Element element) {
		toNode(graphicsNode, element);
	}

	@Override
	public final int getElementType() {
		return 2176;
	}

	/**
	 * 根据SpanEle构造SpanTextNode及其段落节点
	 * 
	 * @param spanEle
	 * @return GraphicsNode
	 */
	private static GraphicsNode buildSpanNode(Element spanEle) {
		SpanTextNode spanNode = GraphicsNodeFactory
				.newSpanTextNode();

		// A span element without children yields an empty span node with no paragraph.
		if (spanEle.getChildCount() == 0)
			return spanNode;

		ParagraphNode pNode = GraphicsNodeFactory
				.newParagraphNode();

		List<GraphicsNode> children = new ArrayList<GraphicsNode>();
		children.add(pNode);
		// The paragraph is attached before it is filled, and the same children list is then
		// cleared and reused for each character below.
		GraphicsNodeFactory.addChildren(spanNode, children);

		Element indentTxtEle = spanEle.getChild(0);

		Value indentValue = spanEle.getValue(112);
		if (indentValue != null) {
			float[] indent = indentValue.getFloats();

			// Only the first indent float is used here, as the paragraph's indent; toNode uses the
			// second one for layout.
			pNode.addAttribute(new TextIndent(indent[0]));
		}

		for (int i = 0, count = spanEle.getChildCount(); i < count; ++i) {
			Element child = spanEle.getChild(i);
			if (child.getKind() != 2144)
				continue;

			char[] text = child.getValue(576)
					.getChars();

			String textString = null;
			// A null char array makes text.length throw inside the try, so that text child is
			// skipped and the loop continues.
			try {
				textString = new String(text, 0, text.length);
			} catch (NullPointerException e) {
				e.printStackTrace();
				continue;
			}
			List<GraphicsNode> textChildren = new ArrayList<GraphicsNode>();
			// Makes one node per UTF-16 unit: "ab" gives two strokes text nodes, each wrapping one
			// char node.
			for (int j = 0; j < textString.length(); j++) {
				CharNodeImpl charNode = new CharNodeImpl();
				charNode.setText(textString.substring(j, j + 1));
				
				HandwritingTextNode drawTextNode = GraphicsNodeFactory.newStrokesTextNode();
				children.clear();
				children.add(charNode);
				
				GraphicsNodeFactory.addChildren(drawTextNode, children);
				textChildren.add(drawTextNode);
			}
			if (textChildren.size() > 0) {
				GraphicsNodeFactory.addChildren(pNode, textChildren);
                // Added after each text child that produced characters.
                pNode.addAttribute(new TextFont("FZKT_GB18030.TTF"));
			}

		}
		return spanNode;
	}
}
