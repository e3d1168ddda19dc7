/*
 * Measures and draws one handwritten word's text as a single block that a layout parent places
 * through setPosition. prepare measures width and height with the cached paint whenever the node
 * has changed, then marks bounds and path stale. getLocalBounds turns those sizes into a rectangle
 * at the origin, drawContent writes the text inside it, and getMatrix appends the layout offset
 * after any transform attributes.
 */
package com.elnovex.eink.renderer.impl;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.HandwritingTextNode;
import com.elnovex.eink.renderer.CompositeGraphicsNodeRenderer;
import com.elnovex.eink.renderer.Layoutable;
import com.elnovex.eink.style.InkPaint;

public class HandwritingWordNodeRI extends CompositeGraphicsNodeRI implements
		Layoutable {
	private float offsetX;
	private float offsetY;
	private Matrix matrix;
	private Path wordPath;
	private float textWidth = -1;
	private float textHeight = -1;
	private RectF wordBounds;
	// set by setNode() during super construction, so no initializer here
	private boolean textDirty;

	HandwritingWordNodeRI(GraphicsNode node) {
		super(node);
	}

	@Override
	public final void setNode(GraphicsNode node) {
		super.setNode(node);
		textDirty = true;

	}

	/**
	 * A changed word may measure differently, so a layout parent is asked to redo its layout.
	 */
	@Override
	protected final void updateNode(GraphicsNode node) {
		super.updateNode(node);
		CompositeGraphicsNodeRenderer renderer = getParent();
		if (renderer instanceof LayoutGraphicNodeRenderer) {
			((LayoutGraphicNodeRenderer) renderer).invalidateLayout();
		}
	}
		
	
	
	@Override
	public final Path getPath() {
        if ((flags & 0x2000000) != 0) {
        	// update
	        RectF bounds = getLocalBounds();
	        if (bounds != null) {
	        	if (wordPath == null) {
	        		wordPath = new Path();
	        	} else {
	        		wordPath.rewind();
	        	}
	        	wordPath.addRect(bounds.left, bounds.top, bounds.right, bounds.bottom, Path.Direction.CW);
	        } else {
	        	wordPath = null;
	        }
	        // mark valid
	        flags &= ~0x2000000;
        }
        return wordPath;
	}

	/**
	 * Width and height stay -1 until this first runs. Null text gives a zero-size word, and bounds
	 * and path are marked stale so they pick up the new size.
	 */
	@Override
	public final void prepare() {
		if (textDirty) {
			InkPaint paint = getPaint();
			HandwritingTextNode htnode = (HandwritingTextNode) getCompositeNode();

			String string = htnode.getCharNode().getText();

			if (string != null) {

				textWidth = paint.measureText(string);

				textHeight = paint.getTextHeight();

			} else {
				textWidth = 0;
				textHeight = 0;
			}
            textDirty = false;
            flags |= 0x1000000 | 0x2000000;
		}

	}

	@Override
	public final void setPosition(float x, float y) {
		offsetX = x;
		offsetY = y;
		markTransformDirty();
	}

	/**
	 * The offset is post-translated, so it applies after the transforms: with scale 2 and offset
	 * 10,5 the point 1,1 lands at 12,7. A new Matrix is built, so the one from super is left
	 * unchanged.
	 */
	@Override
	protected final Matrix getMatrix() {
		if ((flags & 0x8000000) != 0) {
			Matrix mm = super.getMatrix();
			Matrix m;
			if (mm != null) {
				m = new Matrix(mm);
			} else {
				m = new Matrix();
			}
			m.postTranslate(offsetX, offsetY);
			matrix = m;
			flags &= ~0x8000000;
		}
		return matrix;
	}

	@Override
	protected final void drawContent(Canvas canvas, InkPaint paint) {
		HandwritingTextNode htnode = (HandwritingTextNode) getCompositeNode();
		String string = htnode.getCharNode().getText();
		if (string != null && !string.isEmpty()) {
			float h = paint.getTextHeight();
			float d = paint.getTextSpacingBottom();
			float scale = 0.80f;
			// Baseline sits at 0.8 of the text height below the top. A height of 20 puts it 16
			// below. wordBounds is filled by getLocalBounds, which draw calls first.
			canvas.drawText(string, wordBounds.left, wordBounds.top + h * scale, paint);
		}
	}

	/**
	 * Bounds always start at 0,0, and the word's placement comes only from the matrix.
	 */
	@Override
	public final RectF getLocalBounds() {
		if ((flags & 0x1000000) != 0) {
			RectF bounds = new RectF();
			bounds.set(0, 0, textWidth, textHeight);

			wordBounds = bounds;
            flags &= ~0x1000000;
		}
		return wordBounds;
	}

	@Override
	public final float getWidth() {
		return textWidth;
	}

	@Override
	public final float getHeight() {
		return textHeight;
	}
}
