/*
 * Signature pad in which touch events build a single Path, and onDraw paints that path in black
 * over white. Strokes accumulate in the same path until clear resets it. The path is also drawn
 * onto bufferCanvas when a stroke ends, and getDrawingBitmap returns a Bitmap made from the view's
 * drawing cache.
 */
package cn.oa.android.app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SignView extends View {
	private static final String tag = SignView.class.getSimpleName();

	private Paint strokePaint;
	private Paint textPaint;
	private Path path;
	private float lastX, lastY;

	private Canvas bufferCanvas;

	public SignView(Context context) {
		super(context);
		init();
	}

	public SignView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SignView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setStrokeWidth(3.0f);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setColor(Color.BLACK);

		textPaint = new Paint();
		// Sized 25 above the skin's large text size, so it is 45 when that size is 20.
		textPaint.setTextSize(25.0f + Skin.largeTextSize);
		textPaint.setAntiAlias(true);
		textPaint.setColor(android.graphics.Color.parseColor("#e9e9e9"));

		path = new Path();

		bufferCanvas = new Canvas();

		bufferCanvas.drawColor(Color.WHITE);
	}

	public final void clear() {
		path.reset();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.WHITE);

		canvas.drawPath(path, strokePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		float x = event.getX();
		float y = event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 在path绸带上落下一滴墨水
			lastX = x;
			lastY = y;
			// moveTo starts a new stroke without joining it to the previous one.
			path.moveTo(lastX, lastY);
			System.out.println(tag + " onTouchEvent down");
			break;
		case MotionEvent.ACTION_MOVE:
			// Adds a segment from the last recorded point to the current one.
			path.quadTo(lastX, lastY, x, y);
			lastX = x;
			lastY = y;
			System.out.println(tag + " onTouchEvent move");
			break;
		case MotionEvent.ACTION_UP:
			bufferCanvas.drawPath(path, strokePaint);
			System.out.println(tag + " onTouchEvent up");
			break;
		default:
			break;
		}
		invalidate();
		// Returning true claims the gesture, so the view keeps receiving the MOVE and UP events
		// that follow DOWN.
		return true;
	}

	public final Bitmap getDrawingBitmap() {
		// Enabling the cache lets getDrawingCache render the current content, including the white
		// background that onDraw paints.
		setDrawingCacheEnabled(true);
		Bitmap bitmap = getDrawingCache();
		return Bitmap.createBitmap(bitmap);
	}

}
