/*
 * Lays out and draws a rectangular block of paragraphs. prepare gives each paragraph child the
 * usable width and then lets the superclass prepare. When the layout is dirty, it stacks the
 * layoutable children top to bottom from the padding corner, shifted by any scroll offset. Bounds,
 * path and matrix are cached behind flag bits: the bounds span the layout rect's size at the local
 * origin, and the matrix moves that origin to the layout rect's corner. Line queries map a
 * block-wide line index to a paragraph, and to a line within it, by summing paragraph line counts.
 */
package com.elnovex.eink.renderer.impl;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.NodeSequence;
import com.elnovex.eink.renderer.GraphicsNodeRenderer;
import com.elnovex.eink.renderer.LayoutInfo;
import com.elnovex.eink.renderer.Layoutable;
import com.elnovex.eink.style.InkPaint;
import com.elnovex.eink.style.LayoutRectF;
import com.elnovex.eink.style.Padding;
import com.elnovex.eink.style.ParagraphLayoutWidth;
import com.elnovex.eink.style.TextBlockBackground;
import com.elnovex.eink.style.TextBlockScroll;

import java.util.List;
import java.util.ListIterator;

/**
 * Text block renderer implementation.
 * 
 */
public class TextBlockNodeRI extends LayoutGraphicNodeRenderer implements LayoutInfo {
    private Matrix matrix;
    private RectF blockBounds;
    private Path blockPath;
    /**
     * Background used when no TextBlockBackground attribute is present.
     */
    private static final Integer defaultBackground = 0xfffef8e5;
    /**
     * Overwritten by every call to getHeight.
     */
    private float height = 0.0f;

    TextBlockNodeRI(GraphicsNode node) {
        super(node);
    }

	@Override
	public final void prepare() {
		RectF layoutRect = getLayoutRect();
		RectF padding = getPaddingRect();
		float layoutWidth = 0.0f;
		if (layoutRect != null && padding != null) {
			// The usable width leaves out horizontal padding: a layout width of 600 with padding
			// 20 on the left and 20 on the right gives 560. Without a layout rect the width stays
			// 0.
			layoutWidth = layoutRect.width() - padding.left - padding.right;
		}
		
		List<GraphicsNodeRenderer> children = getChildren();
		for (GraphicsNodeRenderer child : children) {
			if (child instanceof ParagraphNodeRI) {
				// Set before super.prepare so the paragraphs measure against this width. It goes
				// to the child's addAttribute, so this block's own layout is not invalidated here.
				child.addAttribute(new ParagraphLayoutWidth(layoutWidth));
			}
		}
		super.prepare();

		if (isLayoutDirty()) {
			float x = 0;
			float y = 0;
			RectF rect = getPaddingRect();
			x += rect.left;
			y += rect.top;
			ListIterator<GraphicsNodeRI> iter = childIterator();
			while (iter.hasNext()) {
				GraphicsNodeRI child = iter.next();
				if (child instanceof Layoutable) {
					Layoutable r = (Layoutable) child;
					TextBlockScroll scroll = (TextBlockScroll) getAttribute(TextBlockScroll.class);
					float offset = scroll == null ? 0 : scroll.getOffset();
					// Every child's y is shifted by the same scroll offset. Example: padding top
					// 10, offset -50 and child heights 30 and 40 give y positions -40 and -10.
					r.setPosition(x, y + offset);
					y += r.getHeight();
				}
			}
			clearLayoutDirty();
		}
	}

    @Override
    public final void addAttribute(Object attr) {
        super.addAttribute(attr);

        // Any new attribute can change sizes, so the layout of this block and of its children are
        // both marked for recomputation.
        invalidateLayout();
        invalidateChildLayouts();
    }

    /**
     * Returns a bounds in local coordinate system that use {@link #matrix} mapped to parent RI's coordinate
     * system.
     */
    @Override
    public RectF getLocalBounds() {
        // 0x1000000: bounds need to be recomputed
        if ((flags & 0x1000000) != 0) {
            GraphicsNode compositeNode = getCompositeNode();
            if (compositeNode != null) {
                RectF layoutRect = getLayoutRect();

                if (layoutRect == null) {
                    blockBounds = super.getLocalBounds();
                } else {
                    if (blockBounds == null) {
                        // Bounds start at the local origin, and getMatrix supplies the layout
                        // rect's left and top. The same RectF is reused, so a caller holding an
                        // earlier result sees it change.
                        blockBounds = new RectF(0, 0, layoutRect.width(), layoutRect.height());
                    } else {
                        blockBounds.set(0, 0, layoutRect.width(), layoutRect.height());
                    }
                }
            } else {
                // Without a composite node there are no bounds, and getPath then returns null as
                // well.
                blockBounds = null;
            }
            flags &= ~0x1000000;
        }
        return blockBounds;
    }

    @Override
    protected final Matrix getMatrix() {
        // 0x8000000: matrix needs to be recomputed
        if ((flags & 0x8000000) != 0) {
            RectF layoutRect = getLayoutRect();

            /*
             * Ensure that null local matrix will not be propagated to parent.
             */
            Matrix localMatrix = super.getMatrix();
            // Copying keeps preTranslate from changing the superclass matrix, and a new identity
            // Matrix is used when the superclass has none.
            Matrix mat = localMatrix != null ? new Matrix(localMatrix) : new Matrix();
            if (layoutRect != null) {
                // preTranslate applies the layout offset before the inherited transform: with a
                // layout rect at left 100 and top 50, local (0,0) maps to the inherited matrix
                // applied to (100,50).
                mat.preTranslate(layoutRect.left, layoutRect.top);
            }

            this.matrix = mat;

            flags &= ~0x8000000;
        }
        return this.matrix;
    }

    @Override
    public final Path getPath() {
        // 0x2000000: path needs to be recomputed
        if ((flags & 0x2000000) != 0) {
            RectF bounds = getLocalBounds();
            if (bounds != null) {
                if (blockPath == null) {
                    blockPath = new Path();
                } else {
                    // rewind clears the reused path before the new rectangle is added.
                    blockPath.rewind();
                }
                blockPath.addRect(bounds.left, bounds.top, bounds.right, bounds.bottom, Path.Direction.CW);
            } else {
                blockPath = null;
            }
            flags &= ~0x2000000;
        }
        return blockPath;
    }

    /**
     * draw background of text block, clipped to content bounds.
     */
    @Override
    protected final void drawContent(Canvas g, InkPaint paint) {
        // save and restore bound the clip, which also limits the children drawn by
        // super.drawContent.
        g.save();

        Integer color = getBackgroundColor();
        // A TextBlockBackground holding null turns off both the fill and the clip.
        if (color != null) {
            RectF bounds = getLocalBounds();

            g.clipRect(bounds);
            Paint bgPaint = new Paint();
            bgPaint.setColor(color);
            g.drawRect(bounds, bgPaint);
        }
        super.drawContent(g, paint);
        g.restore();
    }

    protected Integer getBackgroundColor() {
        Integer color = defaultBackground;
        TextBlockBackground backgroundAttr = (TextBlockBackground) getAttribute(TextBlockBackground.class);
        if (backgroundAttr != null) {
            color = backgroundAttr.getColor();
        }
        return color;
    }

    /**
     * Returns the paragraph that holds the block line index, or null past the last line. lineno
     * starts at -1 so that it holds the zero-based index of the last line counted. Example: with
     * paragraphs of 3 and 2 lines and index 4, lineno becomes 2 and then 4, so the second
     * paragraph is returned. Every child is cast to ParagraphNodeRI.
     */
    private ParagraphNodeRI getParagraphAt(int index) {

        ParagraphNodeRI retval = null;
        int lineno = -1;
        for (ListIterator<GraphicsNodeRI> iter = childIterator(); iter.hasNext();) {
            ParagraphNodeRI para = (ParagraphNodeRI) iter.next();
            lineno += para.getLineCount();
            if (lineno >= index) {
                retval = para;
                break;
            }
        }

        return retval;
    }

    /**
     * Converts a block line index to a line index within its paragraph, or -1 when it is out of
     * range. Example: with paragraphs of 3 and 2 lines and index 4, lineno reaches 5 at the second
     * paragraph, giving 4 - (5 - 2) = 1.
     */
    private int getOffsetInParagraph(int index) {
        int retval = -1;
        int lineno = 0;
        for (ListIterator<GraphicsNodeRI> iter = childIterator(); iter.hasNext();) {
            ParagraphNodeRI para = (ParagraphNodeRI) iter.next();
            lineno += para.getLineCount();
            if (lineno >= index + 1) {
                retval = index - (lineno - para.getLineCount());
                break;
            }
        }
        return retval;
    }

    @Override
    public final float getWidth() {
        float width = 0;
        // With index -1, both helpers pick the first paragraph and a line index of -1, which is
        // passed to getLineWidth unchanged.
        ParagraphNodeRI paragraph = getParagraphAt(-1);
        if (paragraph != null) {
            width = paragraph.getLineWidth(getOffsetInParagraph(-1));
        }
        return width;
    }

    @Override
    public final NodeSequence getLine(int index) {
        NodeSequence line = null;
        ParagraphNodeRI paragraph = getParagraphAt(index);
        if (paragraph != null) {
            line = paragraph.getLineSequence(getOffsetInParagraph(index));
        }
        return line;
    }

    @Override
    public final int getLineCount() {
        int count = 0;
        for (ListIterator<GraphicsNodeRI> iter = childIterator(); iter.hasNext();) {
            ParagraphNodeRI para = (ParagraphNodeRI) iter.next();
            if (para != null) {
                count += para.getLineCount();
            }
        }
        return count;
    }

    @Override
    public final float getHeight() {
    	height = 0.0f;
    	List<GraphicsNodeRenderer> children = getChildren();
    	for (GraphicsNodeRenderer child : children) {
    		// Every child is cast to Layoutable; the sum leaves out padding and scroll offset.
    		Layoutable layoutable = (Layoutable) child;
    		height += layoutable.getHeight();
    	}
        return height;
    }
    
    private RectF getPaddingRect() {
    	RectF rect = new RectF();
    	Padding padding = (Padding) getAttribute(Padding.class);
    	if (padding != null) {
    		// Returns the attribute's own RectF, so edits to the result change the attribute.
    		rect = padding.getPadding();
    	}
    	return rect;
    }
    
    /**
     * Null when no LayoutRectF attribute is set, which triggers the fallbacks in prepare,
     * getLocalBounds and getMatrix.
     */
    private RectF getLayoutRect() {
    	LayoutRectF rectInfo = (LayoutRectF) getAttribute(LayoutRectF.class);
    	return rectInfo == null ? null : rectInfo.getRect();
    }
}
