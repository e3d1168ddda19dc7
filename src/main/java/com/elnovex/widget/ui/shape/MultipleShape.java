/*
 * Lets several selected graphics nodes be edited as one shape: it builds handles around their
 * joint bounds, turns handle drags into move, scale or rotate matrices, and manages a preview of
 * the nodes. When the node count reaches pathSizeAlpha, the painter draws from a bitmap that a
 * LoadBitmapTask renders off the UI thread from the merged node paths. Below that count, the
 * merged path goes to the painter directly. onRelease starts a new render, and onRefresh cancels a
 * pending one and recycles the bitmap.
 */
package com.elnovex.widget.ui.shape;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.renderer.InkRenderer;
import com.elnovex.widget.InkView;
import com.elnovex.widget.ui.ShapeUI;
import com.elnovex.widget.ui.painter.DefaultActionPainter;
import com.elnovex.widget.ui.painter.ShapeActionPainter;

import java.util.HashMap;
import java.util.HashSet;

public class MultipleShape extends AbstractShape {

	/**
	 * Reused by the scale case so that each move event does not allocate a new rectangle; its
	 * contents matter only during that one computeMatrix call.
	 */
	private RectF scratchRect = new RectF();
	private Path combinedPath = new Path();
	private MultipleShape$LoadBitmapTask loadTask;

	public MultipleShape(ShapeUI shapeUI) {
		super(shapeUI);
	}

	/**
	 * Builds one painter from the nodes' joint bounds, current transform, color and scaled stroke
	 * width. The control, scale, rotate and move handles and the bounds outline all share it, so
	 * all five draw with the same settings.
	 */
	@Override
	public final HashSet getHandleSet() {
		// calculate bounds
		RectF bounds = getNodesBounds();
		// create painter
		DefaultActionPainter painter = new DefaultActionPainter();
		painter.setSourceRect(bounds, null);
		painter.setTransform(transformMatrix);
		painter.setColor(color);
		painter.setStrokeWidth(strokeWidth * scale);
		// create selection item set
		HashSet result = new HashSet();
		HashMap itemMap = drawableController.getSelectionDrawables();
		DrawableSelectionItem controlItem = createSelectionItem(
				7, painter, itemMap);
		DrawableSelectionItem scaleItem = createSelectionItem(
				5, painter, itemMap);
		DrawableSelectionItem rotateItem = createSelectionItem(
				6, painter, itemMap);
		DrawableSelectionItem moveItem = createSelectionItem(
				4, painter, itemMap);
		result.add(controlItem);
		result.add(scaleItem);
		result.add(rotateItem);
		result.add(moveItem);
		// add bounds item
		BoundSelectionItem boundsItem = new BoundSelectionItem(painter);
		result.add(boundsItem);

		return result;
	}

	/**
	 * Chooses the painter mode for the coming edit, but only for a ShapeActionPainter. With at
	 * least pathSizeAlpha nodes, bitmap bounds are pushed and bitmap mode is switched on.
	 * Otherwise the merged path is rebuilt now and drawn as a vector path.
	 */
	@Override
	public final void prepareEdit() {
		painter.setSourceRect(rect, null);
		if (painter instanceof ShapeActionPainter) {
			if (nodes.length >= pathSizeAlpha) {
				updatePainterBounds();
				((ShapeActionPainter) painter).setUseBitmap(true);
				
			} else {
				Path path = buildPath();
				((ShapeActionPainter) painter).setUseBitmap(false);
				((ShapeActionPainter) painter).setPath(path);
			}
		}
	}


	/**
	 * Turns a dragged handle into a transform from the drag start to the current point; a type
	 * with no case here gives null.
	 */
	@Override
	protected final Matrix computeMatrix(SelectionItem item, PointF startPoint,
			PointF currentPoint) {
		Matrix matrix = null;
		switch (item.type) {
		case 4: // move
		case 9:
			matrix = new Matrix();
			matrix.setTranslate(currentPoint.x - startPoint.x, currentPoint.y
					- startPoint.y);
			break;
		// Scale keeps the top-left of the node bounds fixed and moves the bottom-right by the drag
		// delta; for example, bounds 0,0-100,50 dragged by (20,-60) give right 120 and bottom -10.
		case 5: { // scale
			RectF rect = getNodesBounds();
			RectF newRect = scratchRect;
			newRect.set(rect);
			newRect.right = newRect.right + currentPoint.x - startPoint.x;
			newRect.bottom = newRect.bottom + currentPoint.y - startPoint.y;
			// Clamping keeps the target at least 5 units wide and tall; in the example above,
			// bottom -10 becomes top + 5 = 5, so the box never collapses or flips.
			if (newRect.right <= newRect.left) {
				newRect.right = newRect.left + 5;
			}

			if (newRect.bottom <= newRect.top) {
				newRect.bottom = newRect.top + 5;
			}
			matrix = new Matrix();
			matrix.setRectToRect(rect, newRect, Matrix.ScaleToFit.FILL);
			break;
		}
		case 6: // rotate
			matrix = createRotateMatrix(getNodesBounds(), startPoint,
					currentPoint);
			break;
		// A control drag yields an identity matrix, so the nodes do not change.
		case 7: // control
			matrix = new Matrix();
			matrix.setScale(1, 1);
			break;
		}
		return matrix;
	}

	/**
	 * Merges each node's path from the view's renderer into the single reused combinedPath and
	 * skips nodes with no path. With no view, the result is empty. Callers get the same Path
	 * object each time, so its contents change on the next call.
	 */
	final Path buildPath() {
		combinedPath.rewind();
		InkView view = ui.getView();
		if (view != null) {
			InkRenderer inkRenderer = view.getEditor().getRenderer();
			GraphicsNode[] nodes = this.nodes;
			for (GraphicsNode node : nodes) {
				Path path = inkRenderer.getNodePath(node);
				if (path != null) {
					combinedPath.addPath(path);
				}
			}
		}
		return combinedPath;
	}

	@Override
	public final void fillBounds(Rect r) {
		bounds.set(r);
	}

	/**
	 * Bounds are pushed only when the node count is at or above pathSizeAlpha; below it, a direct
	 * call does nothing.
	 */
	private void updatePainterBounds() {
		if (nodes.length >= pathSizeAlpha) {
			((ShapeActionPainter) painter).setBitmapBounds(bounds);
		}
	}

	@Override
	public final void onRefresh() {
		// Stops any pending render; recycleBitmap waits for one that is already drawing.
		if(loadTask != null) {
			loadTask.cancel(true);
		}
		if(painter != null) {
			((ShapeActionPainter)painter).recycleBitmap();
		}
		
	}

	/**
	 * When an edit ends, shapes under pathSizeAlpha nodes return at once with no bitmap. Larger
	 * shapes switch the painter to bitmap mode and start a fresh render.
	 */
	@Override
	public final void onRelease() {
		if (nodes == null) {
			return;
		}
		if (nodes.length >= pathSizeAlpha) {
			updatePainterBounds();
			if (painter != null) {
				((ShapeActionPainter) painter).setUseBitmap(true);
			}
		}else {
			return;
		}
		if (nodes.length >= pathSizeAlpha) {
			// Cancelling the earlier task keeps its onPostExecute from refreshing the painter, so
			// only the latest task's completion triggers a refresh.
			if (loadTask != null) {
				loadTask.cancel(true);
				loadTask = null;
			}
			// A new task is created each time because an AsyncTask instance can be executed only
			// once.
			loadTask = new MultipleShape$LoadBitmapTask(this);
			loadTask.execute();
		}
	}

}
