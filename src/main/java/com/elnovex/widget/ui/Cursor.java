/*
 * Tracks a text caret inside an ink document as a block, paragraph and character, and turns that
 * position into a blinking caret line on the view. The locate methods first clear the position,
 * then fill it from the first or preset text block or from a touch point found through the
 * renderer's selection. updateCaretPosition then computes the caret endpoints from the character's
 * or paragraph's bounds, and showCaret maps them to view space and starts the blink timer. The
 * blink timer runs on its own thread and posts to a handler that adds or removes the caret
 * drawable. setView must come first, since renderer, bounds and density are all reached through
 * the view.
 */
package com.elnovex.widget.ui;

import android.annotation.SuppressLint;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;

import com.elnovex.eink.data.CompositeGraphicsNode;
import com.elnovex.eink.data.Flattenable;
import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.NodeSequence;
import com.elnovex.eink.data.draft.CharNode;
import com.elnovex.eink.data.draft.ParagraphNode;
import com.elnovex.eink.data.draft.TextBlockNode;
import com.elnovex.eink.renderer.GraphicsNodeRenderer;
import com.elnovex.eink.renderer.InkRenderer;
import com.elnovex.eink.renderer.LayoutInfo;
import com.elnovex.eink.renderer.Selection;
import com.elnovex.eink.style.InkPaint;
import com.elnovex.eink.style.TextBlockScroll;
import com.elnovex.eink.style.TextIndent;
import com.elnovex.eink.style.TextSize;
import com.elnovex.eink.util.Helper;
import com.elnovex.widget.InkView;
import com.elnovex.widget.ui.painter.CaretDrawable;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class Cursor {
	/**
	 * Current position; locate methods clear all three of block, paragraph and charNode and then
	 * refill them, so a failed lookup leaves them null rather than stale.
	 */
	private TextBlockNode block;
	/**
	 * When set, every locate method uses this block instead of searching the document.
	 */
	private TextBlockNode presetBlock;
	private ParagraphNode paragraph;
	private CharNode charNode;
	/**
	 * Caret endpoints, set by updateCaretPosition in node-mapped coordinates and then mapped in
	 * place by the draw matrix in showCaret, so updateCaretPosition must run before each
	 * showCaret.
	 */
	private PointF caretTop;
	private PointF caretBottom;
	
    /**
     * 游标闪的定时器。
     */
    private Timer blinkTimer;
    
    /**
     * 游标闪的定时任务。
     */
    private TimerTask blinkTask;

	/**
	 * Fallback heights in pixels, rescaled by density in setView; for example density 1.5 gives
	 * 30.
	 */
	private int defaultLineHeight = 20;
	private int defaultFontHeight = 20;

	{
		caretTop = new PointF();
		caretBottom = new PointF();
	}
	
	CaretDrawable caret;
	
	/**
	 * Guards showCaret so the drawable is added and the timer started once per show/hide cycle.
	 */
	private boolean caretShown = false;
	
	private boolean caretEnabled = true;
	
	/**
	 * True puts the caret on the right edge of charNode, false on its left edge.
	 */
	private boolean caretAfter = true;

	/**
	 * Filters passed to the selection so hit tests return only nodes of one level: block,
	 * paragraph or character.
	 */
	private Selection.Filter blockFilter = new Selection.Filter() {

		@Override
		public boolean accept(GraphicsNode node) {
			return node instanceof TextBlockNode;
		}
	};
	private Selection.Filter paragraphFilter = new Selection.Filter() {

		@Override
		public boolean accept(GraphicsNode node) {
			return node instanceof ParagraphNode;
		}
	};
	private Selection.Filter charFilter = new Selection.Filter() {

		@Override
		public boolean accept(GraphicsNode node) {
			return node instanceof CharNode;
		}
	};

	InkView view;

	/**
	 * Flipped on each blink tick to alternate between adding and removing the caret drawable.
	 */
	boolean blinkOn = true;

	/**
	 * Built with the default constructor, so messages run on the thread that created the Cursor;
	 * the timer thread only posts empty messages here, keeping canvas changes off the timer
	 * thread.
	 */
	Handler blinkHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (caret != null) {
				if (blinkOn) {
					view.getInkCanvas().addDrawable(3, caret);
				} else {
					view.getInkCanvas().removeDrawableFromLayer(3, caret);
				}
				blinkOn = !blinkOn;
			}
		}
	};

	public final void setView(InkView view) {
		this.view = view;
		defaultLineHeight = (int) (this.view.getDensity() * 20);
		defaultFontHeight = (int) (this.view.getDensity() * 20);
	}

	public final void setPresetBlock(TextBlockNode block) {
		presetBlock = block;
	}

	/**
	 * Puts the position at the end of the block: resolveParagraph picks the block's last character
	 * and its paragraph.
	 */
	public final void locateBlock() {
		if (view == null)
			return;

		clearSelection();
		if (presetBlock == null) {
			block = (TextBlockNode) findFirstNode(view.getRootNode(),
					TextBlockNode.class);
		} else {
			block = presetBlock;
		}

		if (block != null) {
			resolveParagraph();
		}
	}

	/**
	 * Unlike locateBlock, leaves charNode null and takes the block's first paragraph, so
	 * updateCaretPosition uses the paragraph branch.
	 */
	public final void locateParagraph() {
		if (view == null)
			return;

		clearSelection();
		if (presetBlock == null) {
			block = (TextBlockNode) findFirstNode(view.getRootNode(),
					TextBlockNode.class);
		} else {
			block = presetBlock;
		}

		if (block != null) {
			paragraph = (ParagraphNode) findFirstNode(block, ParagraphNode.class);
		}
	}

	/**
	 * Hit-tests the point down the node levels; when the point misses a paragraph or character, it
	 * retries half a line below, then half a line above. If no paragraph is found it falls back to
	 * the block's last character; if no character is found, to the paragraph's last character.
	 */
	public final void locateAt(PointF point, boolean after) {
		clearSelection();

		InkRenderer renderer = getRenderer();
		Selection selection = null;
		if (renderer != null) {
			selection = renderer.getSelection();
		}

		if (selection != null) {
			if (presetBlock == null) {
				GraphicsNode node = selection.findNode(point, blockFilter);
				if (node != null) {
					block = (TextBlockNode) node;
				}
			} else {
				block = presetBlock;
			}

			if (block != null) {
				GraphicsNode node = selection.findNodeAt(block, point,
						paragraphFilter);
				if (node == null) {
					// Retrying with shifted points lets a tap between lines still land on a
					// paragraph.
					PointF offsetPoint = offsetPoint(block, point, true);
					node = selection.findNodeAt(block, offsetPoint,
							paragraphFilter);
					if (node == null) {
						offsetPoint = offsetPoint(block, point, false);
						node = selection.findNodeAt(block, offsetPoint,
								paragraphFilter);
						if (node == null) {
							resolveParagraph();
							return;
						}
					}
				}
				paragraph = (ParagraphNode) node;

				node = selection.findNodeAt(paragraph, point, charFilter);
				if (node == null) {
					PointF offsetPoint = offsetPoint(block, point, true);
					node = selection.findNodeAt(paragraph, offsetPoint,
							charFilter);
					if (node == null) {
						offsetPoint = offsetPoint(block, point, false);
						node = selection.findNodeAt(paragraph, offsetPoint,
								charFilter);
						if (node == null) {
							NodeSequence nodes = getNodeSequence(paragraph,
									CharNode.class);
							if (nodes != null && nodes.size() > 0) {
								charNode = (CharNode) nodes.getNode(nodes
										.size() - 1);
							}
							return;
						}
					}
				}
				charNode = (CharNode) node;
				// With after set, a point nearer a character's left edge places the caret before
				// that character. For example, with edges at x 100 and 110, a point at x 103 is
				// nearer the left.
				if (after) {
					RectF nodeBounds = getNodeBounds(charNode);
					if (nodeBounds != null) {
						Matrix matrix = getRenderer().getSelection().getMatrix(
								charNode, false);
						if (matrix != null) {
							PointF left = new PointF();
							Helper.mapPoint(nodeBounds.left, nodeBounds.top,
									matrix, left);
							PointF right = new PointF();
							Helper.mapPoint(nodeBounds.right, nodeBounds.top,
									matrix, right);

							if (Math.abs(left.x - point.x) <= Math.abs(right.x
									- point.x)) {
								// At a line start there is no earlier character on the same line,
								// so the caret sits before this one. Elsewhere it moves to the
								// previous character with caretAfter true, which is the same spot.
								// For index 0 the character becomes null.
								if (isAtLineStart()) {
									caretAfter = false;
								} else {
									NodeSequence nodes = getNodeSequence(
											paragraph, CharNode.class);
									if (nodes != null && nodes.size() > 0) {
										int index = nodes.indexOf(charNode);
										charNode = index > 0 ? (CharNode) nodes
												.getNode(index - 1) : null;
									}
									caretAfter = true;
								}
							} else {
								caretAfter = true;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Moves the point half a line in the block's local space, down when dir is true and up
	 * otherwise, and maps it back. With a line height of 20 the local y changes by 10, so a
	 * rotated or scaled block still shifts along its own lines.
	 */
	private PointF offsetPoint(TextBlockNode node, PointF p, boolean dir) {
		Matrix matrix = getRenderer().getSelection()
				.getMatrix(node, false);
		Matrix invert = new Matrix();
		matrix.invert(invert);
		PointF point = new PointF();
		Helper.mapPoint(p.x, p.y, invert, point);
		
		float lineHeight = getLineHeight(node);
		if (dir) {
			point.y += lineHeight / 2;
		} else {
			point.y -= lineHeight / 2;
		}
		
		PointF offsetPoint = new PointF();
		Helper.mapPoint(point.x, point.y, matrix, offsetPoint);
		return offsetPoint;
	}

	/**
	 * True when charNode is the first node of any laid-out line of the block.
	 */
	private boolean isAtLineStart() {
		InkRenderer renderer = getRenderer();
		LayoutInfo layoutInfo = null;
		if (renderer != null) {
			layoutInfo = renderer.layoutTextBlock(block);
		}
		int lineCount = layoutInfo.getLineCount();
		for (int i = 0; i < lineCount; i++) {
			NodeSequence line = layoutInfo.getLine(i);
			if (line != null && line.size() != 0) {
				if (line.getNode(0).equals(charNode)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * True only when the caret sits before the paragraph's first character. For a paragraph
	 * without characters, only caretAfter decides.
	 */
	public final boolean isAtParagraphStart() {
		NodeSequence nodeSequence = getNodeSequence(paragraph, CharNode.class);
		if (nodeSequence != null && nodeSequence.size() != 0){
			return nodeSequence.getNode(0).equals(charNode) && !caretAfter;
		}
		else {
			return caretAfter == false;
		}
	}

	public final void moveToPrevChar() {
		NodeSequence nodeSequence = getNodeSequence(paragraph, CharNode.class);
		if (nodeSequence != null && nodeSequence.size() > 0) {
			int index = nodeSequence.indexOf(charNode);
			charNode = (CharNode) nodeSequence.getNode(index - 1);
		}
	}

	/**
	 * Clears both endpoints first, so when bounds or matrix are missing, showCaret does nothing
	 * and isCaretOutOfBlock reports true.
	 */
	public final void updateCaretPosition() {
		this.caretBottom = null;
		this.caretTop = null;
		if (charNode != null) {
			RectF nodeBounds = getNodeBounds(charNode);
			if (nodeBounds != null) {
				Matrix matrix = getRenderer().getSelection().getMatrix(charNode,
						false);
				if (matrix != null) {
					// A vertical segment spanning the character's box on the chosen edge, mapped
					// by the character's own matrix.
					float originX = caretAfter ? nodeBounds.right
							: nodeBounds.left;
					PointF bottomPoint = new PointF(originX, nodeBounds.bottom);
					PointF topPoint = new PointF(originX, nodeBounds.top);

					this.caretBottom = new PointF();
					this.caretTop = new PointF();
					Helper.mapPoint(bottomPoint.x, bottomPoint.y, matrix, this.caretBottom);
					Helper.mapPoint(topPoint.x, topPoint.y, matrix, this.caretTop);
				}
			}
		} else if (paragraph != null) {
			RectF nodeBounds = getNodeBounds(paragraph);
			if (nodeBounds != null) {
				Matrix matrix = getRenderer().getSelection().getMatrix(
						paragraph, false);
				if (matrix != null) {
					// For a paragraph without a character, the caret's bottom sits one line below
					// the paragraph's top and its top sits one font height above that. With top 0,
					// line height 30 and font height 24, y runs from 6 to 30, shifted right by the
					// paragraph indent.
					float caretHeight = getLineHeight(block);
                    float fontHeight;
					TextSize textSize;
					if (block != null && (textSize = (TextSize) block.getAttribute(TextSize.class)) != null) {
						InkPaint inkPaint = new InkPaint();
						
					    float values[] = new float[9];
					    Matrix drawMatrix = new Matrix();
					    if(getRenderer() != null){
		                    getRenderer().getDrawMatrix(drawMatrix);
		                    drawMatrix.getValues(values);
		                    // values[0] is the view matrix x scale. Dividing the density by it keeps
		                    // the measured font height fixed under zoom: density 2 at zoom 2 gives
		                    // a scale of 1.
		                    float scale = view.getDensity()/values[0];
							inkPaint.setScale(scale);
					    }else{
					    	inkPaint.setScale(view.getDensity());
					    }
						float size = textSize.getSize();
						inkPaint.setTextSize(size);
						Paint.FontMetrics fontMetrics = inkPaint.getFontMetrics();
						// Font height is ascent plus descent, both taken as magnitudes because
						// ascent is negative.
						fontHeight = Math.abs(fontMetrics.ascent) + Math.abs(fontMetrics.descent);
					} else {
						fontHeight = defaultFontHeight;
					}
					
                    float indent = 0;
                    TextIndent textIndent;
                    if (paragraph != null && (textIndent = (TextIndent) paragraph.getAttribute(TextIndent.class)) != null) {
                        indent = textIndent.getIndent();
                    }

					PointF bottomPoint = new PointF(nodeBounds.left + indent, nodeBounds.top
							+ caretHeight);
					PointF topPoint = new PointF(nodeBounds.left + indent, nodeBounds.top
							+ caretHeight - fontHeight);
					this.caretBottom = new PointF();
					this.caretTop = new PointF();
					Helper.mapPoint(bottomPoint.x, bottomPoint.y, matrix, this.caretBottom);
					Helper.mapPoint(topPoint.x, topPoint.y, matrix, this.caretTop);
				}
			}
		}

	}
	
	public final void setCaretEnabled(boolean enabled) {
		caretEnabled = enabled;
	}

	/**
	 * Each call re-maps caretTop and caretBottom in place by the draw matrix. The drawable goes on
	 * canvas layer 3, and ticks start immediately and repeat every 500 ms.
	 */
	public final void showCaret() {
		if (!caretEnabled || caretTop == null || caretBottom == null) {
			return;
		}

		if (caret == null) {
			caret = new CaretDrawable(InkPaint.textScale);
		}

		Matrix matrix = new Matrix();
		getRenderer().getDrawMatrix(matrix);
		Helper.mapPoint(caretBottom.x, caretBottom.y, matrix, caretBottom);
		Helper.mapPoint(caretTop.x, caretTop.y, matrix, caretTop);

		caret.setEndpoints(caretBottom, caretTop);
		if (!caretShown) {
			if (view != null) {
				view.getInkCanvas().addDrawable(3, caret);
			}
			if (blinkTask == null) {
				blinkTask = new TimerTask() {
					public void run() {
						blinkHandler.sendEmptyMessage(0);
					}
				};
			}
			if (blinkTimer == null) {
				blinkTimer = new Timer();
				blinkTimer.schedule(blinkTask, 0, 500);
			}
			caretShown = true;
		}
	}
	
	public final PointF getCaretTop(){
		return this.caretTop;
	}

	/**
	 * Cancels the timer and task so the next showCaret creates new ones, since a cancelled Timer
	 * cannot be scheduled again.
	 */
	public final void hideCaret() {
		blinkOn = false;
		if (blinkTimer != null) {
			blinkTimer.cancel();
			blinkTimer = null;
		}
		if (blinkTask != null) {
			blinkTask.cancel();
			blinkTask = null;
		}
		if (caret != null) {
			view.getInkCanvas().removeDrawableFromLayer(3, caret);
			caretShown = false;
		}
	}

	/**
	 * Dropping the drawable makes the next showCaret build a new one with the current
	 * InkPaint.textScale.
	 */
	public final void releaseCaret() {
		hideCaret();
		caret = null;
	}

	/**
	 * Maps the stored endpoints back through the inverse of the block's matrix and checks them
	 * against the block's bounds. Any missing block, renderer, bounds or endpoint counts as
	 * outside.
	 */
	public final boolean isCaretOutOfBlock() {
		if (block == null) {
			return true;
		}
		InkRenderer renderer = getRenderer();
		if (renderer == null) {
			return true;
		}
		RectF rectF = getNodeBounds(block);
		if (rectF == null || caretBottom == null || caretTop == null) {
			return true;
		}
		Matrix matrix = renderer.getSelection().getMatrix(block, false);
		Matrix invert = new Matrix();
		matrix.invert(invert);
		PointF bottomPoint = new PointF();
		PointF topPoint = new PointF();
		Helper.mapPoint(caretBottom.x, caretBottom.y, invert, bottomPoint);
		Helper.mapPoint(caretTop.x, caretTop.y, invert, topPoint);

		float minX = bottomPoint.x > topPoint.x ? topPoint.x : bottomPoint.x;
		float maxX = bottomPoint.x > topPoint.x ? bottomPoint.x : topPoint.x;
		return !(minX >= rectF.left && maxX <= rectF.right && topPoint.y >= rectF.top
				&& bottomPoint.y <= rectF.bottom);
	}

	/**
	 * Lowers the block's scroll offset by one line height, for example from 0 to -20 with a line
	 * height of 20. The offset is stored as a new attribute on the block's renderer.
	 */
	public final void adjustScroll() {
		if (block == null) {
			return;
		}
		InkRenderer renderer = getRenderer();
		if (renderer == null) {
			return;
		}
		GraphicsNodeRenderer nodeRenderer = renderer.getRenderer(block);
		if (nodeRenderer == null) {
			return;
		}
		TextBlockScroll scroll = (TextBlockScroll) nodeRenderer.getAttribute(TextBlockScroll.class);
		float offset = scroll != null ? scroll.getOffset() : 0;
		float lineHeight = getLineHeight(block);
		nodeRenderer.addAttribute(new TextBlockScroll(offset - lineHeight));
	}

	// Properties.
	public final TextBlockNode getBlock() {
		return block;
	}

	public final ParagraphNode getParagraph() {
		return paragraph;
	}

	/**
	 * Clearing the character sends updateCaretPosition down the paragraph branch.
	 */
	public final void setParagraph(ParagraphNode node) {
		paragraph = node;
		charNode = null;
	}

	public final CharNode getChar() {
		return charNode;
	}

	public final void setChar(CharNode node) {
		charNode = node;
	}

	public final boolean isCaretBefore() {
		return !caretAfter;
	}

	public final void setCaretAfter(boolean caretAfter) {
		this.caretAfter = caretAfter;
	}
	
	/**
	 * Needs a non-null block. It takes the block's last character and its parent paragraph; if
	 * that parent is not a paragraph or there are no characters, it takes the first paragraph and
	 * leaves charNode unchanged.
	 */
	private void resolveParagraph() {
		NodeSequence list = block.flattenOfClass(CharNode.class);
		if (list != null && list.size() > 0) {
			CharNode ch = (CharNode) list.getNode(list.size() - 1);
			CompositeGraphicsNode parent = ch.getParent();
			if (parent != null && parent instanceof ParagraphNode) {
				paragraph = (ParagraphNode) parent;
				charNode = ch;
			}
			
		}
		if (paragraph == null) {
			paragraph = (ParagraphNode) findFirstNode(block, ParagraphNode.class);
		}
	}

	/**
	 * Returns the first node of the given class in the node's flattened tree, or null for
	 * non-flattenable nodes or no match.
	 */
	private static Object findFirstNode(GraphicsNode node, Class<?> clazz) {
		if (node instanceof Flattenable) {
			NodeSequence list = ((Flattenable) node)
					.flattenOfClass(clazz);
			if (list != null && list.size() > 0) {
				return list.getNode(0);
			}
		}
		return null;
	}

	private static NodeSequence getNodeSequence(
			GraphicsNode node, Class<?> clazz) {
		if (node instanceof Flattenable) {
			return ((Flattenable) node)
					.flattenOfClass(clazz);
		} else {
			return null;
		}
	}

	private void clearSelection() {
		block = null;
		paragraph = null;
		charNode = null;
	}

	private InkRenderer getRenderer() {
		return view != null ? view.getEditor().getRenderer() : null;
	}
	
	/**
	 * Calls reset on the renderer before asking for the node renderer's bounds.
	 */
	private RectF getNodeBounds(GraphicsNode node){
		RectF bounds = null;
		InkRenderer renderer = getRenderer();
		if (renderer != null) {
			renderer.reset();
			GraphicsNodeRenderer nodeRenderer = renderer.getRenderer(node);
			if (nodeRenderer != null) {
				bounds = nodeRenderer.getBounds(true);
			}
		}
		return bounds;
	}
	
	/**
	 * Takes the value returned by the laid-out block's getWidth, and falls back to
	 * defaultLineHeight when there is no block, renderer or layout.
	 */
	private float getLineHeight(TextBlockNode block){
		if(block == null){
			return defaultLineHeight;
		}
		InkRenderer renderer = getRenderer();
		if (renderer != null) {
			LayoutInfo layoutInfo = renderer.layoutTextBlock(block);
			return layoutInfo == null ? defaultLineHeight : layoutInfo.getWidth();
		}else{
			return defaultLineHeight;
		}
	}

}
