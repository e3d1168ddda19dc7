/*
 * Renders a node made of pen strokes. getPath builds an outline from the node's stroke data
 * through the shared StrokesFactory, at the stroke width times InkPaint.textScale, or else takes
 * the node's own path, and caches the result until the path flag is set again. getLocalBounds
 * derives its cached rectangle from that path. drawContent rebuilds a renderer at the paint's
 * scale and color, but only after getPath has created one; before that, or without stroke data, it
 * draws the node's plain path.
 */
package com.elnovex.eink.renderer.impl;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.StrokesNode;
import com.elnovex.eink.style.InkPaint;
import com.elnovex.eink.style.StrokeWidth;
import com.elnovex.epen.Strokes;
import com.elnovex.epen.StrokesFactory;
import com.elnovex.epen.StrokesRenderer;

/**
 * 表示由笔划集合构成的图形的渲染器
 * 
 */
public class StrokesNodeRI extends GraphicsNodeRI {
	/**
	 * Cached result of getPath, valid while the path flag is clear.
	 */
	private Path outlinePath;
	/**
	 * Set by getPath; drawContent draws strokes only while this is non-null.
	 */
	private StrokesRenderer renderer;
	private RectF bounds;

	StrokesNodeRI() {
		super();
	}

	StrokesNodeRI(GraphicsNode node) {
		super(node);
	}

	@Override
	public final void setNode(GraphicsNode node) {
		super.setNode(node);
	}

	/**
	 * 笔划图形不使用背景颜色
	 */
	@Override
	public final void setBackgroundColor(Integer color) {
		
	}

	/**
	 * 返回边界路径
	 */
	@Override
	public final Path getPath() {
		// 0x2000000: 路径需要重新计算
		if ((flags & 0x2000000) != 0) {
			StrokesNode strokesNode = (StrokesNode) super.getNode();
			if (strokesNode == null) {
				return null;
			}
			Strokes strokes = strokesNode.getStrokeData();
			if (strokes != null) {
				StrokesFactory factory = StrokesFactory.getInstance();
				// The factory is a shared instance, so its width is set just before
				// createRenderer. Example: stroke width 2 with textScale 1.5 gives 3.
				factory.setWidth(getStrokeWidth()*InkPaint.textScale);
				renderer = factory.createRenderer(strokes);
				outlinePath = renderer.getOutline();
			} else {
				outlinePath = strokesNode.getPath();
			}
			flags &= ~0x2000000;
		}
		return outlinePath;
	}

	/**
	 * 返回相对坐标系的边界,该坐标系通过变换矩阵映射到父RI坐标系
	 */
	@Override
	public final RectF getLocalBounds() {
		// 0x1000000: 边界需要重新计算
		if ((flags & 0x1000000) != 0) {
			Path outline = getPath();
			if (outline == null) {
				return null;
			}
			RectF bounds = new RectF();
			if (outline != null) {
				outline.computeBounds(bounds, true);
			}
			if (!bounds.isEmpty()) {
				// Grows the box by 2 on each side, so outline bounds (10,10,50,30) become
				// (8,8,52,32). An empty box is left as it is.
				bounds.inset(-2, -2);
			}
			this.bounds = bounds;
			flags &= ~0x1000000;
		}
		return bounds;
	}

	/**
	 * @see com.elnovex.eink.renderer.impl.GraphicsNodeRI#drawContent(android.graphics.Canvas,
	 *      com.elnovex.eink.style.InkPaint)
	 */
	@Override
	protected final void drawContent(Canvas g, InkPaint paint) {
		StrokesNode strokesNode = (StrokesNode) super.getNode();
		if (strokesNode != null) {
			Strokes strokes = strokesNode.getStrokeData();
			// The renderer is replaced at each draw with the paint's scale and color, so the drawn
			// width can differ from the outline width that getPath used.
			if (renderer != null && strokes != null) {
				float scale = getStrokeWidth();
				StrokesFactory factory = StrokesFactory.getInstance();
				factory.setWidth(scale*paint.getScale());
				factory.setColor(paint.getColor());
				renderer = factory.createRenderer(strokes);
				renderer.draw(g, paint);
			} else if (strokesNode.getPath() != null){
				g.drawPath(strokesNode.getPath(), paint);
			}
		}
	}
	
	private float getStrokeWidth() {
		StrokeWidth strokeWidthAttribute = (StrokeWidth)getAttribute(StrokeWidth.class);
		// Falls back to 1 when the node has no StrokeWidth attribute.
		return strokeWidthAttribute == null ? 1 : strokeWidthAttribute.getWidth();
	}
}
