/*
 * Draws progress as a filled pie wedge inside the largest square centered in the view. The sweep
 * angle comes from progress over maxProgress, and a full circle is painted transparent.
 */
package cn.oa.android.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressView extends View {

	private int progress = 0;
	private int maxProgress = 100;
	private Paint paint = new Paint();

	public CircleProgressView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setStrokeWidth(5f);
		paint.setColor(Color.parseColor("#33B5E5"));
		paint.setAntiAlias(true);
		paint.setShadowLayer(10, 0, 2, Color.BLACK);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.TRANSPARENT);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		int min = Math.min(width, height);
		// For a 200×100 view, min is 100 and the square runs from (50,0) to (150,100).
		RectF rectF = new RectF((width - min) / 2, (height - min) / 2, (width - min) / 2 + min, (height - min) / 2 + min);
		if (getSweepAngle() < 360) {
			paint.setColor(Color.parseColor("#33B5E5"));
			// The arc starts at 180 degrees on the left and sweeps clockwise; useCenter true fills
			// the wedge to the center.
			canvas.drawArc(rectF, 180, getSweepAngle(), true, paint);
		} else {
			// A full circle is drawn with transparent paint, so completed progress shows nothing.
			paint.setColor(Color.TRANSPARENT);
			canvas.drawArc(rectF, 180, 360, true, paint);
		}
	}

	private int getSweepAngle() {
		// Integer math with multiplication first: progress 25 of 100 gives 9000 / 100 = 90
		// degrees.
		return 360 * progress / maxProgress;
	}

}
