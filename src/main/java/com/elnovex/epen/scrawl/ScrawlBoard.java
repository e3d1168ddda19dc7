/*
 * Collects finished pen strokes as StrokesRenderer objects and draws them under the live stroke
 * that the superclass handles, optionally through a view matrix. Input flows from beginStroke
 * through continueStroke to onStrokeUpdated and onStrokeFinished. A drawn stroke becomes a new
 * renderer appended to renderers, while an eraser stroke removes each renderer whose outline meets
 * the eraser path. Listener flags can skip strokes, force erasing or switch realtime mode. An
 * optional frontCache holds all renderers and is re-rendered when dirty is set, while an optional
 * backCache holds the live stroke. Both caches need setSize with positive sizes first. Renderers
 * are stored in content coordinates: matrix maps them to the view, and inverseMatrix maps back.
 */
package com.elnovex.epen.scrawl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.MotionEvent;
import android.view.View;

import com.elnovex.epen.StrokesFactory;
import com.elnovex.epen.StrokesRenderer;
import com.elnovex.resource.Res;

import java.util.ArrayList;
import java.util.Iterator;

public class ScrawlBoard extends StrokeBoard implements Scrawl {

	/**
	 * Typed seed for toArray, so getRenderers returns a StrokesRenderer[].
	 */
	private static final StrokesRenderer[] EMPTY_RENDERERS = new StrokesRenderer[0];

	/**
	 * Renderers in drawing order. Later entries are drawn on top and are checked first when
	 * erasing.
	 */
	private final ArrayList renderers = new ArrayList();

	/**
	 * Surface size from setSize. While it is zero, beginStroke creates no backCache.
	 */
	private int width = 0;
	private int height = 0;

	/**
	 * Set whenever renderers, the matrix or frontCache change so that frontCache is re-rendered on the next
	 * draw.
	 */
	private boolean dirty = false;

	private boolean touchEnabled = true;

	/**
	 * Bit flags passed to ScrawlUtils.setContentMode. When the board is empty, bit 0x1000 makes
	 * addRenderers transform the incoming renderers instead of keeping the transform as matrix.
	 */
	private int contentMode = 0;

	/**
	 * Raised whenever renderer content changes and lowered only by clearNeedsRedraw.
	 */
	private boolean needsRedraw = false;

	/**
	 * Content-to-view transform, or null for none. setMatrix keeps inverseMatrix in step with it.
	 */
	private Matrix matrix;

	/**
	 * Content region from the last addRenderers, kept only while a matrix is in effect or when the
	 * board was empty. A new stroke drawn under a matrix while it is set bakes the matrix in and
	 * clears it.
	 */
	private RectF clipRect;

	private final Matrix inverseMatrix = new Matrix();

	private int penMode = 0;
	private float strokeWidth = 3f;
	/**
	 * Pen width given to the superclass during eraser strokes in place of strokeWidth.
	 */
	private float eraserWidth = 10f;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private boolean erasing = false;

	private ScrawlBoard$Cache backCache;
	private ScrawlBoard$Cache frontCache;

	/**
	 * Cache bits from the constructor. Bit 1 or bit 2 lets setSize create frontCache, and bit 2
	 * also lets beginStroke create backCache when there is no frontCache.
	 */
	private int flags;

	/**
	 * When false, no stroke erases, whatever the tool type or listener flags.
	 */
	private final boolean stylusEraser;

	private Scrawl$HandwritingEventListener handwritingListener;

	public ScrawlBoard(final boolean stylusEraser, final int flags) {
		setPenColor(Color.BLACK);
		this.flags = flags;
		this.stylusEraser = stylusEraser;
	}

	public final float getStrokeWidth() {
		return strokeWidth;
	}

	public final void setStrokeWidth(final float width) {
		strokeWidth = width;
	}

	/**
	 * penMode is kept here so that beginStroke can restore it after an eraser stroke switches the
	 * superclass to mode 0.
	 */
	@Override
	public final void setInputMode(final int mode) {
		super.setInputMode(mode);
		this.penMode = mode;
	}

	@Override
	public final void setHandPen(final int mode, final Bitmap pen) {
		super.setHandPen(mode, pen);
		this.penMode = mode;
	}

	public final void setMatrix(final Matrix matrix) {
		// Matrices are compared by reference, so passing the same Matrix object again after
		// changing it does nothing. With null, inverseMatrix keeps its old value, but it is read
		// only while matrix is non-null.
		if (this.matrix != matrix) {
			this.matrix = matrix;
			if (matrix != null) {
				this.matrix.invert(inverseMatrix);
			}
			dirty = true;
			if (frontCache != null) {
				frontCache.setMatrix(this.matrix);
			}
		}
	}

	public final void clearNeedsRedraw() {
		needsRedraw = false;
	}

	/**
	 * Union of each renderer's outline bounds in content coordinates, cut to clipRect when one is
	 * set. A single scratch RectF is reused for every renderer.
	 */
	public final RectF getBounds() {
		final RectF bounds = new RectF();
		final RectF rect = new RectF();
		for (final Iterator i = renderers.iterator(); i.hasNext();) {
			final StrokesRenderer r = (StrokesRenderer) i.next();
			bounds.union(r.getDirtyRect(rect));
		}
		if (clipRect != null) {
			bounds.intersect(clipRect);
		}
		return bounds;
	}

	public final void setHandwritingEventListener(final Scrawl$HandwritingEventListener listener) {
		handwritingListener = listener;
	}

	public static Bitmap getDefaultHandPen(final Context context) {
		return Res.getBitmap("/com/elnovex/epen/res", "brush.png");
	}

	public final StrokesRenderer[] getRenderers() {
		return (StrokesRenderer[]) renderers.toArray(EMPTY_RENDERERS);
	}

	/**
	 * The eraser path is first mapped into content coordinates and turned into a Region clipped to
	 * its own bounds. Each renderer is checked from last to first, so removing one does not shift
	 * the indices still to be visited. quickReject rules out renderers by their bounds, and the
	 * rest are hit if their outline region still overlaps the eraser region.
	 */
	private void eraseStrokes(final View view, Path path) {
		boolean needUpdate = false;

		if (renderers.size() > 0) {
			if (matrix != null) {
				final Path newPath = new Path();
				path.transform(inverseMatrix, newPath);
				path = newPath;
			}

			final RectF bounds = new RectF();

			path.computeBounds(bounds, false);
			final Region pathRegion = new Region();
			// The +1 keeps the last column and row of pixels after the fractional edges are cut
			// off, e.g. a right edge of 10.7 becomes 11 instead of 10.
			pathRegion.set((int) bounds.left, (int) bounds.top, (int) bounds.right + 1,
					(int) bounds.bottom + 1);
			pathRegion.setPath(path, pathRegion);

			// Reused for every renderer. setPath clips the outline to the eraser region, so op
			// reports true only when the two overlap.
			final Region r1 = new Region(0, 0, width, height);
			for (int i = renderers.size() - 1; i >= 0; i--) {
				final StrokesRenderer r = (StrokesRenderer) renderers.get(i);
				r.getDirtyRect(bounds);
				if (!pathRegion.quickReject((int) bounds.left, (int) bounds.top,
						(int) bounds.right, (int) bounds.bottom)) {

					r1.setPath(r.getOutline(), pathRegion);
					if (r1.op(pathRegion, Region.Op.INTERSECT)) {
						// This renderer is hit by the eraser
						needUpdate = true;
						renderers.remove(i);
					}
				}
			}

			// However many renderers are removed, a pass causes at most one full frontCache
			// re-render and one invalidate.
			if (needUpdate) {
				dirty = true;
				needsRedraw = true;
				view.invalidate();
			}
		}
	}

	private void drawRenderers(final Canvas canvas) {
		for (final Iterator i = renderers.iterator(); i.hasNext();) {
			final StrokesRenderer r = (StrokesRenderer) i.next();
			r.draw(canvas, paint);
		}
	}

	/**
	 * With frontCache, the committed renderers come from the cache, whose canvas already carries
	 * the matrix. The live stroke is drawn by the superclass into backCache, and only dirtyRect of
	 * it is copied to the target. Without caches, the renderers are drawn through matrix directly,
	 * with the live stroke drawn on top.
	 */
	@Override
	public final void draw(final Canvas canvas) {
		if (frontCache != null) {
			// frontCache is re-rendered in full only after renderers, the matrix or the cache changed.
			if (dirty) {

				// Render into frontCache
				if (dirty && frontCache != null) {
					frontCache.clearContent();
					drawRenderers(frontCache.getCanvas());
					dirty = false;
				}
			}
			// Draw frontCache
			frontCache.drawTo(canvas, paint);
			if (backCache != null) {
				super.draw(backCache.getCanvas());
				backCache.drawRegion(canvas, dirtyRect, paint);
			} else {
				super.draw(canvas);
			}
		} else {
			if (matrix != null) {
				canvas.save();
				canvas.concat(matrix);
			}
			drawRenderers(canvas);

			if (matrix != null) {
				canvas.restore();
			}
			super.draw(canvas);
		}
	}

	/**
	 * Stops any stroke in progress and returns 0 either way.
	 */
	public final int commit() {
		if (isDrawing()) {
			stopDrawing();
			return 0;
		} else {
			return 0;
		}
	}

	/**
	 * The stroke in progress is stopped before renderers is emptied. dirty makes the next draw
	 * wipe frontCache.
	 */
	@Override
	public final void clear() {
		commit();
		renderers.clear();
		dirty = true;
		super.clear();
	}

	/**
	 * releaseCaches also resets width and height to 0, so caches come back only after another
	 * setSize.
	 */
	@Override
	public final void dispose() {
		clear();
		releaseCaches();
	}

	/**
	 * Wipes the backCache area that is about to be redrawn and clamps the superclass dirtyRect to
	 * the surface, so drawRegion reads only inside the bitmap.
	 */
	@Override
	protected final void onRegionChanged(final int left, final int top, final int right,
			final int bottom) {
		if (backCache != null) {
			backCache.clipAndClear(left, top, right, bottom);
			if (dirtyRect.left < 0) {
				dirtyRect.left = 0;
			}
			if (dirtyRect.top < 0) {
				dirtyRect.top = 0;
			}
			if (dirtyRect.right > this.width) {
				dirtyRect.right = this.width;
			}
			if (dirtyRect.bottom > this.height) {
				dirtyRect.bottom = this.height;
			}
		}
	}

	/**
	 * With a listener, the hover flags of the final event decide the outcome. Without the realtime
	 * bit, or with bit 1 set, the method returns before any final erase pass.
	 */
	@Override
	protected final void onStrokeFinished(final View view, final MotionEvent event,
			final StrokesFactory strokesFactory) {
		if (handwritingListener != null) {
			final int eventFlags = getEventFlags(event);
			// 0x10 asks for realtime rendering, 1 asks to end the current input
			if ((eventFlags & 0x10) == 0) {
				setRealtime(false);
				return;
			}
			if ((eventFlags & 1) != 0) {
				setRealtime(false);
				stopDrawing();
				return;
			}
		}
		if (erasing) {
			eraseStrokes(view, strokesFactory.getOutline());
		}
	}

	/**
	 * With a listener, the renderer is built first so getRendererFlags can veto it. A drawn stroke
	 * is mapped into content coordinates. If clipRect is set, bakeMatrix clears matrix, so the
	 * stroke's view coordinates already equal content coordinates and frontCache is marked dirty.
	 * Otherwise the new strokes are transformed by inverseMatrix and painted straight onto
	 * frontCache, and only their bounds are invalidated. Drawing the new renderer ends by wiping
	 * backCache.
	 */
	@Override
	protected final void onStrokeUpdated(final View view, final StrokesFactory strokesFactory) {
		StrokesRenderer ret = null;
		if (handwritingListener != null) {
			ret = strokesFactory.createRenderer();

			int rendererFlags = 0;
			if (handwritingListener != null) {
				rendererFlags = handwritingListener.getRendererFlags(ret);
			}

			// bit 1 means the stroke is ignored
			if ((rendererFlags & 1) != 0) {
				return;
			}
		}
		if (erasing) {
			eraseStrokes(view, strokesFactory.getOutline());
		} else {
			if (ret == null) {
				ret = strokesFactory.createRenderer();
			}

			boolean shouldDrawDirtyRectDirectly = true;
			if (matrix != null) {
				if (clipRect != null) {
					bakeMatrix();
					clipRect = null;
					view.invalidate();
					shouldDrawDirtyRectDirectly = false;
				} else {
					ret.getStrokes().transform(inverseMatrix);
				}
			}
			needsRedraw = true;
			renderers.add(ret);

			if (shouldDrawDirtyRectDirectly) {
				if (frontCache != null) {
					ret.draw(frontCache.getCanvas(), paint);
				}
				invalidateRect(view, ret.getDirtyRect(new RectF()));
			}

			if (backCache != null) {
				backCache.clearContent();
			}
		}

	}

	/**
	 * Stylus and eraser tools are accepted whenever touch is enabled, a finger only when penMode
	 * is 2 or 3, and any other tool is not. Only the first pointer's tool type is checked.
	 */
	@Override
	protected final boolean accepts(final MotionEvent event) {
		boolean ret = false;
		if (touchEnabled) {
			switch (event.getToolType(0)) {
			case MotionEvent.TOOL_TYPE_STYLUS:
			case MotionEvent.TOOL_TYPE_ERASER:
				ret = true;
				break;
			case MotionEvent.TOOL_TYPE_FINGER:
				ret = (penMode == 2 || penMode == 3);
				break;
			default:
				break;
			}
		}
		return ret;
	}

	@Override
	protected final boolean beginStroke(final View view, final MotionEvent event) {

		boolean ret = false;

		int eventFlags = 0;
		if (handwritingListener != null) {
			eventFlags = handwritingListener.getTouchFlags(event);
		}
		// The low four bits select the render mode: 1 ignores the stroke,
		// 3 erases, 0 erases only with the eraser tool
		if ((eventFlags & 0xf) == 1) {
			ret = false;
		} else {

			boolean realtime = false;

			boolean eraser = false;
			// Without stylusEraser, even render mode 3 or the eraser tool draws a normal stroke.
			if (stylusEraser) {
				if ((eventFlags & 0xf) == 3) {
					eraser = true;
				} else if ((eventFlags & 0xf) == 0
						&& event.getToolType(0) == MotionEvent.TOOL_TYPE_ERASER) {
					eraser = true;
				}
			}

			// An eraser stroke puts the superclass in input mode 0 at eraserWidth. The normal
			// branch restores penMode and strokeWidth, which is why this class keeps them
			// separately.
			if (eraser) {
				realtime = true;
				setRealtime(realtime);
				setPaused(true);
				erasing = true;
				super.setPenWidth(eraserWidth);
				super.setInputMode(0);
			} else {
				setPaused(false);
				erasing = false;
				// backCache is created on the first drawn stroke once a positive size is known and
				// either frontCache exists or flag bit 2 is set. If allocation fails, both caches
				// are released and the size goes back to 0, so no new attempt is made until
				// setSize.
				if (touchEnabled && (frontCache != null || (flags & 2) != 0)
						&& backCache == null && height > 0 && width > 0) {
					backCache = new ScrawlBoard$Cache(width, height);
					if (!backCache.isAllocated()) {
						releaseCaches();
					}
				}
				super.setInputMode(penMode);
				super.setPenWidth(strokeWidth);
				realtime = ((eventFlags & 0x10) != 0);
				setRealtime(realtime);
			}
			ret = super.beginStroke(view, event);
		}

		return ret;
	}

	@Override
	protected final boolean continueStroke(final View view, final MotionEvent event) {
		// Realtime can only be turned off during a stroke, not on. Once an event lacks the
		// realtime bit, realtime stays off for the rest of that stroke.
		if (isRealtime() && handwritingListener != null) {
			if ((getEventFlags(event) & 0x10) == 0) {
				setRealtime(false);
			}
		}
		return super.continueStroke(view, event);
	}

	/**
	 * Hover flags also serve as the per-event flags while a stroke is in progress. Without a
	 * listener the result is 0.
	 */
	private int getEventFlags(final MotionEvent event) {
		return handwritingListener == null ? 0
				: handwritingListener.getHoverFlags(event);
	}

	private void releaseCaches() {
		if (backCache != null) {
			backCache.dispose();
			backCache = null;
		}
		if (frontCache != null) {
			frontCache.dispose();
			frontCache = null;
		}
		width = 0;
		height = 0;
	}

	/**
	 * Sizes of zero or less release both caches. Otherwise frontCache is rebuilt only when flag
	 * bit 1 or 2 is set and either the size changed or no cache exists. For example, with flags 2,
	 * a first setSize(100, 50) allocates the cache and sets dirty, and repeating it changes
	 * nothing. width and height are stored even when allocation fails.
	 */
	public final void setSize(final int w, final int h) {
		if (w <= 0 || h <= 0) {
			releaseCaches();
		} else {
			if ((flags & 3) != 0
					&& (width != w || height != h || frontCache == null)) {
				frontCache = new ScrawlBoard$Cache(w, h);
				if (frontCache.isAllocated()) {
					dirty = true;
					height = h;
					width = w;
					if (matrix != null) {
						frontCache.setMatrix(matrix);
					}
				} else {
					releaseCaches();
				}
			}

			height = h;
			width = w;
		}
	}

	/**
	 * With renderers present, the new mode's transform is computed over clipRect, or over the
	 * whole surface when none is set, and installed as the view matrix.
	 */
	public final void setContentMode(final int mode) {
		if (contentMode != mode) {
			if (renderers.size() > 0) {
				RectF rect = clipRect;
				if (clipRect == null) {
					rect = new RectF(0, 0, width, height);
				}
				setMatrix(ScrawlUtils.setContentMode(getRenderers(), rect, width, height, null,
						mode));
			}

			contentMode = mode;
			dirty = true;
		}
	}

	public final int getContentMode() {
		return contentMode;
	}

	public final boolean isEmpty() {
		return renderers.isEmpty();
	}

	public final void addRenderers(final StrokesRenderer[] rs) {
		addRenderers(rs, null);
	}

	/**
	 * isEmpty is captured before anything is appended.
	 */
	public final void addRenderers(final StrokesRenderer[] rs, final RectF clipRect) {
		final boolean isEmpty = renderers.isEmpty();

		Matrix newMatrix = ScrawlUtils.setContentMode(rs, clipRect, width, height, null,
				contentMode);

		if (renderers.isEmpty()) {
			if ((contentMode & 0x1000) != 0 && newMatrix != null) {
				ScrawlUtils.applyTransform(rs, newMatrix);
			} else {
				setMatrix(newMatrix);
			}
		} else {
			// On a non-empty board with a matrix, a clipped matrix is first baked into the
			// existing renderers. Otherwise postConcat makes the result inverseMatrix × newMatrix:
			// points are fitted in view space and then mapped back to content space, so drawing
			// through matrix puts them where newMatrix alone would.
			if (matrix != null) {
				if (this.clipRect != null) {
					bakeMatrix();
				} else if (newMatrix != null) {
					// Note: the order is important
					newMatrix.postConcat(inverseMatrix);
				} else {
					// With no fit transform, inverseMatrix alone keeps the new renderers at their
					// view positions under the current matrix.
					newMatrix = inverseMatrix;
				}
			}
			if (newMatrix != null) {
				ScrawlUtils.applyTransform(rs, newMatrix);
			}
		}
		this.clipRect = null;
		for (int index = 0; index < rs.length; index++) {
			renderers.add(rs[index]);
		}
		dirty = true;
		needsRedraw = rs.length > 0;

		// clipRect is kept only when a matrix is in effect or the board was empty before this
		// call.
		if (this.matrix != null || isEmpty) {
			this.clipRect = clipRect;
		}
	}

	/**
	 * Moves the view transform into the stroke data: every renderer's strokes are transformed by
	 * matrix, then matrix is cleared. Clearing it also marks frontCache dirty, and the image on
	 * screen stays the same.
	 */
	protected final void bakeMatrix() {
		if (matrix != null) {
			for (final Iterator i = renderers.iterator(); i.hasNext();) {
				StrokesRenderer r = (StrokesRenderer) i.next();
				r.getStrokes().transform(matrix);
			}
			setMatrix(null);
			needsRedraw = true;
		}
	}
}
