/*
 * Turns a node selection into an editable shape and routes touches to it. onSelectionSet wraps the
 * nodes in a shape, then onSelectionChanged takes the shape's handle set as selectionItems and has
 * the painter draw it. onTouch hit-tests a press against those items. A hit highlights the item,
 * moves drag it, and release may become an undo action followed by a popup over the new bounds. A
 * miss may go to SelectionUI's own touch handling. The painter exists only between setView and
 * detach, and onSelectionChanged keeps the painter and hit-testing on the same set.
 */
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

public class ShapeUI extends SelectionUI implements Attributes$AttributesChangeListener {

	/**
	 * Shape being edited; null when nothing is selected, set by onSelectionSet and cleared by
	 * clearSelection and reset.
	 */
	AbstractShape currentShape;

	/**
	 * Handle set of currentShape, read by the painter for drawing and by findItemAt for
	 * hit-testing; null disables both.
	 */
	HashSet selectionItems;

	/**
	 * True when the current gesture began on an item, which sends every later event of that
	 * gesture to dragging.
	 */
	private boolean itemHit;

	private ShapeUI$OnSelectionItemClickListener clickListener;

	private boolean touchSelecting;

	private SelectionItem pressedItem;

	/**
	 * Press position; it is set only on ACTION_DOWN, so each drag step and the final undo action
	 * measure the whole movement from the press.
	 */
	private PointF lastPoint;

	private boolean resizing;

	/**
	 * Latest layout from onLayoutChanged, passed to each new shape through fillBounds.
	 */
	private Rect boundsRect;

	private ShapeUI$SelectionItemsCanvasPainter selectionPainter;
	/**
	 * Copied into each new shape by setBoundScale; stays 0 until setScale is called.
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
			ShapeUI$OnSelectionItemClickListener listener) {
		clickListener = listener;
	}

	@Override
	public final void setView(InkView view) {
		// Creating the painter here means handles can be drawn only after this call.
		super.setView(view);
		view.getAttributes().setListener(this);
		selectionPainter = new ShapeUI$SelectionItemsCanvasPainter(this);
	}

	@Override
	public final void detach() {
		selectionPainter = null;
		if (currentShape != null)
			currentShape.resetDrawables();
		super.detach();
	}

	@Override
	public final void reset() {
		super.reset();
		currentShape = null;
		// Deactivate before nulling selectionItems, because the painter walks that set to remove
		// each drawable.
		if (selectionPainter != null)
			selectionPainter.deactivate();
		selectionItems = null;
	}

	@Override
	public final void onAttributesChanged() {
	}

	@Override
	public boolean onHover(View view, MotionEvent event) {
		if (hasSelection())
			return true;
		return super.onHover(view, event);
	}

	/**
	 * 在 ShapeUI 中处理触摸事件
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		boolean handled = true;
		InkView inkView = getView();
		if (inkView != null && inkView.getMode() == 1)
			handled = false;
		else
			handled = true;
		if (!handled)
			return false;
        if (hasSelection() && event.getToolType(0) == MotionEvent.TOOL_TYPE_ERASER) {
            // 使用橡皮的时候 无任何操作
            return true;
        }
		// The stylus is always handled here; once a selection exists, any tool is handled here.
		if (event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS || hasSelection()) {
			onPenDown(event);
			float x = event.getX();
			float y = event.getY();
			int action = event.getAction();
			if (action == MotionEvent.ACTION_DOWN) {
				touchSelecting = false;
				itemHit = false;

				SelectionItem selectItem = findItemAt(event.getX(),
						event.getY());
				if (selectItem != null) {
					// A listener returning true claims the press: the event returns false before
					// itemHit or pressedItem change.
					if (clickListener != null
							&& clickListener.onItemClick(selectItem))
						return false;
					itemHit = true;
					// Any other item gets its selected state and the other handles are removed, if
					// the painter is active and not yet highlighted; a type 9 item instead removes
					// every handle.
					if (selectItem.type != 9)
						highlightItem(selectItem);
					else
						highlightItem(null);
				}
				pressedItem = selectItem;
				lastPoint.set(event.getX(), event.getY());
				if (pressedItem == null
						|| (pressedItem.type != 9 && pressedItem.type != 4))
					resizing = false;
				else
					resizing = true;
				// By precedence this is (editable and secondary button) or isInitialized(), so on
				// an initialized view a missed press always goes to SelectionUI.
				if (!itemHit)
					touchSelecting = getView().isEditable()
							&& (event.getButtonState() & MotionEvent.BUTTON_SECONDARY) == MotionEvent.BUTTON_SECONDARY ? true
							: getView().isInitialized();
			}
			PointF point = new PointF(x, y);
			boolean consumed = false;
			if (itemHit) {
				switch (event.getAction()) {
				// ACTION_DOWN falls through to the drag; lastPoint equals the point here, so the
				// first dragItem call moves by zero.
				case MotionEvent.ACTION_DOWN:
					hidePopup();

				case MotionEvent.ACTION_MOVE:
					if (pressedItem != null)
						currentShape.dragItem(pressedItem, lastPoint, point);
					break;
				// Release, cancel and any other action end the drag, and the movement from press
				// to here becomes one undo action.
				default:
					if (pressedItem != null) {
						UndoRedo.Action undoAction = currentShape
								.createUndoAction(pressedItem, lastPoint,
										point);
						if (undoAction != null) {
							performAction(undoAction);
							if (pressedItem.type == 7)
								clearSelection();
							if (clickListener != null)
								clickListener.onItemChanged(pressedItem);
						}
						// Rebuilds the handles even when no undo action resulted, so they match
						// the shape after the drag.
						onSelectionChanged();
						final InkView hostView = getView();
						// Posting defers the popup until this event is done; with no view it is
						// shown at once.
						if (hostView != null)
							hostView.getHandler().post(new Runnable() {
								public void run() {
									if (ShapeUI.this.state.hasNodes()) {
										RectF bounds = new RectF();
										currentShape.computeBounds(bounds);
										if (!bounds.isEmpty())
											ShapeUI.this.showPopup(2, bounds);
									}
								}
							});
						else if (state.hasNodes()) {
							RectF bounds = new RectF();
							currentShape.computeBounds(bounds);
							if (!bounds.isEmpty())
								showPopup(2, bounds);
						}
					}
					if (currentShape != null)
						currentShape.onRelease();
					break;
				}
				consumed = true;
			} else if (touchSelecting)
				consumed = super.onTouch(view, event);
			// A press that nothing consumed while a selection exists clears it, so tapping
			// elsewhere deselects.
			if (action == MotionEvent.ACTION_DOWN && !consumed && hasSelection()) {
				clearSelection();
				consumed = true;
			}
			// A stylus press resets the long-press flag; while that flag is set, every event
			// counts as consumed.
			if (action == MotionEvent.ACTION_DOWN && event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS)
				longPressed = false;
			if (longPressed)
				consumed = true;
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
				cancelLongPress(view);
			handled = consumed;
		} else if (onStylusTouch(view, event)) {
			// Reached only for a non-stylus tool with no selection; handled stays true, and a
			// press also sets touchSelecting.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				updatePressedItem(event);
				touchSelecting = true;
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				updatePressedItem(event);
			}
		} else {
			handled = false;
		}
		return handled;
	}

	private void updatePressedItem(MotionEvent event) {
		pressedItem = findItemAt(event.getX(), event.getY());
	}

	@Override
	public final void onSizeChanged(int width, int height) {
		super.onSizeChanged(width, height);
		onSelectionChanged();
	}

	@Override
	public final void onLayoutChanged(Rect oldLayout, Rect newLayout) {
		boundsRect.set(newLayout);
		super.onLayoutChanged(oldLayout, newLayout);
	}

	@Override
	public final void onSelectionChanged() {
		if (selectionPainter != null)
			selectionPainter.deactivate();
		selectionItems = null;
		// Without a shape, selectionItems stays null, so findItemAt finds nothing and the
		// painter stays inactive.
		if (currentShape != null) {
			// Matrix and bound limit are refreshed before the handle set is read, so the handles
			// reflect the current transform.
			currentShape.refreshMatrix();
			currentShape.updateBoundLimit();
			selectionItems = currentShape.getHandleSet();

			if (selectionPainter != null)
				selectionPainter.activate();
		}
	}

	@Override
	public final void clearSelection() {
		if (currentShape != null)
			currentShape.onRefresh();
		currentShape = null;
		super.clearSelection();
	}

	/**
	 * 生成 shape
	 */
	@Override
	protected final void onSelectionSet(NodeSequence nodes) {
		currentShape = null;
		if (nodes != null && nodes.size() != 0) {
			// One node gives a SingleShape; two or more give a MultipleShape, which also gets
			// onRelease right after its bounds are filled.
			if (nodes.size() == 1) {
				SingleShape singleShape = new SingleShape(this);
				singleShape.setNodes(nodes.toArray());
				currentShape = singleShape;
				currentShape.fillBounds(boundsRect);
			} else {
				MultipleShape multipleShape = new MultipleShape(this);
				multipleShape.setNodes(nodes.toArray());
				currentShape = multipleShape;
				currentShape.fillBounds(boundsRect);
				currentShape.onRelease();
			}
		}
		// With no shape or no handle set, the whole selection state is cleared instead of drawing
		// handles.
		if (currentShape == null || currentShape.getHandleSet() == null) {
			state.clearAll();
		} else {
			currentShape.setBoundScale(scale);
			onSelectionChanged();
		}
	}

	@Override
	protected final void computeSelectionBounds(RectF bounds) {
		// Leaves bounds unchanged when there is no shape or the state is not ready.
		if (currentShape != null && state.hasNodes()) {
			bounds.set(currentShape.getTransformedBounds());
		}
	}

	/**
	 * 查找包含该点的 SelectionItem；类型为 9 的项可被其后包含该点的项取代
	 */
	private SelectionItem findItemAt(float x, float y) {
		// The first item containing the point wins, except that a type 9 item gives way to any
		// later containing item. With type 9 item A and type 4 item B both under the point, the
		// order A then B gives B, and B then A keeps B. HashSet order therefore decides only
		// between items of the same kind: the first non-9 item wins, or the last type 9 one.
		SelectionItem found = null;
		if (selectionItems == null)
			return null;
		Iterator iterator = selectionItems.iterator();
		do {
			if (!iterator.hasNext())
				break;
			SelectionItem item = (SelectionItem) iterator.next();
			if (!item.contains(x, y)
					|| found != null && found.type != 9)
				item = found;
			found = item;
		} while (true);
		return found;
	}

	/**
	 * 高亮 SelectionItem
	 */
	private void highlightItem(SelectionItem item) {
		// A null item makes the painter remove every handle.
		selectionPainter.highlight(item);
	}

}
