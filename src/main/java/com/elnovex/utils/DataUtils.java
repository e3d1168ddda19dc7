/*
 * Converts between a stored Document and an ink graphics tree in both directions. getStrokes(root,
 * inkSize, containers) writes one ink element holding an element for each non-empty container, and
 * each of those holds a stroke element for every strokes node that mostly lies inside it.
 * getRootGraphicsNode reads that same shape back, turning the stroke elements into strokes nodes
 * under a single canvas. Values sit under fixed integer keys that both directions share.
 */
package com.elnovex.utils;

import android.graphics.Path;
import android.graphics.RectF;

import com.elnovex.dom.ByteArrayValue;
import com.elnovex.dom.Document;
import com.elnovex.dom.Element;
import com.elnovex.dom.PathValue;
import com.elnovex.dom.StrokesValue;
import com.elnovex.dom.Value;
import com.elnovex.eink.data.CanvasGraphicsNode;
import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.GraphicsNodeFactory;
import com.elnovex.eink.data.ImageNode;
import com.elnovex.eink.data.RootGraphicsNode;
import com.elnovex.eink.data.StrokesNode;
import com.elnovex.eink.data.draft.TextBlockNode;
import com.elnovex.eink.style.ForegroundColor;
import com.elnovex.eink.style.StrokeWidth;
import com.elnovex.eink.style.Transform;
import com.elnovex.epen.Strokes;
import com.elnovex.util.ValueUtils;

import java.util.ArrayList;
import java.util.ListIterator;

/**
 * A helper to parse strokes and data.
 */
public final class DataUtils {

	/**
	 * Returns 1 for strokes, 2 for images, 3 for text blocks and 0 otherwise.
	 */
	public static int getDataType(Object userObj) {
		if (userObj instanceof StrokesNode) {
			return 1;
		} else if (userObj instanceof ImageNode) {
			return 2;
		} else if (userObj instanceof TextBlockNode) {
			return 3;
		}
		return 0;
	}

	public static RootGraphicsNode getRootGraphicsNode(Document doc){

		RootGraphicsNode root = GraphicsNodeFactory.newEditableRootGraphicsNode();

		CanvasGraphicsNode canvas = GraphicsNodeFactory.newCanvasGraphicsNode();

		ArrayList<GraphicsNode> topArray = new ArrayList<GraphicsNode>();

		topArray.add(canvas);
		GraphicsNodeFactory.addChildren(root, topArray);

		// A null or empty document yields a root with one empty canvas, the same shape as a
		// populated result.
		if(doc == null || doc.getChildCount() <= 0)

			return root;

		// Only the first top-level element is read; its children are the container elements that
		// getStrokes writes.
		Element containerEl = doc.getChild(0);

		RectF rf = new RectF();

		ArrayList<GraphicsNode> childArray = new ArrayList<GraphicsNode>();

		int size = containerEl.getChildCount();

		for(int j = 0; j < size; j++){

			Element contentEl = containerEl.getChild(j);

			float[] bounds = contentEl.getValue(112).getFloats();

			rf.set(bounds[0], bounds[1], bounds[2], bounds[3]);

			collectNodes(childArray, contentEl);
		}

		if(childArray.size() > 0){

			// All collected nodes go to the canvas in one call, in container order and then stroke
			// order within each container.
			GraphicsNodeFactory.addChildren(canvas, childArray);
		}

		return root;
	}

	private static void collectNodes(ArrayList<GraphicsNode> childArray, Element contentEl) {

		int count = contentEl.getChildCount();

		for (int i = 0; i < count; i++) {

			Element el = contentEl.getChild(i);

			Value value = el.getValue(48);

			StrokesNode node = null;

			// Stroke data under key 48 wins over a path under key 640, and an element with neither
			// is skipped; only keys 48, 640, 656 and 256 are read back.
			if (value != null) { // Strokes

				node = GraphicsNodeFactory.newStrokesNode();

				node.setStrokeData((Strokes) value.getObject());

			} else { // Path

				Value pathValue = el.getValue(640);

				if (pathValue == null)
					continue;

				node = GraphicsNodeFactory.newStrokesNode();

				node.setPath((Path) pathValue.getObject());
			}

			// Width and color are optional, and a missing one leaves that attribute unset on the
			// node.
			Value strokeWidthValue = el.getValue(656);

			if(strokeWidthValue != null)
			node.addAttribute(new com.elnovex.eink.style.StrokeWidth(strokeWidthValue.getFloat()));

			Value colorValue = el.getValue(256);

			if(colorValue != null)
			node.addAttribute(new ForegroundColor(colorValue.getInt()));
			
			childArray.add(node);
		}

	}

	/**
	 * Returns the strokes of a strokes node, or null for any other object.
	 */
	public static Strokes getStrokes(Object userObj) {
		return userObj instanceof StrokesNode ? ((StrokesNode) userObj)
				.getStrokeData() : null;
	}

	/**
	 * Builds a document in which every container holds the strokes of the
	 * first canvas that mostly lie inside it.
	 */
	public static Document getStrokes(RootGraphicsNode root,RectF inkSize,
			RectF[] containers) {

		Document doc = new Document();

		ListIterator it = root.childIterator();

		// A root with no children gives an empty document; otherwise only the first child is used,
		// and it must be a CanvasGraphicsNode.
		if (it.hasNext()) {

			Element ink = doc.createElement(2048);

			ink.setValue(112, ValueUtils.toValue(inkSize));

			doc.appendChild(ink);

			Element containerEl = null;

			ListIterator canvasChildren = ((CanvasGraphicsNode) it.next())
					.childIterator();

			ArrayList<ArrayList<StrokesNode>> resultArr = null;

			// With no containers or an empty canvas, resultArr stays null and the document holds
			// just the ink element with the ink bounds.
			if (containers != null && containers.length != 0 && canvasChildren.hasNext()) {

				int len = containers.length;

				resultArr = new ArrayList<ArrayList<StrokesNode>>(len);

				for (int j = 0; j < len; j++) {

					resultArr.add(new ArrayList<StrokesNode>());
				}

				GraphicsNode child;

				RectF temp = new RectF();

				RectF overlap = new RectF();

				boolean intersected;

				while (canvasChildren.hasNext()) {

					child = (GraphicsNode) canvasChildren.next();

					if (!(child instanceof StrokesNode))

						continue;

					StrokesNode node = (StrokesNode) child;

					Strokes strokes = node.getStrokeData();

					// Path bounds are the fallback when a node has no stroke data, and a Transform
					// attribute maps them so the comparison uses the stroke's drawn position.
					if (strokes != null)
						strokes.getBounds(temp);
					else
						node.getPath().computeBounds(temp, true);

					Transform tr = (Transform)node.getAttribute(Transform.class);

					if(tr != null)
					tr.getMatrix().mapRect(temp);

					// A stroke goes into every container that covers more than half its bounds
					// area, so overlapping containers can each receive it. Example: bounds of 10
					// by 10 (area 100) with a 6 by 10 overlap give 60 * 2 = 120 > 100, so the
					// stroke is placed; a 5 by 10 overlap gives 100 > 100, so it is not. Bounds
					// with zero width or height never qualify.
					for (int j = 0; j < len; j++) {

						// more than half of the stroke bounds lie inside the container
						intersected = overlap.setIntersect(containers[j], temp)
								&& overlap.width() * overlap.height() * 2 > temp
										.width()
										* temp.height();

						if (intersected) {

							resultArr.get(j).add(node);
						}
					}
				}
			}

			int size = resultArr == null ? 0 : resultArr.size();

			for (int j = 0; j < size; j++) {

				ArrayList<StrokesNode> resultEl = resultArr.get(j);

				// Containers that received no stroke produce no element, so the written container
				// elements need not match the containers array one to one.
				if (resultEl.size() == 0)

					continue;

				containerEl = doc.createElement(2064);

				containerEl.setValue(
						112,
						ValueUtils.toValue(containers[j]));

				ink.appendChild(containerEl);

				for (StrokesNode node : resultEl) {

					Element stroke = doc.createElement(32);
					

					// Each value is written only when present; keys 624 and 512 hold the stroke
					// bytes and the transform matrix.
					if(node.getStrokeData() != null)

					stroke.setValue(48,
							new StrokesValue(node.getStrokeData()));

					if(node.getPath() != null)

					stroke.setValue(640,
							new PathValue(node.getPath()));

					if(node.getStrokeBytes() != null)

					stroke.setValue(624,
							new ByteArrayValue(node.getStrokeBytes()));

					com.elnovex.eink.style.StrokeWidth strokeWidth = (com.elnovex.eink.style.StrokeWidth)node.getAttribute(com.elnovex.eink.style.StrokeWidth.class);

					if(strokeWidth != null)

					stroke.setValue(656, ValueUtils.toValue(strokeWidth.getWidth()));

					ForegroundColor color = (ForegroundColor)node.getAttribute(ForegroundColor.class);

					if(color != null)

					stroke.setValue(256, ValueUtils.toValue(color.getColor()));

					Transform tr = (Transform)node.getAttribute(Transform.class);

					if(tr != null)

					stroke.setValue(512, ValueUtils.toValue(tr.getMatrix()));

					containerEl.appendChild(stroke);

				}

			}

		}

		return doc;
	}

	private DataUtils() {
		// to do nothing
	}

}
