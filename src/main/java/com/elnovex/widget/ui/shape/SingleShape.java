/*
 * Lets one selected graphics node be edited; handles and drag transforms come from the first
 * node's renderer bounds and selection matrix. getHandleSet returns handles around that node, or
 * an empty set for an audio node. prepareEdit sets up a snapshot painter to capture the nodes at a
 * scale matched to view density. computeMatrix turns move, scale and rotate drags into matrices
 * through the node's renderer, so nodes must hold at least one element.
 */
package com.elnovex.widget.ui.shape;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.elnovex.eink.renderer.GraphicsNodeRenderer;
import com.elnovex.eink.renderer.InkRenderer;
import com.elnovex.eink.util.Helper;
import com.elnovex.widget.InkView;
import com.elnovex.widget.ui.ShapeUI;
import com.elnovex.widget.ui.painter.DefaultActionPainter;
import com.elnovex.widget.ui.painter.SnapshotActionPainter;

import java.util.HashMap;
import java.util.HashSet;

public class SingleShape extends AbstractShape {

	/**
	 * Reassigned on every loadRenderer call, so it always holds the renderer most recently fetched
	 * for the first node.
	 */
	private GraphicsNodeRenderer renderer;

	public SingleShape(ShapeUI shapeUI) {
		super(shapeUI);
	}

	/**
	 * As a side effect, this sets the shared InkRenderer's transform to the current
	 * transformMatrix before the painter is built.
	 */
	@Override
	public final HashSet getHandleSet() {
		// calculate bounds
		RectF bounds = new RectF();
		bounds.set(getNodeBounds());
		Matrix matrix = getNodeMatrix();
		InkRenderer inkRenderer = ui.getView().getEditor().getRenderer();
		inkRenderer.setTransform(transformMatrix);
		// create painter
		DefaultActionPainter painter = new DefaultActionPainter();
		painter.setSourceRect(bounds, matrix);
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
		// For an audio-node selection, the set is returned empty; the handle items above are
		// created either way.
		if(!InkView.isSelectedAudioNode(nodes)) {
			result.add(controlItem);
			result.add(scaleItem);
			result.add(rotateItem);
			result.add(moveItem);
			// add bounds item
			BoundSelectionItem boundsItem = new BoundSelectionItem(painter);
			result.add(boundsItem);
		}
		return result;
	}

	/**
	 * Maps the point in place through transformMatrix, so the caller's PointF is changed, then
	 * truncates it to whole pixels before moving the handle.
	 */
	@Override
	protected final void setItemPosition(SelectionItem item, PointF point) {
		Helper.mapPoint(point.x, point.y, transformMatrix, point);
		item.move((int) point.x, (int) point.y);
	}

	/**
	 * Without a transform, neither scale nor clip is set before the nodes are captured, and the
	 * clip is set only when bounds exist.
	 */
	@Override
	protected final void prepareEdit() {
		Matrix matrix = getNodeMatrix();
		painter.setSourceRect(getNodeBounds(), matrix);
		if (painter instanceof SnapshotActionPainter) {
			if (transformMatrix != null) {
				float[] values = new float[9];
				transformMatrix.getValues(values);
				// The snapshot scale is view density divided by the transform's x scale; for
				// example, density 2 with a transform scaled 4x gives 0.5.
				float invertScale = ui.getView().getDensity()
						/ values[Matrix.MSCALE_X];
				((SnapshotActionPainter) painter)
						.setScale(invertScale);
				if(bounds != null) {
					((SnapshotActionPainter) painter).setClipRect(bounds);
				}
			}
			((SnapshotActionPainter) painter).captureNodes(nodes);
		}
	}

	/**
	 * Scale and rotate use the node renderer's own geometry. Control (7) has no case here, so it
	 * yields null.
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
		case 5: // scale
			matrix = createScaleMatrix(loadRenderer(), startPoint, currentPoint);
			break;
		case 6: // rotate
			matrix = createRotateMatrix(loadRenderer(), startPoint,
					currentPoint);
			break;
		}
		return matrix;
	}

	/**
	 * Only the first node is consulted; an empty nodes array throws here.
	 */
	private GraphicsNodeRenderer loadRenderer() {
		InkRenderer inkRenderer = ui.getView().getEditor().getRenderer();
		renderer = inkRenderer.getRenderer(nodes[0]);
		return renderer;
	}

	/**
	 * Gets the first node's bounds through its renderer and refreshes the cached renderer field as
	 * a side effect.
	 */
	private RectF getNodeBounds() {
		GraphicsNodeRenderer r = loadRenderer();
		return r.getBounds(true);
	}

	/**
	 * Reads the first node's matrix from the renderer's current selection. It places the handle
	 * painter and the snapshot source rect.
	 */
	private Matrix getNodeMatrix() {
		InkRenderer inkRenderer = ui.getView().getEditor().getRenderer();
		return inkRenderer.getSelection().getMatrix(nodes[0], false);
	}

	@Override
	public final void fillBounds(Rect r) {
		bounds.set(r);
	}
}
