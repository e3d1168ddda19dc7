/*
 * Wraps an off-screen ARGB_8888 bitmap and its canvas, which the board uses as a render cache and
 * draws back onto a view canvas in full or by region. If the bitmap cannot be created, the
 * constructor disposes the partial state, and isAllocated then reports false. The clear methods do
 * nothing once the bitmap is gone. dispose recycles the bitmap and drops both references.
 */
package com.elnovex.epen.scrawl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;

import com.elnovex.util.Disposable;

class ScrawlBoard$Cache implements Disposable {
	private Canvas canvas;
	private Bitmap bitmap;

	private static final Paint clearPaint = new Paint();

	public ScrawlBoard$Cache(final int width, final int height) {
		super();
		try {

			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			canvas = new Canvas(bitmap);
			clearPaint.setStyle(Paint.Style.FILL);
			clearPaint.setColor(Color.TRANSPARENT);
		} catch (IllegalArgumentException ex) {
			// createBitmap throws IllegalArgumentException for sizes of zero or less. The cache is
			// then left unallocated instead of the error reaching the caller.
			dispose();
		}
	}

	public final boolean isAllocated() {
		return bitmap != null;
	}

	public final Canvas getCanvas() {
		return canvas;
	}

	public final void setMatrix(final Matrix matrix) {
		if (canvas != null) {
			canvas.setMatrix(matrix);
		}
	}

	/**
	 * The bitmap is null after a failed allocation or after dispose, so callers check isAllocated
	 * first.
	 */
	public final void drawTo(final Canvas target, final Paint paint) {
		target.drawBitmap(bitmap, 0, 0, paint);
	}

	public final void drawRegion(final Canvas target, final Rect rect, final Paint paint) {
		// The same rect is used as source and destination, so only that region is copied, at the
		// same coordinates.
		target.drawBitmap(bitmap, rect, rect, paint);
	}

	public final void clipAndClear(final int left, final int top, final int right, final int bottom) {
		if (bitmap != null) {
			// The clip applies only to this clear and is restored afterwards.
			canvas.save();
			// Clipping limits the clear to the given rectangle and leaves the rest of the bitmap
			// as it is.
			canvas.clipRect(left, top, right, bottom);
			// CLEAR mode sets the pixels to transparent instead of blending a color over them.
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			canvas.restore();
		}
	}

	public final void clearContent() {
		if (bitmap != null) {
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		}
	}

	@Override
	public final void dispose() {
		canvas = null;
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}
}
