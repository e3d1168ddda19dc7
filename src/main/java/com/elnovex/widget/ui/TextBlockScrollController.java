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

/**
 * Scrolls a text block vertically by dragging. The offset is kept as a TextBlockScroll attribute
 * on the block's renderer and under KEY_TEXTBLOCK_SCROLL in the view attributes.
 */
public class TextBlockScrollController {

	private Attributes attributes;
	private Handler handler;
	private TextBlockNode currentNode;
	private TextBlockInputUI inputUI;
	private InkView view;
	private PointF lastPoint = new PointF();
	private GraphicsNodeRenderer renderer;

	private Selection.Filter filter = new Selection.Filter() {
		@Override
		public final boolean accept(GraphicsNode graphicsnode) {
			return graphicsnode instanceof TextBlockNode;
		}
	};
	private float scrollOffset;

	public TextBlockScrollController(TextBlockInputUI textblockinputui) {
		this.inputUI = textblockinputui;
		this.view = this.inputUI.getView();
		// The input UI must already have a view, because it is dereferenced here.
		this.attributes = this.view.getAttributes();
	}

	private void bindNode(TextBlockNode textBlockNode) {
		currentNode = textBlockNode;
		// renderer may be null; callers check it before use.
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
		RectF rectf;
		float offset;
		TextBlockScroll textblockscroll;
		
		switch (motionEvent.getAction()) {
		default:
		case MotionEvent.ACTION_CANCEL:
			break;
		case MotionEvent.ACTION_DOWN:
			// setHandler must be called before the first down.
			handler.sendEmptyMessage(102);
			lastPoint.set(x, y);
			GraphicsNode graphicsnode = getInkRenderer().getSelection()
					.findNode(lastPoint, filter);
			// With no text block under the point, the previously bound node stays bound.
			if (graphicsnode != null) {
				// 绑定 TextNode
				bindNode((TextBlockNode) graphicsnode);
			}
			break;
		case MotionEvent.ACTION_UP:
			// Publishes the final offset once the drag ends.
			if (currentNode != null && renderer != null && needsScroll()) {
				TextBlockScroll textblockscroll2 = (TextBlockScroll) renderer
						.getAttribute(TextBlockScroll.class);
				offset = 0.0F;
				if (textblockscroll2 != null)
					offset = textblockscroll2.getOffset();
				attributes.setAttribute("KEY_TEXTBLOCK_SCROLL", offset);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (currentNode != null && renderer != null && needsScroll()) {
				// lastPoint is updated after every move, so this is the delta since the previous
				// event.
				scrollOffset = y - lastPoint.y;
				float scrollOffset2 = scrollOffset;
				if (currentNode == null)
					currentNode = findCursorNode();
				if (currentNode == null)
					scrollOffset2 = 0.0F;
				else {
					textblockscroll = (TextBlockScroll) getInkRenderer()
							.getRenderer(currentNode).getAttribute(
									TextBlockScroll.class);
					// Without a stored scroll, the offset is reset to 0 and this move adds
					// nothing.
					if (textblockscroll == null) {
						resetScroll();
						scrollOffset2 = 0.0F;
					} else {
						scrollOffset = textblockscroll.getOffset();
						scrollOffset += scrollOffset2;
						scrollOffset2 = scrollOffset;
						RectF rectf1 = getPaddingRect();
						// Both bounds allow 5 units of slack before snapping. Going above padding
						// top + 5 snaps to padding top. For the lower bound, a layout height of
						// 300 and top plus bottom padding of 20 leave 280. Content height 500 then
						// gives a limit of 220, so -226 snaps to -220 while -223 is kept.
						if (scrollOffset2 > rectf1.top + 5F)
							scrollOffset = rectf1.top;
						else {
							float height = getLayoutRect().height()
									- rectf1.top - rectf1.bottom;
							float scrollcount = getLayoutInfo().getHeight()
									- height;
							if (scrollOffset2 < -(scrollcount + 5F))
								scrollOffset = -scrollcount;
						}
						scrollOffset2 = scrollOffset;
					}
				}
				textblockscroll = new TextBlockScroll(scrollOffset2);
				renderer.addAttribute(textblockscroll);
				handler.sendEmptyMessage(100);
				lastPoint.set(x, y);
				inkRenderer = getInkRenderer();
				rectf = getTransformedRect();
				inkRenderer.invalidateArea(rectf);
			}
			break;		
		}
		return true;
	}

	private InkRenderer getInkRenderer() {
		InkRenderer inkrenderer = null;
		if (view != null)
			inkrenderer = view.getEditor().getRenderer();
		return inkrenderer;
	}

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
		InkRenderer inkrenderer = getInkRenderer();
		TextBlockNode textBlockNode = currentNode;
		LayoutInfo layoutInfo = inkrenderer.layoutTextBlock(textBlockNode);
		return layoutInfo;
	}

	/**
	 * True when the content is taller than the layout rect minus top and bottom padding, e.g. 500
	 * > 300 - 10 - 10. A node must be bound.
	 */
	private boolean needsScroll() {
		boolean flag;
		LayoutInfo layoutinfo = getLayoutInfo();
		float height = layoutinfo.getHeight();
		RectF rectf = getLayoutRect();
		float height2 = rectf.height();
		rectf = getPaddingRect();
		float paddingTop = rectf.top;
		rectf = getPaddingRect();
		float paddingBottom = rectf.bottom;
		if (height > (height2 - paddingTop - paddingBottom))
			flag = true;
		else
			flag = false;
		return flag;
	}

	private RectF getPaddingRect() {
		RectF rectf = new RectF();
		TextBlockNode textBlockNode = currentNode;
		Padding padding = (Padding) textBlockNode.getAttribute(Padding.class);
		// Without a Padding attribute, all insets are 0.
		if (padding != null)
			rectf = padding.getPadding();
		return rectf;
	}

	private RectF getLayoutRect() {
		LayoutRectF layoutrectf = (LayoutRectF) renderer
				.getAttribute(LayoutRectF.class);
		RectF rectf;
		if (layoutrectf == null)
			rectf = null;
		else
			rectf = layoutrectf.getRect();
		return rectf;
	}

	/**
	 * Null when there is no layout rect; the untransformed rect when there is no Transform.
	 */
	private RectF getTransformedRect() {
		RectF rectf = null;
		RectF rectf1 = getLayoutRect();
		Transform transform = (Transform) renderer
				.getAttribute(Transform.class);
		Matrix matrix;
		if (transform != null)
			matrix = transform.getMatrix();
		else
			matrix = null;
		if (rectf1 == null) {
			// 什么都不做
        } else if (matrix == null)
			rectf = rectf1;
		else {
			rectf = new RectF();
			Helper.mapRect(rectf1, matrix, rectf);
		}
		return rectf;
	}

	// 复位滚动
	private void resetScroll() {
		// With no bound node, the cursor's block is used.
		if (currentNode == null)
			currentNode = findCursorNode();
		InkRenderer inkrenderer = getInkRenderer();
		GraphicsNodeRenderer graphicsnoderenderer = inkrenderer
				.getRenderer(currentNode);
		TextBlockScroll textblockscroll = new TextBlockScroll(0F);
		graphicsnoderenderer.addAttribute(textblockscroll);
	}

	/***
	 * 将文本块滚动到底部，并保存滚动偏移
	 */
	public final boolean scrollToNode(TextBlockNode textblocknode, boolean flag) {
		// Returns true only when scrolling is needed, flag is set and the style value is 2; every
		// other path returns false.
		bindNode(textblocknode);
		if (renderer == null) {
			return false;
		} else {
			// 获取文本块偏移量
			TextBlockScroll textblockscroll1 = 
                    (TextBlockScroll) renderer.getAttribute(TextBlockScroll.class);
			float offset = 0.0F;
			if (textblockscroll1 != null)
				offset = textblockscroll1.getOffset();

			// 如果 BlockUI 不需要滚动， 那么不滚动
			boolean flag1 = needsScroll();
			// Content that fits is brought back to offset 0 if it was scrolled.
			if (flag1 == false) {
				// 偏移量是0，那么不偏移
				if (offset != 0F) {
					resetScroll();
				}
			} else {
				TextBlockStyle textblockstyle = 
                        (TextBlockStyle) textblocknode.getAttribute(TextBlockStyle.class);
                if (textblockstyle != null && flag
                        && textblockstyle.getStyle() == 2)
                    return true;
				// 获取节点数量
				NodeSequence nodesequence = currentNode.flatten();
				if (nodesequence == null || nodesequence.size() == 0)
					return false;

				//文字高度
				float scrollcount = getLayoutInfo().getHeight();
				RectF rectf = getLayoutRect();
				float height1 = rectf.height();
				RectF paddingRect = getPaddingRect();
				float top = paddingRect.top;
				paddingRect = getPaddingRect();
				float bottom = paddingRect.bottom;
				height1 = height1 - top - bottom;  // Container Height - padding = Content Height
				// The negated overflow aligns the content's bottom with the visible area: 500 of
				// content and 280 visible give -220.
				float shownum = scrollcount - height1;
				textblockscroll1 = new TextBlockScroll(-shownum);
				
				renderer.addAttribute(textblockscroll1);
				Cursor cursor = inputUI.getCursor();
				// The renderer already holds the new offset here; this early return skips
				// publishing it and invalidating the area.
				if (cursor.getChar() == null)
					return false;
				textblockscroll1 = (TextBlockScroll) renderer
						.getAttribute(TextBlockScroll.class);
				offset = 0.0F;
				if (textblockscroll1 != null)
					offset = textblockscroll1.getOffset();
				attributes.setAttribute("KEY_TEXTBLOCK_SCROLL", Float
						.valueOf(offset));
				InkRenderer inkrenderer = getInkRenderer();
				RectF rectf1 = getTransformedRect();
				inkrenderer.invalidateArea(rectf1);
			}
		}
		return false;
	}

}
