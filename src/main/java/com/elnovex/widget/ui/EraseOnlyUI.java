/*
 * Erases stroke nodes that an eraser-tool touch, or any touch while the view is scrolling, passes
 * over. A down event starts a path; each move extends it, turns it into a 5-pixel-wide outline and
 * builds a region from it. Stroke nodes that intersect the region are deleted through an undoable
 * action. setView must run before touches, since it supplies the selection and the editable node
 * list used for deletion.
 */
package com.elnovex.widget.ui;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.MotionEvent;
import android.view.View;

import com.elnovex.eink.data.Editable;
import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.NodeSequence;
import com.elnovex.eink.data.StrokesNode;
import com.elnovex.eink.renderer.Selection;
import com.elnovex.eink.undoredo.ActionHelper;
import com.elnovex.widget.InkView;
import com.elnovex.widget.UI$AbstractUI;

public class EraseOnlyUI extends UI$AbstractUI {

	private Rect dirtyRect;
	Selection selection;
	/**
	 * 数字笔橡皮的轨迹。
	 */
	private Path strokePath;

	/**
	 * 数字笔橡皮的轨迹点列表。
	 */
	private Path erasePath = new Path();
	/**
	 * Stroke width 5 sets how wide the outline built from the path is, which is the area that
	 * erases.
	 */
	private Paint erasePaint = new Paint();

	/**
	 * 我们都没有忽略确实曾经有点按下去的假设。点按下去的时候总是记下当时坐标。
	 */
	private PointF lastPoint = new PointF();
	
	// Temporaries.
	Region eraseRegion;
	private RectF eraseBounds;
	Matrix viewMatrix;
	private Matrix scaleMatrix;
	private Editable editable;

	public EraseOnlyUI() {
		erasePaint.setStrokeWidth(5);
		erasePaint.setStyle(Paint.Style.STROKE);
		eraseRegion = new Region();
		eraseBounds = new RectF();
		strokePath = new Path();
		dirtyRect = new Rect();
		viewMatrix = new Matrix();
		scaleMatrix = new Matrix();
	}
	
	@Override
	public final void setView(InkView view) {
		super.setView(view);
		selection = view.getEditor().getRenderer().getSelection();
		// The flattened root list is used for deletion only when it is Editable; otherwise
		// editable stays null.
		NodeSequence nodes = view.getRootNode().flatten();
		if (nodes instanceof Editable) {
		    editable = (Editable) nodes;
		}
	}
	
	@Override
	public final void detach() {
		selection = null;
		editable = null;
		
		super.detach();
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Erasing also runs while the view is scrolling, and the event is consumed only in that
		// case.
		if (getView().isScrolling() || event.getToolType(0) == MotionEvent.TOOL_TYPE_ERASER) {
		   float x = event.getX();
		   float y = event.getY();
		   float historicalX;
		   float historicalY;
		   boolean pathChanged = true;
		   boolean historicalPathChanged = false;
		   Path path = erasePath;
		   int action = event.getAction();
		   switch (action) {
			case MotionEvent.ACTION_DOWN:
				path.moveTo(x, y);
				lastPoint.set(x, y);
				break;

			case MotionEvent.ACTION_UP:
				path.rewind();
				break;

			case MotionEvent.ACTION_MOVE:
				// Batched history points are added first, in order, so a fast stroke keeps every
				// sampled point.
				int n = event.getHistorySize();
				for (int i = 0; i < n; i++) {
					historicalX = event.getHistoricalX(i);
					historicalY = event.getHistoricalY(i);
					historicalPathChanged |= extendPath(historicalX, historicalY);
				}
				pathChanged = extendPath(x, y);
				pathChanged |= historicalPathChanged;

				if (pathChanged) {
					// The line path is converted to its stroked outline, and its bounds, rounded
					// outward, give the dirty rectangle.
					erasePaint.getFillPath(path, strokePath);
					strokePath.computeBounds(eraseBounds, true);
					eraseBounds.roundOut(dirtyRect);
					Rect dirtyRect = this.dirtyRect;
					/* Modify the dirtyRect if the view displays only part of the whole content. */
					Rect visibleRect = new Rect();
					getView().getLocalVisibleRect(visibleRect);
					getView().getEditor().getRenderer().getDrawMatrix(viewMatrix);

					if (visibleRect.bottom >= 32767) {
						// Shifts the dirty rectangle by the recomputed top. For example, a visible
						// rect from 38000 to 40000 gives delta -10233 and top 27767, and the view
						// matrix becomes a pure translation by -27767.
						int delta = -(visibleRect.bottom - 32767) + 0 - 3000;
						int top = visibleRect.top + delta;
						if (viewMatrix != null) {
							viewMatrix.setTranslate(0, -top);
						}
						dirtyRect.bottom -= top;
						dirtyRect.top -= top;
					}
					eraseRegion.set(this.dirtyRect);
					if (scaleMatrix != null) {
						scaleMatrix.set(viewMatrix);
						scaleMatrix.setScale(1, 1);
						strokePath.transform(scaleMatrix);
					}
					// Clips the outline region to the dirty rectangle.
					eraseRegion.setPath(strokePath, eraseRegion);
					
					NodeSequence list = selection.findNodes(
							eraseBounds, new Selection.Filter() {
								@Override
								public boolean accept(GraphicsNode node) {
									
									for (Class<?> t : eraseTypes) {
										if (t.isInstance(node)) {
											return selection.intersects(node,
													eraseRegion, viewMatrix);
										}
									}
									return false;
								}
							});
					if (list.size() > 0) {
						performAction(ActionHelper.createDeleteAction(
								editable, list));
						// After a deletion, the path restarts at the last point so later moves
						// test only new segments.
						path.rewind();
						path.moveTo(lastPoint.x, lastPoint.y);
					}
				}
				break;
			}
		    return true;
		  }
		return false;
	}

	/**
	 * Ignores moves under 3 pixels on both axes, for example from (10,10) to (12,11), so lastPoint
	 * stays put and small moves accumulate until one is large enough.
	 */
	private boolean extendPath(float x, float y) {
		float dx = x - lastPoint.x;
		float dy = y - lastPoint.y;
		if (dx < 3 && dx > -3 && dy < 3 && dy > -3) {
			return false;
		}
		erasePath.lineTo(x, y);
		lastPoint.set(x, y);
		return true;
	}
	
	static final Class<?>[] eraseTypes = {
		StrokesNode.class
	};

	@Override
	public final void reset() {
	}
}
