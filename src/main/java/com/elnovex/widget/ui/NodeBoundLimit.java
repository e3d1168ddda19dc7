/*
 * Limits where dragged graphics nodes may go. bounds starts as the view rectangle, and
 * transformBounds carries it into content coordinates through the inverse of the given matrix.
 * limitPoint keeps a point a margin inside the selected nodes' top and left edges.
 * constrainToBounds keeps the nodes' whole box 30 units inside bounds, with extra room at the top.
 * setNodes and setMargin supply the input for both.
 */
package com.elnovex.widget.ui;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.elnovex.eink.data.AudioNode;
import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.ImageNode;
import com.elnovex.eink.data.draft.TextBlockNode;
import com.elnovex.eink.renderer.InkRenderer;
import com.elnovex.eink.util.Helper;
import com.elnovex.utils.latest.Log;

public class NodeBoundLimit {
	private Rect bounds = new Rect();
	private ShapeUI shape;
	private GraphicsNode[] nodes;
	private float margin = 5;
	private RectF cachedBounds = new RectF();

	public NodeBoundLimit(ShapeUI shape) {
		this.shape = shape;
		// Needs a shape whose view is already available.
		bounds.set(0, 0, shape.getView().getWidth(), shape.getView().getHeight());
	}

	/** bounds的变换采用逆向映射matrix.invert */
	// matrix请传入正向matrix
	public final void transformBounds(Matrix matrix) {
		if (this.shape != null)
			bounds.set(0, 0, shape.getView().getWidth(), shape.getView().getHeight()); // update the boundary.
		if (matrix == null || this.shape == null)
			return;
		Matrix mat = new Matrix();
		matrix.invert(mat);
		RectF mid = new RectF(this.bounds);
		// Example: a forward matrix scaling by 2 has an inverse that halves, so a 1000x800 view
		// becomes 0,0,500,400.
		Helper.mapRect(mid, mat, mid);
		mid.round(bounds);
	}

	public final void setNodes(GraphicsNode[] nodes) {
		this.nodes = nodes;
	}

	public final void setMargin(float margin) {
		this.margin = margin;
	}

	/**
	 * Clamps only the left and top, and only when at least one node is a text block, image or
	 * audio node; otherwise the point comes back unchanged as a copy.
	 */
	private PointF clampToNodeBounds(PointF point) {
		RectF nodeUnionRect = new RectF();
		boolean isDraft = false;
		PointF result = new PointF(point.x, point.y);
		for (int i = 0; i < nodes.length; i++) {
			GraphicsNode graphicsNode = this.nodes[i];
			if (graphicsNode instanceof TextBlockNode || graphicsNode instanceof ImageNode
					|| graphicsNode instanceof AudioNode) {
				isDraft = true;
			}
			// Unselected bounds (false) of every node are unioned; a union into the empty starting
			// rect takes the first node's bounds.
			nodeUnionRect.union(shape.getView().getEditor().getRenderer().getRenderer(graphicsNode).getBounds(false));
		}
		if (isDraft) {
			if (result.x < nodeUnionRect.left + margin)
				result.x = nodeUnionRect.left + margin;
			if (result.y < nodeUnionRect.top + margin)
				result.y = nodeUnionRect.top + margin;
		}
		return result;
	}

	public final PointF limitPoint(PointF nodeToMove_dst) {
		if (nodes == null || nodes.length == 0)
			return nodeToMove_dst;
		PointF src, nodeToMove_src;
		if (nodes.length == 1) {
			src = new PointF(nodeToMove_dst.x, nodeToMove_dst.y);
			nodeToMove_src = new PointF(nodeToMove_dst.x, nodeToMove_dst.y);
			RectF bounds;
			Matrix selectMatrix;
			GraphicsNode graphicsNode = this.nodes[0];
			if (graphicsNode instanceof TextBlockNode || graphicsNode instanceof ImageNode
					|| graphicsNode instanceof AudioNode) {
				InkRenderer renderer = shape.getView().getEditor().getRenderer();
				bounds = renderer.getRenderer(graphicsNode).getBounds(true);
				selectMatrix = renderer.getSelection().getMatrix(graphicsNode, true);
			} else {
				// Single nodes of other types are returned unclamped.
				return nodeToMove_src;
			}
			bounds.set(bounds);
			Log.print("test", "bounds = " + bounds);
			Matrix inverse = new Matrix();
			selectMatrix.invert(inverse);
			// clamp in the node's own coordinates, then map back
			Helper.mapPoint(nodeToMove_dst.x, nodeToMove_dst.y, inverse, src);
			// Example: margin 5 and bounds.left 100, so a local x of 97 becomes 105 before being
			// mapped back.
			if (src.x < bounds.left + margin)
				src.x = bounds.left + margin;
			if (src.y < bounds.top + margin)
				src.y = bounds.top + margin;
			Helper.mapPoint(src.x, src.y, selectMatrix, nodeToMove_src);
			return nodeToMove_src;
		} else {
			return clampToNodeBounds(nodeToMove_dst);
		}
	}

	// 对此点约束,保证在边界范围内并返回约束此最大平移点.
	// Make the point be in range.
	public final PointF constrainToBounds(PointF lastPointF, PointF localWhereToGo, boolean start) {
		if (this.nodes == null || this.nodes.length == 0)
			return localWhereToGo;
		RectF bounds = new RectF();
		PointF where = new PointF(localWhereToGo.x, localWhereToGo.y);
		InkRenderer renderer = shape.getView().getEditor().getRenderer();
		if (this.nodes.length == 1) {
			GraphicsNode node = this.nodes[0];
			bounds.set(renderer.getNodeBounds(node));
		} else if (!start) {
			for (GraphicsNode node : this.nodes)
				bounds.union(renderer.getNodeBounds(node));
			this.cachedBounds.set(bounds);
		} else {
			bounds.set(this.cachedBounds);
		}
		// Example: lastPointF.x 200 and bounds.left 150 give an offset of 50. With
		// this.bounds.left 0, where.x 60 leaves the edge at 10, which is under 30, so where.x
		// becomes 80.
		if (where.x - (lastPointF.x - bounds.left) < this.bounds.left + 30.0F) {
			where.x = lastPointF.x - bounds.left + this.bounds.left + 30.0F;
		}
		if (where.x + (bounds.right - lastPointF.x) > this.bounds.right - 30.0F) {
			where.x = this.bounds.right - (bounds.right - lastPointF.x) - 30.0F;
		}
		// the top edge keeps an extra 56 on top of the usual 30
		if (where.y - (lastPointF.y - bounds.top) < this.bounds.top + 56.0F
				+ 30.0F) {
			where.y = lastPointF.y - bounds.top + this.bounds.top + 56.0F
					+ 30.0F;
		}
		if (where.y + (bounds.bottom - lastPointF.y) > this.bounds.bottom - 30.0F) {
			where.y = this.bounds.bottom - (bounds.bottom - lastPointF.y) - 30.0F;
		}
		return where;
	}
}
