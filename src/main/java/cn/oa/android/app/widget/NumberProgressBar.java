/*
 * Draws a blue line up to the progress, the percentage text right after it, and a grey line for
 * the rest.
 */
package cn.oa.android.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A progress bar with its percentage written at the end of the reached part.
 */
public class NumberProgressBar extends View {
	private int progress;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public NumberProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	/** 0 to 100. */
	public void setProgress(int progress) {
		// Out-of-range values are clamped, so 150 becomes 100.
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (paint.getTextSize() * 1.5f), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		String text = progress + "%";
		float textWidth = paint.measureText(text);
		// The text's width is left out of the track so the text still fits at 100%: width 300,
		// text 30 and progress 50 put the text from 135 to 165 and grey from 165 to 300.
		float reached = (getWidth() - textWidth) * progress / 100;
		float y = getHeight() / 2f;
		paint.setStrokeWidth(4);
		paint.setColor(0xFF3C96FD);
		canvas.drawLine(0, y, reached, y, paint);
		paint.setColor(0xFFCCCCCC);
		canvas.drawLine(reached + textWidth, y, getWidth(), y, paint);
		paint.setColor(0xFF3C96FD);
		// ascent is negative, so subtracting half of descent plus ascent centres the text on the
		// line.
		canvas.drawText(text, reached, y - (paint.descent() + paint.ascent()) / 2, paint);
	}
}
