package com.elnovex.widget.ui;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.elnovex.eink.data.NodeSequence;
import com.elnovex.eink.util.undoredo.UndoRedo;
import com.elnovex.widget.Attributes$AttributesChangeListener;
import com.elnovex.widget.InkView;
import com.elnovex.widget.ui.shape.AbstractShape;
import com.elnovex.widget.ui.shape.MultipleShape;
import com.elnovex.widget.ui.shape.SelectionItem;
import com.elnovex.widget.ui.shape.SingleShape;

import java.util.HashSet;
import java.util.Iterator;

/**
 * Selection UI that builds a SingleShape or MultipleShape for the selected nodes and moves the
 * shape's handles (selection items) by touch.
 */
public class ShapeUI extends SelectionUI implements Attributes$AttributesChangeListener {

	AbstractShape currentShape;

	HashSet selectionItems;

	private boolean itemHit;

	private ShapeUI$OnSelectionItemClickListener clickListener;

	private boolean touchSelecting;

	private SelectionItem pressedItem;

	private PointF lastPoint;

	private boolean resizing;

	private Rect boundsRect;

	private ShapeUI$SelectionItemsCanvasPainter selectionPainter;
	/**
	 * Starts at 0 until setScale is called; onSelectionSet passes whatever value it holds to
	 * setBoundScale.
	 */
	private float scale;

	public ShapeUI() {
		itemHit = false;
		touchSelecting = false;
		pressedItem = null;
		lastPoint = new PointF();
		resizing = false;
		boundsRect = new Rect();
		selectionItems = null;
	}

	public final void setScale(float scale) {
		this.scale = scale;
	}

	public final void setOnSelectionItemClickListener(
			ShapeUI$OnSelectionItemClickListener onselectionitemclicklistener) {
		clickListener = onselectionitemclicklistener;
	}

	@Override
	public final void setView(InkView inkview) {
		super.setView(inkview);
		// The painter is created only after super.setView, because it reads the owner's view.
		inkview.getAttributes().setListener(this);
		selectionPainter = new ShapeUI$SelectionItemsCanvasPainter(this);
	}

	@Override
	public final void detach() {
		// With the painter gone, later reset and onSelectionChanged calls skip all drawable work.
		selectionPainter = null;
		if (currentShape != null)
			currentShape.resetDrawables();
		super.detach();
	}

	@Override
	public final void reset() {
		super.reset();
		currentShape = null;
		// Deactivate must run before selectionItems is nulled, since it walks owner.selectionItems
		// to remove each drawable from the canvas.
		if (selectionPainter != null)
			selectionPainter.deactivate();
		selectionItems = null;
	}

	@Override
	public final void onAttributesChanged() {
	}

	@Override
	public boolean onHover(View view, MotionEvent motionevent) {
		// While a selection exists, hover events are consumed here.
		if (hasSelection())
			return true;
		return super.onHover(view, motionevent);
	}

	/**
	 * 在 ShapeUI 中处理触摸事件
	 */
	@Override
	public boolean onTouch(View view, MotionEvent motionevent) {
		boolean flag = true;
		InkView inkView = getView();
		// In mode 1 this UI declines the event entirely.
		if (inkView != null && inkView.getMode() == 1)
			flag = false;
		else
			flag = true;
		if (!flag)
			return false;
        if (hasSelection() && motionevent.getToolType(0) == MotionEvent.TOOL_TYPE_ERASER) {
            // 使用橡皮的时候 无任何操作
            return true;
        }
		// The stylus is always handled here; once a selection exists, any tool is handled here.
		if (motionevent.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS || hasSelection()) {
			onPenDown(motionevent);
			float x = motionevent.getX();
			float y = motionevent.getY();
			int action = motionevent.getAction();
			if (action == MotionEvent.ACTION_DOWN) {
				touchSelecting = false;
				itemHit = false;

				SelectionItem selectItem = isNearDownPoint(motionevent.getX(),
						motionevent.getY());
				if (selectItem != null) {
					// A listener returning true consumes the click: onTouch returns false before
					// pressedItem and lastPoint are updated.
					if (clickListener != null
							&& clickListener.onItemClick(selectItem))
						return false;
					itemHit = true;
					if (selectItem.type != 9)
						highlightItem(selectItem);
					else
						highlightItem(null);
				}
				pressedItem = selectItem;
				lastPoint.set(motionevent.getX(), motionevent.getY());
				if (pressedItem == null
						|| (pressedItem.type != 9 && pressedItem.type != 4))
					resizing = false;
				else
					resizing = true;
				// With no item hit, selecting requires an editable view and the secondary button;
				// otherwise the result is isInitialized().
				if (!itemHit)
					touchSelecting = getView().isEditable()
							&& (motionevent.getButtonState() & MotionEvent.BUTTON_SECONDARY) == MotionEvent.BUTTON_SECONDARY ? true
							: getView().isInitialized();
			}
			PointF pointf = new PointF(x, y);
			boolean flag2 = false;
			if (itemHit) {
				switch (motionevent.getAction()) {
				// Down hides the popup and falls through into the drag step, with lastPoint equal
				// to the current point.
				case MotionEvent.ACTION_DOWN:
					hidePopup();

				case MotionEvent.ACTION_MOVE:
					// lastPoint is set only on down, so every drag step and the final undo action
					// get the total displacement from the down point, not a per-move delta.
					if (pressedItem != null)
						currentShape.dragItem(pressedItem, lastPoint, pointf);
					break;
				// Up, cancel and every other action end the gesture.
				default:
					if (pressedItem != null) {
						UndoRedo.Action undoredoaction = currentShape
								.createUndoAction(pressedItem, lastPoint,
										pointf);
						if (undoredoaction != null) {
							performAction(undoredoaction);
							if (pressedItem.type == 7)
								clearSelection();
							if (clickListener != null)
								clickListener.onItemChanged(pressedItem);
						}
						onSelectionChanged();
						// The popup is posted so it runs after this event. State is checked again
						// then, because the selection may have been cleared in between, for
						// example by a type 7 item. Empty bounds show no popup.
						final InkView hostView = getView();
						if (hostView != null)
							hostView.getHandler().post(new Runnable() {
								public void run() {
									if (ShapeUI.this.state.hasNodes()) {
										RectF rectf = new RectF();
										currentShape.computeBounds(rectf);
										if (!rectf.isEmpty())
											ShapeUI.this.showPopup(2, rectf);
									}
								}
							});
						else if (state.hasNodes()) {
							RectF rectf = new RectF();
							currentShape.computeBounds(rectf);
							if (!rectf.isEmpty())
								showPopup(2, rectf);
						}
					}
					if (currentShape != null)
						currentShape.onRelease();
					break;
				}
				flag2 = true;
			} else if (touchSelecting)
				flag2 = super.onTouch(view, motionevent);
			// A down that nothing handled while a selection exists clears it and still consumes
			// the event.
			if (action == MotionEvent.ACTION_DOWN && !flag2 && hasSelection()) {
				clearSelection();
				flag2 = true;
			}
			// longPressed is reset on a stylus down; once it is set, the rest of the gesture is
			// reported as handled.
			if (action == MotionEvent.ACTION_DOWN && motionevent.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS)
				longPressed = false;
			if (longPressed)
				flag2 = true;
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
				cancelLongPress(view);
			flag = flag2;
		} else if (onStylusTouch(view, motionevent)) {
			if (motionevent.getAction() == MotionEvent.ACTION_DOWN) {
				isStylusEvent(motionevent);
				touchSelecting = true;
			} else if (motionevent.getAction() == MotionEvent.ACTION_MOVE) {
				isStylusEvent(motionevent);
			}
		} else {
			flag = false;
		}
		return flag;
	}

	/**
	 * Only records the item under the point in pressedItem.
	 */
	private void isStylusEvent(MotionEvent motionevent) {
		pressedItem = isNearDownPoint(motionevent.getX(), motionevent.getY());
	}

	@Override
	public final void onSizeChanged(int i, int j) {
		super.onSizeChanged(i, j);
		onSelectionChanged();
	}

	@Override
	public final void onLayoutChanged(Rect rect, Rect rect1) {
		// Kept for fillBounds when onSelectionSet builds the next shape.
		boundsRect.set(rect1);
		super.onLayoutChanged(rect, rect1);
	}

	@Override
	public final void onSelectionChanged() {
		if (selectionPainter != null)
			selectionPainter.deactivate();
		selectionItems = null;
		// Without a shape, selectionItems stays null, so isNearDownPoint finds nothing and the
		// painter stays inactive.
		if (currentShape != null) {
			currentShape.refreshMatrix();
			currentShape.updateBoundLimit();
			selectionItems = currentShape.getHandleSet();

			if (selectionPainter != null)
				selectionPainter.activate();
		}
	}

	@Override
	public final void clearSelection() {
		// onRefresh runs while the shape is still referenced, before super clears the selection
		// state.
		if (currentShape != null)
			currentShape.onRefresh();
		currentShape = null;
		super.clearSelection();
	}

	/**
	 * 生成 shape
	 */
	@Override
	protected final void onSelectionSet(NodeSequence nodesequence) {
		currentShape = null;
		// A null or empty selection leaves no shape. One node gives a SingleShape; more give a
		// MultipleShape, which is released at once.
		if (nodesequence != null && nodesequence.size() != 0) {
			if (nodesequence.size() == 1) {
				SingleShape singleshape = new SingleShape(this);
				singleshape.setNodes(nodesequence.toArray());
				currentShape = singleshape;
				currentShape.fillBounds(boundsRect);
			} else {
				MultipleShape multipleshape = new MultipleShape(this);
				multipleshape.setNodes(nodesequence.toArray());
				currentShape = multipleshape;
				currentShape.fillBounds(boundsRect);
				currentShape.onRelease();
			}
		}
		// A shape without handles also clears state, although currentShape still holds that shape.
		if (currentShape == null || currentShape.getHandleSet() == null) {
			state.clearAll();
		} else {
			currentShape.setBoundScale(scale);
			onSelectionChanged();
		}
	}

	@Override
	protected final void computeSelectionBounds(RectF rectf) {
		// Leaves rectf unchanged when there is no shape or the state is not ready.
		if (currentShape != null && state.hasNodes()) {
			RectF rectf1 = new RectF();
			rectf.set(currentShape.getTransformedBounds());
		}
	}

	/**
	 * 查找包含该点的 SelectionItem；类型为 9 的项可被其后包含该点的项取代
	 */
	private SelectionItem isNearDownPoint(float f, float f1) {
		SelectionItem selectionitem = null;
		if (selectionItems == null)
			return null;
		// HashSet order is unspecified, so when several non-9 items contain the point, which one
		// wins depends on iteration order.
		Iterator iterator = selectionItems.iterator();
		do {
			if (!iterator.hasNext())
				break;
			SelectionItem selectionitem1 = (SelectionItem) iterator.next();
			if (!selectionitem1.contains(f, f1)
					|| selectionitem != null && selectionitem.type != 9)
				selectionitem1 = selectionitem;
			selectionitem = selectionitem1;
		} while (true);
		return selectionitem;
	}

	/**
	 * 高亮 SelectionItem
	 */
	private void highlightItem(SelectionItem selectionitem) {
		selectionPainter.highlight(selectionitem);
	}

}
