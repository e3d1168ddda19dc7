/*
 * Stores a selection of graphics nodes in one zip file on external storage and reads it back for
 * pasting. set builds a fresh root with a single canvas child, records the selection bounds on
 * that canvas as a LayoutRectF, and writes the tree with HandInkBuilder. Each reader reopens the
 * same file into a new root and calls collectNodes to get the canvas children and integer bounds.
 * get(Uri, x, y) moves the nodes so the bounds' top-left lands at (x, y), get(Uri, Matrix, x, y)
 * puts that shift into the caller's matrix instead, and getClipboardRect returns only the bounds.
 * Write errors reach the caller, while read errors are printed and give null.
 */
package com.elnovex.eink.data.clip;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;

import com.elnovex.eink.builder.InkBuilder;
import com.elnovex.eink.builder.hand.HandInkBuilder;
import com.elnovex.eink.builder.impl.ZipInkInputStream;
import com.elnovex.eink.builder.impl.ZipInkOutputStream;
import com.elnovex.eink.data.CanvasGraphicsNode;
import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.GraphicsNodeFactory;
import com.elnovex.eink.data.RootGraphicsNode;
import com.elnovex.eink.data.StrokesNode;
import com.elnovex.eink.style.ForegroundColor;
import com.elnovex.eink.style.LayoutRectF;
import com.elnovex.eink.style.StrokeWidth;
import com.elnovex.eink.style.Transform;
import com.elnovex.eink.util.ArraysUtil;
import com.elnovex.epen.StrokesFactory;
import com.elnovex.epen.StrokesRenderer;
import com.elnovex.utils.latest.IOUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class ClipBoard {
	
	/**
	 * Fixed file under the external storage root: each call to set overwrites it, and every reader
	 * opens it.
	 */
	public static final String clipPath = Environment.getExternalStorageDirectory().getPath() + "/ink.clip";

	/**
	 * Puts the nodes under a new root with one canvas child, stores rect as floats in the canvas
	 * LayoutRectF, then writes the tree, passing "eclip" to the zip stream; an IOException from
	 * writing reaches the caller.
	 */
	public static Uri set(GraphicsNode[] graphicsNodes, Rect rect) throws IOException {
		RootGraphicsNode root = GraphicsNodeFactory.newEditableRootGraphicsNode();
		CanvasGraphicsNode canvas = GraphicsNodeFactory.newCanvasGraphicsNode();
		GraphicsNodeFactory.addChildren(root, ArraysUtil.toList(canvas));
		
		canvas.addAttribute(new LayoutRectF(new RectF(rect)));
		GraphicsNode[] children = new GraphicsNode[graphicsNodes.length];
		for (int index = 0; index < graphicsNodes.length; index++) {
			children[index] = graphicsNodes[index].getNextSibling();
		}
		GraphicsNodeFactory.addChildren(canvas, ArraysUtil.toList(children));
		
		ZipInkOutputStream zipOut = null;
		try {
			zipOut = new ZipInkOutputStream(new File(clipPath), "eclip");
			new HandInkBuilder().write(root, zipOut);

			// The Uri is parsed from the bare file path, so it has no scheme.
			return Uri.parse(clipPath);
		} finally {
			// Runs on both success and failure, so the output file is always closed.
			IOUtils.closeQuietly(zipOut);
		}
	}
	
	/**
	 * 在位置(x,y)处贴上剪切板的内容
	 */
	public static  GraphicsNode[] get(Uri source, float x, float y) {
		ZipInkInputStream zipIn = null;
		try {
			zipIn = new ZipInkInputStream(new File(clipPath));
			
			InkBuilder builder = new HandInkBuilder();
			RootGraphicsNode root = GraphicsNodeFactory.newEditableRootGraphicsNode();
			builder.read(zipIn, root);
			
			Rect rect = new Rect();
			GraphicsNode[] nodes = collectNodes(root, rect);
			// An empty rect, either from a missing LayoutRectF or from zero area, leaves the nodes
			// where they were stored.
			if (!rect.isEmpty()) {
				Matrix matrix = new Matrix();
				// The offset moves the stored top-left corner to (x,y): bounds at (100,50) pasted
				// at (300,200) give dx=200 and dy=150.
				float dx = x - rect.left;
				float dy = y - rect.top;
				matrix.setTranslate(dx, dy);
				// One Transform instance is attached to every node that lacks one, so those nodes
				// share the same matrix.
				Transform transform = new Transform(matrix);
				for (GraphicsNode node : nodes) {
					Transform t = (Transform) node.getAttribute(Transform.class);
					if (t != null) {
						// An existing transform is changed in place, and the offset is applied
						// after whatever that matrix already does.
						t.getMatrix().postTranslate(dx, dy);
					} else {
						node.addAttribute(transform);
					}
				}
			}
			return nodes;
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			IOUtils.closeQuietly(zipIn);
		}
		
		return null;
	}

	
	/**
	 * 若剪切板区域非空，则将matrix设为平移到(x,y)处，否则不修改matrix
	 */
	public static StrokesRenderer[] get(Uri source, Matrix matrix, float x, float y){
		ZipInkInputStream zipIn = null;
		StrokesRenderer[] rendererArray = null;
		
		try {
			zipIn = new ZipInkInputStream(new File(clipPath));
			
			InkBuilder builder = new HandInkBuilder();
			RootGraphicsNode root = GraphicsNodeFactory.newEditableRootGraphicsNode();
			builder.read(zipIn, root);
			
			Rect rect = new Rect();
			GraphicsNode[] nodes = collectNodes(root, rect);
			// The caller's matrix is written only when the bounds are non-empty, and setTranslate
			// replaces its contents rather than adding to them.
			if (!rect.isEmpty()) {
				matrix.setTranslate(x - rect.left, y - rect.top);
			}
			// The nodes are converted without the paste offset, which lives only in the caller's
			// matrix.
			rendererArray = get(nodes);

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			IOUtils.closeQuietly(zipIn);
		}
		
		// Null if reading or conversion threw.
		return rendererArray;
	}
	
	/**
	 * 将笔画节点转换为渲染器
	 */
	public static StrokesRenderer[] get(GraphicsNode[] graphicsNodes) {
		// A single factory serves every node, so a color or width set for one stroke node carries
		// over to later nodes that lack that attribute.
		List<StrokesRenderer> rendererList = new ArrayList<StrokesRenderer>();
		StrokesFactory factory = new StrokesFactory();

		for (GraphicsNode node : graphicsNodes) {
			// Nodes that are not StrokesNode are skipped, so the result can be shorter than the
			// input.
			if (node instanceof StrokesNode) {
				StrokesNode strokesNode = (StrokesNode) node;

				ForegroundColor color = (ForegroundColor) strokesNode.getAttribute(ForegroundColor.class);
				if (color != null) {
					factory.setColor(color.getColor());
				}

				StrokeWidth widthAttr = (StrokeWidth) strokesNode.getAttribute(StrokeWidth.class);
				if (widthAttr != null) {
					factory.setWidth(widthAttr.getWidth());
				}

				Transform transform = (Transform) strokesNode.getAttribute(Transform.class);
				if (transform != null) {
					// The transform is applied to the node's own stroke data in place, so the node
					// itself is changed.
					strokesNode.getStrokeData().transform(transform.getMatrix());
				}
				rendererList.add(factory.createRenderer(strokesNode.getStrokeData()));
			}
		}
		return rendererList.toArray(new StrokesRenderer[0]);
	}
	
	/**
	 * Fills rect from the canvas LayoutRectF, truncating each edge toward zero (10.7 becomes 10),
	 * and returns the canvas children in order; rect stays as passed in when the attribute is
	 * missing.
	 */
	private static GraphicsNode[] collectNodes(RootGraphicsNode root, Rect rect) {
		List<GraphicsNode> nodeList = new ArrayList<GraphicsNode>();
		
		// The cast throws if the root's composite node is not a canvas, and callers handle that as
		// a read failure.
		CanvasGraphicsNode canvasNode = (CanvasGraphicsNode) root.getCompositeNode();
		LayoutRectF rd = (LayoutRectF) canvasNode.getAttribute(LayoutRectF.class);
		if (rd != null) {
			RectF rectF = rd.getRect();
			rect.set((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom); 
		}
		
		ListIterator iter = root.getCompositeNode().childIterator();
		while (iter.hasNext()) {
			nodeList.add((GraphicsNode) iter.next());
		}
		return nodeList.toArray(new GraphicsNode[0]);
	}
	
	/**
	 * Reads only the stored bounds and returns null when they are empty or the file cannot be
	 * read.
	 */
	public static Rect getClipboardRect(Uri source) {
		ZipInkInputStream zipIn = null;
		
		try {
			zipIn = new ZipInkInputStream(new File(clipPath));
			
			InkBuilder builder = new HandInkBuilder();
			RootGraphicsNode root = GraphicsNodeFactory.newEditableRootGraphicsNode();
			builder.read(zipIn, root);
			
			Rect rect = new Rect();
			collectNodes(root, rect);
			if (!rect.isEmpty()) {
				return rect;
			}
		
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			IOUtils.closeQuietly(zipIn);
		}
		return null;
	}
}
