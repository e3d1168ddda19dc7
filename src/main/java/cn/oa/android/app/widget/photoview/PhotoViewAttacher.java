/*
 * Zooms and pans an ImageView's picture through three matrices. baseMatrix fits the drawable into
 * the view, suppMatrix holds the user's zoom and pan, and drawMatrix is their product given to the
 * view. Touch events feed a pinch detector and a gesture detector, which change suppMatrix through
 * zoomBy or a scroll translate. Every change ends in apply, which re-centres or clamps the picture
 * and then sets the matrix. update resets the zoom and refits whenever the drawable or the view
 * size changes.
 */
package cn.oa.android.app.widget.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Zoom for an ImageView: the picture fits the view, pinch or double tap zooms (up to 4x), a drag
 * moves the zoomed picture, a single tap goes to the OnViewTapListener.
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {
	private static final float MAX_SCALE = 4f;
	private final ImageView imageView;
	/**
	 * Fit-to-view transform, rebuilt only by update.
	 */
	private final Matrix baseMatrix = new Matrix();
	/**
	 * User zoom and pan relative to the fitted picture, so a scale of 1 means "fitted".
	 */
	private final Matrix suppMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;
	private OnViewTapListener tapListener;

	public interface OnViewTapListener {
		void onViewTap();
	}

	public PhotoViewAttacher(ImageView view) {
		imageView = view;
		// MATRIX scale type makes the view draw with setImageMatrix and ignore its own fitting.
		view.setScaleType(ImageView.ScaleType.MATRIX);
		view.setOnTouchListener(this);
		view.addOnLayoutChangeListener(this);
		scaleDetector = new ScaleGestureDetector(view.getContext(),
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
						return true;
					}
				});
		gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				suppMatrix.postTranslate(-dx, -dy);
				apply();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				float scale = getScale();
				// Double tap toggles: below 2x it zooms to exactly 2x (scale 1 gives factor 2),
				// otherwise it returns to 1x (scale 2.5 gives factor 0.4).
				zoomBy(scale < 2f ? 2f / scale : 1f / scale, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (tapListener != null) {
					tapListener.onViewTap();
				}
				return true;
			}
		});
	}

	public void setOnViewTapListener(OnViewTapListener listener) {
		tapListener = listener;
	}

	/** Fits a new picture to the view. */
	public void update() {
		Drawable d = imageView.getDrawable();
		int width = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
		int height = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
		// Before the first layout the width is 0, so nothing is fitted yet; onLayoutChange calls
		// update again once the size is known.
		if (d == null || width <= 0 || height <= 0) {
			return;
		}
		// CENTER scales evenly and centres the picture, for example a 200x100 drawable in a
		// 100x100 area becomes 100x50 with 25px above and below.
		baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
		suppMatrix.reset();
		apply();
	}

	/**
	 * Reads only suppMatrix's x scale, so this is the zoom on top of the fit; zoom is always even,
	 * so x stands for both axes.
	 */
	public float getScale() {
		float[] values = new float[9];
		suppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	private void zoomBy(float factor, float x, float y) {
		float scale = getScale();
		// Clamps the factor so the total scale stays within 1..MAX_SCALE; for example, at scale 3
		// a factor of 2 becomes 4/3, which lands exactly on 4.
		factor = Math.max(1f / scale, Math.min(factor, MAX_SCALE / scale));
		suppMatrix.postScale(factor, factor, x, y);
		apply();
	}

	/** Keeps the picture on the view: centred where it is smaller, edge to edge where larger. */
	private void apply() {
		Drawable d = imageView.getDrawable();
		if (d == null) {
			return;
		}
		// drawMatrix is built once to measure where the picture lands, then again after the
		// correction has been added to suppMatrix.
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		drawMatrix.mapRect(rect);
		float width = imageView.getWidth(), height = imageView.getHeight();
		// For a narrower picture, dx centres it. For a wider one, it pulls in whichever edge
		// leaves a gap. In a 100px view, a 200px picture at left 10 moves by -10, and one spanning
		// -150..50 moves by 50.
		float dx = rect.width() <= width ? (width - rect.width()) / 2 - rect.left
				: Math.max(width - rect.right, Math.min(-rect.left, 0));
		float dy = rect.height() <= height ? (height - rect.height()) / 2 - rect.top
				: Math.max(height - rect.bottom, Math.min(-rect.top, 0));
		suppMatrix.postTranslate(dx, dy);
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		imageView.setImageMatrix(drawMatrix);
	}

	public boolean onTouch(View v, MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		// Drag and tap detection is skipped during a pinch, so two-finger movement does not also
		// scroll the picture.
		if (!scaleDetector.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}
		// Consuming every event keeps the whole gesture coming to this view.
		return true;
	}

	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
			int oldRight, int oldBottom) {
		// Only a real size change triggers a refit, which also drops the current zoom, since
		// update resets suppMatrix.
		if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
			update();
		}
	}
}
