/*
 * Walks ink graphics trees to collect stroke data, and renders a tree to a bitmap using an
 * optional one-shot transform and rotation kept in static fields. setBitmapTransform must be
 * called before exportBitmap, which applies the values and then resets them through
 * setDefaultSetting, so each transform affects only the next export.
 */
package com.elnovex.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.elnovex.eink.BasicInkEditor;
import com.elnovex.eink.InkEditor;
import com.elnovex.eink.data.CanvasGraphicsNode;
import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.GraphicsNodeFactory;
import com.elnovex.eink.data.NodeSequence;
import com.elnovex.eink.data.RootGraphicsNode;
import com.elnovex.eink.data.StrokesNode;
import com.elnovex.eink.renderer.InkRenderer;

import java.util.ArrayList;
import java.util.List;

public class InkUtils {

	private static Matrix transformMatrix = new Matrix();

	private static float bitmapRotation = 1.0f;

	public static List allStrokesPoints(RootGraphicsNode rootNode) {
		List v = new ArrayList();
		// A null root returns null; any exception during the walk is printed and the list gathered
		// so far is returned, as in getStrokes below.
		if (rootNode == null) {
			v = null;
		} else {
			try {
				NodeSequence nodes = rootNode.flatten();
				if (nodes != null && nodes.size() > 0) {
					int size = nodes.size();
					for (int i = 0; i < size; i++) {
						GraphicsNode node = nodes.getNode(i);
						if (node instanceof StrokesNode) {
							StrokesNode strokeNode = (StrokesNode) node;
							v.add(strokeNode.getStrokeData().getPoints());
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return v;
	}

	public static List getStrokes(RootGraphicsNode rootNode) {
		List v = new ArrayList();
		if (rootNode == null) {
			v = null;
		} else {
			try {
				NodeSequence nodes = rootNode.flatten();
				if (nodes != null && nodes.size() > 0) {
					int size = nodes.size();
					for (int i = 0; i < size; i++) {
						GraphicsNode node = nodes.getNode(i);
						if (node instanceof StrokesNode) {
							StrokesNode strokeNode = (StrokesNode) node;
							v.add(strokeNode.getStrokeData());
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return v;
	}

	public static Bitmap exportBitmap(final int width, final int height,
			RootGraphicsNode node) {
		InkEditor edit = new BasicInkEditor();
		if(node==null){
			node = GraphicsNodeFactory.newEditableRootGraphicsNode();
		}
		edit.setRoot(node);
		InkRenderer render = edit.getRenderer();
		// The composite node is cast to a canvas, and its width and height, truncated to int, form
		// the source rectangle.
		int nWidth=(int)((CanvasGraphicsNode)node.getCompositeNode()).getWidth();
		int nHeight=(int)((CanvasGraphicsNode)node.getCompositeNode()).getHeight();
		Rect src =new Rect(0, 0, nWidth, nHeight);
		if (transformMatrix != null) {
			render.setTransform(transformMatrix);
			render.setRotation(bitmapRotation);
		}
		Bitmap ret = null;
		// A -1 in either dimension takes a snapshot at the source size; otherwise the source is
		// rendered scaled to width by height.
		if (width == -1 || height == -1) {
			ret=render.snapshot(src);
		} else {
			ret=render.renderBitmap(src, width, height) ;
		}
		setDefaultSetting();
		return ret;
	}

	public static void setBitmapTransform(Matrix matrix, float rotation) {
		transformMatrix.set(matrix);
		bitmapRotation = rotation;
	}

	public static void setDefaultSetting() {
		// Matrix.set(null) resets the matrix to identity, and the rotation returns to its default
		// of 1.0.
		transformMatrix.set(null);
		bitmapRotation = 1.0f;
	}
}
