/*
 * Wraps a ScrawlBoard as an Android Drawable that also acts as a View.OnTouchListener. Touches
 * from the host view and drawing both go to the board, and alpha and the color filter are set on
 * the board's paint. The board is built with the stylus eraser off and cache flag 2. Its
 * handwriting callbacks pass through the protected getTouchFlags, getHoverFlags and
 * getRendererFlags, which forward to an optional external listener or return 0, so a subclass can
 * override them instead of setting a listener.
 */
package com.elnovex.epen.scrawl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.elnovex.epen.StrokesRenderer;

public class ScrawlDrawable extends Drawable implements View.OnTouchListener, Scrawl {
	private final ScrawlBoard board;

	private Scrawl$HandwritingEventListener listener;

	public ScrawlDrawable() {
		board = new ScrawlBoard(false, 2);
		// The adapter is installed once and reads the listener field on each call, so
		// setHandwritingEventListener can change it later, including back to null.
		board.setHandwritingEventListener(new Scrawl$HandwritingEventListener() {

			@Override
			public int getTouchFlags(final MotionEvent event) {
				return ScrawlDrawable.this.getTouchFlags(event);
			}

			@Override
			public int getRendererFlags(final StrokesRenderer r) {
				return ScrawlDrawable.this.getRendererFlags(r);
			}

			@Override
			public int getHoverFlags(final MotionEvent event) {
				return ScrawlDrawable.this.getHoverFlags(event);
			}
		});
	}

	public final void setPenColor(final int color) {
		board.setPenColor(color);
	}

	public final void setStrokeWidth(final float width) {
		board.setStrokeWidth(width);
	}

	/**
	 * Sets input mode 3, which also lets the board accept finger touches. Eraser strokes in
	 * ScrawlBoard need stylusEraser, which is off for this board.
	 */
	public final void setEraserMode() {
		board.setInputMode(3);
	}

	@Override
	public final void dispose() {
		board.dispose();
	}

	public final void setHandwritingEventListener(final Scrawl$HandwritingEventListener listener) {
		this.listener = listener;
	}

	public static Bitmap getDefaultHandPen(final Context context) {
		return ScrawlBoard.getDefaultHandPen(context);
	}

	public final Drawable asDrawable() {
		return this;
	}

	public final int commit() {
		return board.commit();
	}

	/**
	 * invalidateSelf asks the Drawable's callback to redraw the emptied board.
	 */
	public final void clear() {
		board.clear();
		invalidateSelf();
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(final View view, final MotionEvent event) {
		// Returns the board's result, so the view learns whether the event was consumed.
		return board.onTouch(view, event);
	}

	@Override
	public void draw(final Canvas canvas) {
		board.draw(canvas);
	}

	@Override
	public void setAlpha(final int alpha) {
		// Applied to the paint returned by the board instead of being stored here.
		board.getPaint().setAlpha(alpha);
	}

	@Override
	public void setColorFilter(final ColorFilter cf) {
		board.getPaint().setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		// Reported as TRANSLUCENT because only the stroked areas are painted.
		return PixelFormat.TRANSLUCENT;
	}

	/**
	 * Returns 0 without a listener, so in ScrawlBoard.beginStroke no stroke is skipped and
	 * realtime stays off.
	 */
	protected int getTouchFlags(final MotionEvent event) {
		return listener != null ? listener.getTouchFlags(event) : 0;
	}

	protected int getHoverFlags(final MotionEvent event) {
		return listener != null ? listener.getHoverFlags(event) : 0;
	}

	protected int getRendererFlags(final StrokesRenderer r) {
		return listener != null ? listener.getRendererFlags(r) : 0;
	}
}
