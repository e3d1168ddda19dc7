/*
 * Scrolls the text inside a text block vertically, either by a touch drag or by jumping to the end
 * of the text. The offset is kept as a TextBlockScroll attribute on the block's
 * GraphicsNodeRenderer. It is copied into the view Attributes under "KEY_TEXTBLOCK_SCROLL" when a
 * drag ends or scrollToNode moves it. ACTION_DOWN binds the block under the pointer, ACTION_MOVE
 * adds the vertical delta to the stored offset, clamps it and invalidates the block, and ACTION_UP
 * publishes the offset. setHandler must be called before any touch, since down and move events
 * send messages to it.
 */
package com.elnovex.widget.ui;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.view.MotionEvent;

import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.NodeSequence;
import com.elnovex.eink.data.draft.TextBlockNode;
import com.elnovex.eink.renderer.GraphicsNodeRenderer;
import com.elnovex.eink.renderer.InkRenderer;
import com.elnovex.eink.renderer.LayoutInfo;
import com.elnovex.eink.renderer.Selection;
import com.elnovex.eink.style.LayoutRectF;
import com.elnovex.eink.style.Padding;
import com.elnovex.eink.style.TextBlockScroll;
import com.elnovex.eink.style.TextBlockStyle;
import com.elnovex.eink.style.Transform;
import com.elnovex.eink.util.Helper;
import com.elnovex.widget.Attributes;
import com.elnovex.widget.InkView;

public class TextBlockScrollController {

	private Attributes attributes;
	private Handler handler;
	private TextBlockNode currentNode;
	private TextBlockInputUI inputUI;
	private InkView view;
	private PointF lastPoint = new PointF();
	private GraphicsNodeRenderer renderer;

	/**
	 * Restricts findNode to TextBlockNode, so the cast before bindNode holds.
	 */
	private Selection.Filter filter = new Selection.Filter() {
		@Override
		public final boolean accept(GraphicsNode node) {
			return node instanceof TextBlockNode;
		}
	};
	private float scrollOffset;

	/**
	 * The UI must already have a view, since its Attributes are read here.
	 */
	public TextBlockScrollController(TextBlockInputUI ui) {
		this.inputUI = ui;
		this.view = this.inputUI.getView();
		this.attributes = this.view.getAttributes();
	}

	/**
	 * currentNode and renderer change together; the renderer comes from the editor's current
	 * InkRenderer.
	 */
	private void bindNode(TextBlockNode textBlockNode) {
		currentNode = textBlockNode;
		renderer = getInkRenderer().getRenderer(currentNode);
	}

	public final void setHandler(Handler handler) {
		this.handler = handler;
	}

	public final boolean onTouch(MotionEvent motionEvent) {
		// 相对View坐标
		float x = motionEvent.getX();
		float y = motionEvent.getY();
		InkRenderer inkRenderer;
		RectF area;
		float offset;
		TextBlockScroll scroll;
		
		switch (motionEvent.getAction()) {
		// Cancel and unknown actions do nothing; every event returns true.
		default:
		case MotionEvent.ACTION_CANCEL:
			break;
		case MotionEvent.ACTION_DOWN:
			// Sends message 102 on every press, whether or not a block is found.
			handler.sendEmptyMessage(102);
			lastPoint.set(x, y);
			GraphicsNode node = getInkRenderer().getSelection()
					.findNode(lastPoint, filter);
			// When no block is under the pointer, the earlier binding stays.
			if (node != null) {
				// 绑定 TextNode
				bindNode((TextBlockNode) node);
			}
			break;
		case MotionEvent.ACTION_UP:
			// Publishes the stored offset of an overflowing block, or 0 if none was stored.
			if (currentNode != null && renderer != null && needsScroll()) {
				TextBlockScroll storedScroll = (TextBlockScroll) renderer
						.getAttribute(TextBlockScroll.class);
				offset = 0.0F;
				if (storedScroll != null)
					offset = storedScroll.getOffset();
				attributes.setAttribute("KEY_TEXTBLOCK_SCROLL", offset);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (currentNode != null && renderer != null && needsScroll()) {
				scrollOffset = y - lastPoint.y;
				float newOffset = scrollOffset;
				if (currentNode == null)
					currentNode = findCursorNode();
				if (currentNode == null)
					newOffset = 0.0F;
				else {
					scroll = (TextBlockScroll) getInkRenderer()
							.getRenderer(currentNode).getAttribute(
									TextBlockScroll.class);
					// With no stored offset, resetScroll stores 0 and this move applies 0 instead
					// of the delta.
					if (scroll == null) {
						resetScroll();
						newOffset = 0.0F;
					} else {
						// The delta is added to the stored offset: stored -100 and a pointer 30
						// units higher give -130 before clamping.
						scrollOffset = scroll.getOffset();
						scrollOffset += newOffset;
						newOffset = scrollOffset;
						RectF padding = getPaddingRect();
						// Both bounds allow 5 units of slack before snapping. Going above padding
						// top + 5 snaps to padding top. For the lower bound, a layout height of
						// 300 and top plus bottom padding of 20 leave 280. Content height 500 then
						// gives a limit of 220, so -226 snaps to -220 while -223 is kept.
						if (newOffset > padding.top + 5F)
							scrollOffset = padding.top;
						else {
							float visibleHeight = getLayoutRect().height()
									- padding.top - padding.bottom;
							float maxScroll = getLayoutInfo().getHeight()
									- visibleHeight;
							if (newOffset < -(maxScroll + 5F))
								scrollOffset = -maxScroll;
						}
						newOffset = scrollOffset;
					}
				}
				scroll = new TextBlockScroll(newOffset);
				renderer.addAttribute(scroll);
				handler.sendEmptyMessage(100);
				// Updating lastPoint makes each move apply only the delta since the previous
				// event.
				lastPoint.set(x, y);
				inkRenderer = getInkRenderer();
				area = getTransformedRect();
				inkRenderer.invalidateArea(area);
			}
			break;		
		}
		return true;
	}

	/**
	 * Returns null when no view was set.
	 */
	private InkRenderer getInkRenderer() {
		InkRenderer inkRenderer = null;
		if (view != null)
			inkRenderer = view.getEditor().getRenderer();
		return inkRenderer;
	}

	/**
	 * Uses the block holding the input cursor, or null without a cursor.
	 */
	private TextBlockNode findCursorNode() {
		TextBlockNode textBlockNode;
		Cursor cursor = inputUI.getCursor();
		if (cursor == null) {
			textBlockNode = null;
		} else {
			textBlockNode = cursor.getBlock();
		}
		return textBlockNode;
	}

	private LayoutInfo getLayoutInfo() {
		return getInkRenderer().layoutTextBlock(currentNode);
	}

	/**
	 * True only when the content is taller than layout height minus top and bottom padding: with
	 * layout 300 and padding 10 and 10, content of 280 needs no scroll and 281 does.
	 */
	private boolean needsScroll() {
		boolean needed;
		LayoutInfo layoutInfo = getLayoutInfo();
		float contentHeight = layoutInfo.getHeight();
		RectF rect = getLayoutRect();
		float layoutHeight = rect.height();
		rect = getPaddingRect();
		float paddingTop = rect.top;
		rect = getPaddingRect();
		float paddingBottom = rect.bottom;
		if (contentHeight > (layoutHeight - paddingTop - paddingBottom))
			needed = true;
		else
			needed = false;
		return needed;
	}

	/**
	 * Without a Padding attribute this returns an empty rect, so all padding counts as 0.
	 */
	private RectF getPaddingRect() {
		RectF insets = new RectF();
		Padding padding = (Padding) currentNode.getAttribute(Padding.class);
		if (padding != null)
			insets = padding.getPadding();
		return insets;
	}

	/**
	 * Null when the renderer has no LayoutRectF attribute.
	 */
	private RectF getLayoutRect() {
		LayoutRectF layoutRect = (LayoutRectF) renderer
				.getAttribute(LayoutRectF.class);
		RectF rect;
		if (layoutRect == null)
			rect = null;
		else
			rect = layoutRect.getRect();
		return rect;
	}

	/**
	 * Gives null with no layout rect, the layout rect itself with no transform, and otherwise a
	 * new rect mapped through the transform's matrix.
	 */
	private RectF getTransformedRect() {
		RectF result = null;
		RectF layoutRect = getLayoutRect();
		Transform transform = (Transform) renderer
				.getAttribute(Transform.class);
		Matrix matrix;
		if (transform != null)
			matrix = transform.getMatrix();
		else
			matrix = null;
		if (layoutRect == null) {
			// 什么都不做
        } else if (matrix == null)
			result = layoutRect;
		else {
			result = new RectF();
			Helper.mapRect(layoutRect, matrix, result);
		}
		return result;
	}

	// 复位滚动
	private void resetScroll() {
		// Without a bound block the cursor's block is used, and its offset becomes 0.
		if (currentNode == null)
			currentNode = findCursorNode();
		InkRenderer inkRenderer = getInkRenderer();
		GraphicsNodeRenderer nodeRenderer = inkRenderer
				.getRenderer(currentNode);
		nodeRenderer.addAttribute(new TextBlockScroll(0F));
	}

	/***
	 * 将文本块滚动到底部，并保存滚动偏移
	 */
	public final boolean scrollToNode(TextBlockNode block, boolean keepView) {
		// Returns true only when scrolling is needed, keepView is set and the style value is 2; every
		// other path returns false.
		bindNode(block);
		// A block with no renderer is not scrolled.
		if (renderer == null) {
			return false;
		} else {
			// 获取文本块偏移量
			TextBlockScroll scroll = 
                    (TextBlockScroll) renderer.getAttribute(TextBlockScroll.class);
			float offset = 0.0F;
			if (scroll != null)
				offset = scroll.getOffset();

			// 如果 BlockUI 不需要滚动， 那么不滚动
			boolean scrollNeeded = needsScroll();
			if (scrollNeeded == false) {
				// 偏移量是0，那么不偏移
				if (offset != 0F) {
					resetScroll();
				}
			} else {
				TextBlockStyle style = 
                        (TextBlockStyle) block.getAttribute(TextBlockStyle.class);
                // With keepView and style value 2, the current offset is kept.
                if (style != null && keepView
                        && style.getStyle() == 2)
                    return true;
				// 获取节点数量
				NodeSequence nodes = currentNode.flatten();
				// A block that flattens to no nodes is left unscrolled.
				if (nodes == null || nodes.size() == 0)
					return false;

				//文字高度
				float contentHeight = getLayoutInfo().getHeight();
				RectF layoutRect = getLayoutRect();
				float visibleHeight = layoutRect.height();
				RectF paddingRect = getPaddingRect();
				float top = paddingRect.top;
				paddingRect = getPaddingRect();
				float bottom = paddingRect.bottom;
				visibleHeight = visibleHeight - top - bottom;  // Container Height - padding = Content Height
				// This offset puts the end of the text at the bottom of the padded area: content
				// 500 in a visible 280 gives -220.
				float overflow = contentHeight - visibleHeight;
				scroll = new TextBlockScroll(-overflow);
				
				renderer.addAttribute(scroll);
				Cursor cursor = inputUI.getCursor();
				// When cursor.getChar() is null, the new offset stays stored but is neither
				// published nor redrawn.
				if (cursor.getChar() == null)
					return false;
				// Reads the offset back from the renderer to publish it.
				scroll = (TextBlockScroll) renderer
						.getAttribute(TextBlockScroll.class);
				offset = 0.0F;
				if (scroll != null)
					offset = scroll.getOffset();
				attributes.setAttribute("KEY_TEXTBLOCK_SCROLL", offset);
				InkRenderer inkRenderer = getInkRenderer();
				RectF area = getTransformedRect();
				inkRenderer.invalidateArea(area);
			}
		}
		return false;
	}

}
